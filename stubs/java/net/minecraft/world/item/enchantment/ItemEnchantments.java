/* Stand-in for Minecraft. */
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

/** Enchantments with their levels, as an item or a book holds them. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) { this.levels = new LinkedHashMap<>(levels); }

    public boolean isEmpty() { return levels.isEmpty(); }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }

    public Set<Entry> entrySet() {
        Set<Entry> entries = new LinkedHashSet<>();
        levels.forEach((e, level) -> entries.add(new Entry(e, level)));
        return entries;
    }

    @Override
    public String toString() { return levels.toString(); }

    public record Entry(Holder<Enchantment> getKey, int getIntValue) {
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) { this.levels = new LinkedHashMap<>(from.levels); }

        public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }

        public Mutable set(Holder<Enchantment> enchantment, int level) {
            // No cap here; Minecraft clamps levels to 255.
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, level);
            return this;
        }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(levels); }
    }
}
