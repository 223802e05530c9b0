/* Stand-in for Minecraft. */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    protected final Container container;

    protected AbstractContainerMenu(int slots) { this.container = new Container(slots); }

    public Slot getSlot(int index) { return new Slot(container, index); }

    /** Puts an item in a slot, and the menu sees the change. */
    public void setItem(int slot, ItemStack stack) {
        container.setItem(slot, stack);
        slotsChanged(container);
    }

    /** Called when the items in the menu's slots change. */
    public void slotsChanged(Container container) {
    }
}
