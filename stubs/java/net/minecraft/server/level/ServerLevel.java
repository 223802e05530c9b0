/* Stand-in for Minecraft. */
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final long seed;

    public ServerLevel(MinecraftServer server, long seed) {
        super(server);
        this.seed = seed;
    }

    public long getSeed() { return seed; }
}
