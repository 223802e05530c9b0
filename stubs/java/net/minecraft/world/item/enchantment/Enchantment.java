/* Stand-in for Minecraft. */
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.Item;

public class Enchantment {
    private final int maxLevel;
    private final Predicate<Item> supported;

    public Enchantment(int maxLevel, Predicate<Item> supported) {
        this.maxLevel = maxLevel;
        this.supported = supported;
    }

    public int getMaxLevel() { return maxLevel; }

    /** Whether an item of that kind can take this enchantment. */
    public boolean canEnchant(Item item) { return supported.test(item); }
}
