/* Stand-in for Minecraft. */
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/** Reads save data from a tag. */
public class ValueInput {
    private final CompoundTag tag;

    /**
     * Minecraft's ValueInput is an interface; this stub is a class built straight from one tag.
     */
    public ValueInput(CompoundTag tag) { this.tag = tag; }

    public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }

    public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(ValueInput::new); }

    public ValueInput childOrEmpty(String key) { return child(key).orElseGet(() -> new ValueInput(new CompoundTag())); }
}
