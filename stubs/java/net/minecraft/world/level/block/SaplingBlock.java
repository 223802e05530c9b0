/* Stand-in for Minecraft. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;

/** A sapling stays only on dirt-like ground. */
public class SaplingBlock extends Block {
    @Override
    public boolean canSurvive(Level level, BlockPos pos) {
        return level.getBlockState(pos.below()).is(BlockTags.DIRT) || level.getBlockState(pos.below()).is(Blocks.FARMLAND);
    }
}
