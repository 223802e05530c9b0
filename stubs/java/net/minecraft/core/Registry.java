/* Stand-in for Minecraft. */
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Values by their "minecraft:" id. */
public class Registry<T> {
    private final Map<T, Identifier> keys = new HashMap<>();
    private final Map<String, T> values = new HashMap<>();

    public <V extends T> V register(String path, V value) {
        keys.put(value, new Identifier("minecraft", path));
        values.put(path, value);
        return value;
    }

    public Identifier getKey(T value) { return keys.get(value); }

    /**
     * An unknown path gives null, where Minecraft's block and item registries give air.
     */
    public T getValue(String path) { return values.get(path); }
}
