/* Stand-in for Minecraft. */
package net.minecraft.world.item;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Holds only a few items, while Minecraft's Items lists every item.
 */
public final class Items {
    public static final Item NAME_TAG = new Item("name_tag", 0, null);
    public static final Item NAUTILUS_SHELL = new Item("nautilus_shell", 0, null);
    public static final Item SADDLE = new Item("saddle", 0, null);
    public static final Item BOW = new Item("bow", 384, null);
    public static final Item FISHING_ROD = new Item("fishing_rod", 64, null);
    public static final Item ENCHANTED_BOOK = new Item("enchanted_book", 0, null);
    public static final Item LILY_PAD = new Item("lily_pad", 0, null);
    public static final Item COD = new Item("cod", 0, null);
    public static final Item WHEAT = new Item("wheat", 0, null);
    public static final Item WHEAT_SEEDS = new Item("wheat_seeds", 0, null);
    public static final Item IRON_AXE = new Item("iron_axe", 250, null, ItemTags.AXES);
    public static final Item DIAMOND_SWORD = new Item("diamond_sword", 1561, null);
    public static final Item IRON_HELMET = new Item("iron_helmet", 165, EquipmentSlot.HEAD);
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate", 240, EquipmentSlot.CHEST);
}
