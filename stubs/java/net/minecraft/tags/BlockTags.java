/* Stand-in for Minecraft. */
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> BASE_STONE_OVERWORLD = new TagKey<>("base_stone_overworld");
    public static final TagKey<Block> BASE_STONE_NETHER = new TagKey<>("base_stone_nether");
    public static final TagKey<Block> LOGS = new TagKey<>("logs");
    public static final TagKey<Block> DIRT = new TagKey<>("dirt");
}
