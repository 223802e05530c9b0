/* Stand-in for Minecraft. */
package net.minecraft.world.inventory;

/** One number a menu shows, such as the anvil's cost. */
public class DataSlot {
    private int value;

    public static DataSlot standalone() { return new DataSlot(); }

    public int get() { return value; }
    public void set(int value) { this.value = value; }
}
