/* Stand-in for Minecraft. */
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A crop growing from age 0 to 7 on farmland; ripe, it drops wheat beside its seeds. */
public class CropBlock extends Block {
    public static final int MAX_AGE = 7;

    public boolean isMaxAge(BlockState state) { return state.age() >= MAX_AGE; }

    public BlockState getStateForAge(int age) { return new BlockState(this, age); }

    /**
     * Only farmland below counts; Minecraft also needs light.
     */
    @Override
    public boolean canSurvive(Level level, BlockPos pos) { return level.getBlockState(pos.below()).is(Blocks.FARMLAND); }

    @Override
    protected List<ItemStack> drops(BlockState state) {
        // Never bonus seeds, unlike Minecraft's ripe crops.
        ItemStack seeds = new ItemStack(Items.WHEAT_SEEDS);
        return isMaxAge(state) ? List.of(new ItemStack(Items.WHEAT), seeds) : List.of(seeds);
    }
}
