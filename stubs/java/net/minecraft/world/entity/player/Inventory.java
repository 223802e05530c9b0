/* Stand-in for Minecraft. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;
    private final Player player;
    private final List<ItemStack> items = new ArrayList<>();

    public Inventory(Player player) { this.player = player; }

    /** Adds the stack when a slot is free. */
    public boolean add(ItemStack stack) {
        // Each stack takes a slot; Minecraft first merges matching stacks.
        if (items.size() >= SIZE) return false;
        items.add(stack);
        player.level().getServer().print(player.getName().getString() + " receives " + stack);
        return true;
    }
}
