/* Stand-in for Minecraft. */
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

/** Writes save data into a tag. */
public class ValueOutput {
    private final CompoundTag tag;

    /**
     * Minecraft's ValueOutput is an interface; this stub is a class.
     */
    public ValueOutput(CompoundTag tag) { this.tag = tag; }

    public void putInt(String key, int value) { tag.putInt(key, value); }
    public void putLong(String key, long value) { tag.putLong(key, value); }

    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new ValueOutput(child);
    }
}
