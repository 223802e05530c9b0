/* Stand-in for Minecraft (net.minecraft): only what GarveVel and the stand-in server call. */
package net.minecraft.tags;

/** A named tag; each block, item, enchantment or damage source lists the tags it is in. */
public record TagKey<T>(String location) {
}
