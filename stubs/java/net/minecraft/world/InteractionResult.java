/* Stand-in for Minecraft (net.minecraft): only what GarveVel and the stand-in server call. */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
