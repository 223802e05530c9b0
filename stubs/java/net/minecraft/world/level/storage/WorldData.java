/* Stand-in for Minecraft. */
package net.minecraft.world.level.storage;

/**
 * Minecraft's WorldData is an interface.
 */
public class WorldData {
    private final String levelName;

    public WorldData(String levelName) { this.levelName = levelName; }

    public String getLevelName() { return levelName; }
}
