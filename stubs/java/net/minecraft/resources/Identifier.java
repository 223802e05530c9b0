/* Stand-in for Minecraft. */
package net.minecraft.resources;

public record Identifier(String getNamespace, String getPath) {
    @Override
    public String toString() { return getNamespace + ":" + getPath; }
}
