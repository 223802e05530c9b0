/* Stand-in for Minecraft. */
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos relative(Direction dir) { return offset(dir.dx, dir.dy, dir.dz); }
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX + dx, getY + dy, getZ + dz); }
    public BlockPos immutable() { return this; }

    /**
     * Prints x y z, where Minecraft prints BlockPos{x=…, y=…, z=…}.
     */
    @Override
    public String toString() { return getX + " " + getY + " " + getZ; }
}
