/* Stand-in for Minecraft. */
package net.minecraft.tags;

/** A named tag; each block, item, enchantment or damage source lists the tags it is in. */
public record TagKey<T>(String location) {
}
