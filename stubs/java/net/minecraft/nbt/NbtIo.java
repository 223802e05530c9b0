/* Stand-in for Minecraft. */
package net.minecraft.nbt;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Saves a tag as a text file of dotted keys ("GarveVelData.L_mining=5"). */
public final class NbtIo {
    /**
     * Writes text, where Minecraft writes binary NBT.
     */
    public static void write(CompoundTag tag, Path file) throws IOException {
        Properties flat = new Properties();
        flatten("", tag, flat);
        Files.createDirectories(file.getParent());
        try (Writer out = Files.newBufferedWriter(file)) {
            flat.store(out, null);
        }
    }

    private static void flatten(String prefix, CompoundTag tag, Properties flat) {
        for (String key : tag.keySet()) {
            if (tag.get(key) instanceof CompoundTag child) flatten(prefix + key + ".", child, flat);
            else flat.setProperty(prefix + key, String.valueOf(tag.get(key)));
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        Properties flat = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            flat.load(in);
        }
        CompoundTag root = new CompoundTag();
        for (String key : flat.stringPropertyNames()) {
            String[] path = key.split("\\.");
            CompoundTag tag = root;
            for (int i = 0; i < path.length - 1; i++) {
                CompoundTag parent = tag;
                String name = path[i];
                tag = parent.getCompound(name).orElseGet(() -> {
                    CompoundTag child = new CompoundTag();
                    parent.put(name, child);
                    return child;
                });
            }
            // Every leaf comes back as a long tag, where Minecraft's NBT keeps each tag's own
            // type.
            tag.putLong(path[path.length - 1], Long.parseLong(flat.getProperty(key)));
        }
        return root;
    }
}
