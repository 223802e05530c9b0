/* Stand-in for Minecraft (net.minecraft): only what GarveVel and the stand-in server call. */
package net.minecraft;

public enum ChatFormatting {
    AQUA, GOLD, GREEN, RED, GRAY, YELLOW, LIGHT_PURPLE
}
