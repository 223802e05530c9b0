/* Stand-in for Minecraft. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

/** A block with its age (crops only). */
public record BlockState(Block getBlock, int age) {
    public boolean is(TagKey<Block> tag) { return getBlock.hasTag(tag); }
    public boolean is(Block block) { return getBlock == block; }
    public boolean isAir() { return getBlock == Blocks.AIR; }
    /**
     * Only air; Minecraft also lets grass, water and similar be replaced.
     */
    public boolean canBeReplaced() { return isAir(); }
    public boolean canSurvive(Level level, BlockPos pos) { return getBlock.canSurvive(level, pos); }

    @Override
    public String toString() {
        String id = BuiltInRegistries.BLOCK.getKey(getBlock).getPath();
        return getBlock instanceof CropBlock ? id + "[age=" + age + "]" : id;
    }
}
