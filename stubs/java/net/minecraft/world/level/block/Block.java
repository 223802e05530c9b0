/* Stand-in for Minecraft. */
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Set<TagKey<Block>> tags;

    @SafeVarargs
    public Block(TagKey<Block>... tags) { this.tags = Set.of(tags); }

    public boolean hasTag(TagKey<Block> tag) { return tags.contains(tag); }

    public BlockState defaultBlockState() { return new BlockState(this, 0); }

    public boolean canSurvive(Level level, BlockPos pos) { return true; }

    /** A block drops its own item. */
    protected List<ItemStack> drops(BlockState state) {
        return List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this).getPath())));
    }

    /**
     * Ignores every argument but state; Minecraft rolls the block's loot table with them.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        return state.getBlock().drops(state);
    }

    /** Drops the stack as an item in the world. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Only prints; Minecraft spawns an item entity.
        level.getServer().print("drop " + stack + " at " + pos);
    }
}
