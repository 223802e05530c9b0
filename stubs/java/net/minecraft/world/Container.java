/* Stand-in for Minecraft. */
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** The item slots of a menu. */
public class Container {
    private final ItemStack[] items;

    public Container(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
}
