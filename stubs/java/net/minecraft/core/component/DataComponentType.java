/* Stand-in for Minecraft (net.minecraft): only what GarveVel and the stand-in server call. */
package net.minecraft.core.component;

/** The key of one kind of data an item stack carries. */
public final class DataComponentType<T> {
}
