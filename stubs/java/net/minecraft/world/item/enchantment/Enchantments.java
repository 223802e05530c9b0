/* Stand-in for Minecraft. */
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.tags.EnchantmentTags;

public final class Enchantments {
    /**
     * Accepts any item without an armour slot, even a bow or name tag, while Minecraft's sharpness
     * fits only swords and axes.
     */
    public static final Holder<Enchantment> SHARPNESS =
            new Holder<>("sharpness", new Enchantment(5, item -> item.getArmorSlot() == null));
    public static final Holder<Enchantment> PROTECTION =
            new Holder<>("protection", new Enchantment(4, item -> item.getArmorSlot() != null));
    public static final Holder<Enchantment> UNBREAKING = new Holder<>("unbreaking", new Enchantment(3, item -> true));
    public static final Holder<Enchantment> BINDING_CURSE =
            new Holder<>("binding_curse", new Enchantment(1, item -> item.getArmorSlot() != null), EnchantmentTags.CURSE);
    public static final List<Holder<Enchantment>> ALL = List.of(SHARPNESS, PROTECTION, UNBREAKING, BINDING_CURSE);

    public static Holder<Enchantment> byName(String id) {
        for (Holder<Enchantment> e : ALL) {
            if (e.toString().equals(id)) return e;
        }
        throw new IllegalArgumentException("Unknown enchantment: " + id);
    }
}
