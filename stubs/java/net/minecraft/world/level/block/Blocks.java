/* Stand-in for Minecraft. */
package net.minecraft.world.level.block;

import static net.minecraft.tags.BlockTags.BASE_STONE_NETHER;
import static net.minecraft.tags.BlockTags.BASE_STONE_OVERWORLD;
import static net.minecraft.tags.BlockTags.LOGS;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;

public final class Blocks {
    public static final Block AIR = BuiltInRegistries.BLOCK.register("air", new Block());
    /**
     * Blocks carry just the tags listed here; in Minecraft each belongs to many more tags.
     */
    public static final Block STONE = register("stone", new Block(BASE_STONE_OVERWORLD));
    public static final Block NETHERRACK = register("netherrack", new Block(BASE_STONE_NETHER));
    public static final Block END_STONE = register("end_stone", new Block());
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block());
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block());
    public static final Block DIRT = register("dirt", new Block(BlockTags.DIRT));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockTags.DIRT));
    public static final Block PODZOL = register("podzol", new Block(BlockTags.DIRT));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(BlockTags.DIRT));
    public static final Block FARMLAND = register("farmland", new Block());
    public static final Block OAK_LOG = register("oak_log", new Block(LOGS));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(LOGS));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new Block(LOGS));
    public static final Block MANGROVE_LOG = register("mangrove_log", new Block(LOGS));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock());
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock());
    public static final Block BIRCH_SAPLING = register("birch_sapling", new SaplingBlock());
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", new SaplingBlock());
    public static final Block ACACIA_SAPLING = register("acacia_sapling", new SaplingBlock());
    public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", new SaplingBlock());
    public static final Block CHERRY_SAPLING = register("cherry_sapling", new SaplingBlock());
    /** The wheat crop; its item is the seeds. */
    public static final CropBlock WHEAT = BuiltInRegistries.BLOCK.register("wheat", new CropBlock());

    /** Registers a block together with its item of the same id. */
    private static Block register(String id, Block block) {
        new Item(id, 0, null);
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
