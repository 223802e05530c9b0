/* Stand-in for Minecraft. */
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** An enchanting table ringed by bookshelves: three options for the item in slot 0. */
public class EnchantmentMenu extends AbstractContainerMenu {
    private static final int[] OPTION_COSTS = {5, 15, 30};
    private final Player player; // the one at the table
    public final int[] costs = new int[3];

    public EnchantmentMenu(Player player) {
        super(1);
        this.player = player;
    }

    /** Offers the three costs for an enchantable item that holds no enchantments yet, else none. */
    @Override
    public void slotsChanged(Container container) {
        ItemStack item = container.getItem(0);
        boolean enchantable = !item.isEmpty() && item.getItem().isEnchantable()
                && item.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
        for (int i = 0; i < costs.length; i++) costs[i] = enchantable ? OPTION_COSTS[i] : 0;
    }

    /** Enchants the item with a random enchantment that is no curse (level id+1) and takes the option's levels. */
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= costs.length) return false;
        ItemStack item = getSlot(0).getItem();
        if (costs[id] <= 0 || item.isEmpty() || player.experienceLevel < costs[id]) return false;
        List<Holder<Enchantment>> pool = Enchantments.ALL.stream().filter(e -> !e.is(EnchantmentTags.CURSE)).toList();
        Holder<Enchantment> enchantment = pool.get(player.getRandom().nextInt(pool.size()));
        item.set(DataComponents.ENCHANTMENTS, new ItemEnchantments.Mutable(ItemEnchantments.EMPTY)
                .set(enchantment, Math.min(id + 1, enchantment.value().getMaxLevel())).toImmutable());
        player.giveExperienceLevels(-costs[id]);
        return true;
    }
}
