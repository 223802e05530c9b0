/* Stand-in for Minecraft (net.minecraft): only what GarveVel and the stand-in server call. */
package net.minecraft.resources;

public record Identifier(String getNamespace, String getPath) {
    @Override
    public String toString() { return getNamespace + ":" + getPath; }
}
