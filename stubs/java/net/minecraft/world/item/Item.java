/* Stand-in for Minecraft. */
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;

/** An item: its durability (0 when it has none), the armour slot it is worn in, its tags. */
public class Item {
    private final int maxDamage;
    private final EquipmentSlot armorSlot;
    private final Set<TagKey<Item>> tags;

    @SafeVarargs
    public Item(String id, int maxDamage, EquipmentSlot armorSlot, TagKey<Item>... tags) {
        this.maxDamage = maxDamage;
        this.armorSlot = armorSlot;
        this.tags = Set.of(tags);
        BuiltInRegistries.ITEM.register(id, this);
    }

    public int getMaxDamage() { return maxDamage; }
    public EquipmentSlot getArmorSlot() { return armorSlot; }
    public boolean hasTag(TagKey<Item> tag) { return tags.contains(tag); }

    /** Tools, weapons and armour can be enchanted. */
    public boolean isEnchantable() { return maxDamage > 0; }

    @Override
    public String toString() { return BuiltInRegistries.ITEM.getKey(this).getPath(); }
}
