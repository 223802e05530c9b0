/* Stand-in for Minecraft. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item("air", 0, null), 0);

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return item; }
    public boolean isEmpty() { return count <= 0 || this == EMPTY; }
    public boolean is(Item other) { return item == other; }
    public boolean is(TagKey<Item> tag) { return item.hasTag(tag); }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    /** Wears the item by the amount; at its durability it breaks and onBreak is told. */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        // Level and player are ignored, so there is no Unbreaking reduction or creative exemption
        // as in Minecraft.
        if (item.getMaxDamage() <= 0 || amount <= 0) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            // Empties the whole stack, where Minecraft shrinks it by one.
            count = 0;
            onBreak.accept(item);
        }
    }

    /** Wears an equipped item: hands on to the player overload, emptying the slot when it breaks. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel level) {
            hurtAndBreak(amount, level, entity instanceof ServerPlayer player ? player : null,
                    broken -> entity.setItemSlot(slot, EMPTY));
        }
    }

    @Override
    public String toString() {
        // Adds enchantments and damage; Minecraft prints only count and item.
        ItemEnchantments enchantments = getOrDefault(is(Items.ENCHANTED_BOOK)
                ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        return count + " " + item + (enchantments.isEmpty() ? "" : " " + enchantments)
                + (item.getMaxDamage() > 0 ? " (damage " + damage + "/" + item.getMaxDamage() + ")" : "");
    }
}
