/* Stand-in for Minecraft. */
package net.minecraft;

public enum ChatFormatting {
    AQUA, GOLD, GREEN, RED, GRAY, YELLOW, LIGHT_PURPLE
}
