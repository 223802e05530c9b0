/* Stand-in for Minecraft (net.minecraft): only what GarveVel and the stand-in server call. */
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
