/* Stand-in for Minecraft. */
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Slots 0 and 1 are combined into slot 2 for {@code cost} levels. */
public class AnvilMenu extends AbstractContainerMenu {
    public static final int TOO_EXPENSIVE = 40;
    protected final Player player;
    private final DataSlot cost = DataSlot.standalone();

    public AnvilMenu(Player player) {
        super(3);
        this.player = player;
    }

    public int getCost() { return cost.get(); }

    @Override
    public void slotsChanged(Container container) { createResult(); }

    /**
     * The left item with the right one's enchantments merged: equal levels below the maximum go up
     * one, else the higher stays, never above the maximum; an enchantment the left item cannot take
     * is left out. Each merged level costs 4.
     */
    public void createResult() {
        ItemStack left = getSlot(0).getItem();
        ItemStack right = getSlot(1).getItem();
        getSlot(2).set(ItemStack.EMPTY);
        cost.set(0);
        if (left.isEmpty() || right.isEmpty()) return;
        ItemStack result = left.copy();
        ItemEnchantments.Mutable merged = new ItemEnchantments.Mutable(result.getOrDefault(component(result), ItemEnchantments.EMPTY));
        int levels = 0;
        for (ItemEnchantments.Entry entry : right.getOrDefault(component(right), ItemEnchantments.EMPTY).entrySet()) {
            if (!left.is(Items.ENCHANTED_BOOK) && !entry.getKey().value().canEnchant(left.getItem())) continue;
            int current = merged.getLevel(entry.getKey());
            int level = current == entry.getIntValue() ? current + 1 : Math.max(current, entry.getIntValue());
            level = Math.min(level, entry.getKey().value().getMaxLevel());
            merged.set(entry.getKey(), level);
            levels += level;
        }
        if (levels == 0) return;
        result.set(component(result), merged.toImmutable());
        getSlot(2).set(result);
        cost.set(levels * 4);
    }

    private static DataComponentType<ItemEnchantments> component(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    /** The result can be taken when there is one, it is not too expensive, and the player has the levels. */
    public boolean mayPickup(Player player) {
        return !getSlot(2).getItem().isEmpty() && cost.get() < TOO_EXPENSIVE && player.experienceLevel >= cost.get();
    }

    /** Taking the result spends the levels and uses up both inputs. */
    public void onTake(Player player, ItemStack stack) {
        player.giveExperienceLevels(-cost.get());
        getSlot(0).set(ItemStack.EMPTY);
        getSlot(1).set(ItemStack.EMPTY);
        getSlot(2).set(ItemStack.EMPTY);
        cost.set(0);
    }
}
