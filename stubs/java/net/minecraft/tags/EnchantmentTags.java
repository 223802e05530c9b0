/* Stand-in for Minecraft. */
package net.minecraft.tags;

import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    public static final TagKey<Enchantment> CURSE = new TagKey<>("curse");
}
