/* Stand-in for Minecraft. */
package net.minecraft.core;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A registered value with its id and tags. */
public final class Holder<T> {
    private final String id;
    private final T value;
    private final Set<TagKey<T>> tags;

    @SafeVarargs
    public Holder(String id, T value, TagKey<T>... tags) {
        this.id = id;
        this.value = value;
        this.tags = Set.of(tags);
    }

    public T value() { return value; }

    public boolean is(TagKey<T> tag) { return tags.contains(tag); }

    @Override
    public String toString() { return id; }
}
