/* Stand-in for Minecraft. */
package net.minecraft.core.component;

/** The key of one kind of data an item stack carries. */
public final class DataComponentType<T> {
}
