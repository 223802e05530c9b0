/* Stand-in for Minecraft. */
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final String name;
    private final UUID uuid;
    private final RandomSource random = RandomSource.create();
    public int invulnerableTime;
    public double fallDistance;

    /**
     * Every entity, not only players, gets the name-based id here; Minecraft gives other entities
     * random UUIDs.
     */
    public Entity(Level level, String name) {
        this.level = level;
        this.name = name;
        // offline-mode id: the same name always gets the same UUID
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public Component getName() { return Component.literal(name); }

    public void tick() {
        if (invulnerableTime > 0) invulnerableTime--;
    }
}
