/*
 * Wires skill XP and skill passives into Fabric server events. A block-break listener grants
 * Mining, Foraging and Farming XP and may trigger double drops, whole-tree felling with delayed
 * sapling replanting, or crop replanting. Two AFTER_DAMAGE listeners grant Combat XP to a player
 * attacker, with a chance of a bonus hit, and Defense XP to a damaged player; an ALLOW_DAMAGE
 * listener lets a player dodge non-fall damage. The per-thread flags FELLING, DOUBLING and
 * CRIT_BONUS are set around the passive effects so that re-entered callbacks skip their work. The
 * shared grant helper adds XP and sends the level-up messages.
 */
package dev.garvevel.event;

import dev.garvevel.data.Skill;
import dev.garvevel.data.SkillData;
import dev.garvevel.passive.SkillPassives;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grants Mining, Foraging, Farming, Combat and Defense XP and applies the skill passives
 * through Fabric API events.
 */
public class SkillEvents {

    /**
     * Each call adds new listeners, so calling register twice would make every grant and passive
     * roll run twice per event.
     */
    public static void register() {
        registerBlockBreak();
        registerCombat();
        registerAgilityDodge();
        registerDefense();
    }

    // ---------- Mining & Foraging & Farming ----------

    private static void registerBlockBreak() {
        // AFTER runs once the block is already gone; only server-side breaks by a ServerPlayer are
        // handled.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.isClientSide() || !(player instanceof ServerPlayer sp)) return;
            // While this thread is inside fellTree, any break callback that fires grants no XP and
            // rolls no passives.
            if (FELLING.get()) return;
            SkillData data = SkillData.get(sp);
            Block block = state.getBlock();
            ServerLevel level = (ServerLevel) world;

            // ----- Mining -----
            if (state.is(BlockTags.BASE_STONE_OVERWORLD)
                    || state.is(BlockTags.BASE_STONE_NETHER)
                    || block == Blocks.NETHERRACK
                    || block == Blocks.END_STONE
                    || block == Blocks.ANCIENT_DEBRIS
                    || isOreLike(block)) {
                // The checks are joined by OR, so a block matching several of them still gives 3
                // Mining XP only once.
                grant(sp, data, Skill.MINING, 3);
                // Mining Double Drop Passive: chance to roll loot table twice
                if (!DOUBLING.get()) {
                    // DOUBLING stops a nested break on this thread from rolling a second double
                    // drop.
                    if (SkillPassives.rollMiningDoubleDrop(sp, sp.getRandom())) {
                        // The flag is set before the extra loot is spawned, and the finally block
                        // clears it even if getDrops or popResource throws.
                        DOUBLING.set(true);
                        try {
                            // The loot table is rolled again with the player's main-hand item, so
                            // the tool's enchantments affect the extra roll as they did the normal
                            // drop.
                            List<ItemStack> drops =
                                    Block.getDrops(state, level, pos, blockEntity, sp, sp.getMainHandItem());
                            for (ItemStack stack : drops) {
                                if (!stack.isEmpty()) {
                                    // Each stack is copied before it is spawned as an item at the
                                    // broken position.
                                    Block.popResource(level, pos, stack.copy());
                                }
                            }
                            // The true argument sends the text to the action bar rather than the
                            // chat.
                            sp.sendSystemMessage(Component.literal("Mining passive: double drops!").withStyle(ChatFormatting.AQUA), true);
                        } finally {
                            DOUBLING.set(false);
                        }
                    }
                }
            }

            // ----- Foraging (Logs) -----
            if (state.is(BlockTags.LOGS)) {
                // Every block in the LOGS tag gives 4 Foraging XP, whether or not the lumberjack
                // passive fires.
                grant(sp, data, Skill.FORAGING, 4);
                // Foraging Lumberjack Passive: if holding an axe, chance to fell the whole tree
                ItemStack tool = sp.getMainHandItem();
                boolean holdingAxe = tool.is(ItemTags.AXES);
                // Without an axe no roll is made, so the passive's random draw is only used for
                // axe breaks.
                if (holdingAxe && SkillPassives.rollForagingLumberjack(sp, sp.getRandom())) {
                    // The origin block is already broken; fellTree clears the rest of the
                    // connected logs.
                    fellTree(level, sp, pos, state);
                }
            }

            // ----- Farming -----
            if (block instanceof CropBlock crop) {
                // Grant XP when crop is fully grown and being harvested
                if (crop.isMaxAge(state)) {
                    // Only fully grown crops give 5 Farming XP; immature crops can still trigger
                    // the replant below.
                    grant(sp, data, Skill.FARMING, 5);
                }
                // Farming passive: auto-replant when breaking a crop
                if (SkillPassives.rollFarmingReplant(sp, sp.getRandom())) {
                    // Replanting needs farmland or a DIRT-tagged block directly beneath the broken
                    // crop.
                    BlockPos below = pos.below();
                    if (level.getBlockState(below).is(Blocks.FARMLAND) ||
                            level.getBlockState(below).is(BlockTags.DIRT)) {
                        // Age 0 is a freshly planted crop; flag 3 updates neighbours and sends the
                        // change to clients.
                        BlockState replant = crop.getStateForAge(0);
                        level.setBlock(pos, replant, 3);
                        sp.sendSystemMessage(Component.literal("Farming passive: auto-replant!").withStyle(ChatFormatting.GREEN), true);
                    }
                }
            }
        });
    }

    /**
     * Matches by registry path text, so "iron_ore" and "deepslate_iron_ore" count through "_ore",
     * while "stone" matches none of the three tests.
     */
    private static boolean isOreLike(Block block) {
        var key = BuiltInRegistries.BLOCK.getKey(block);
        String path = key.getPath();
        return path.contains("_ore") || path.equals("ancient_debris") || path.contains("ore_");
    }

    /**
     * The level is read before and after addXp; if levels is 2, for example, the message ends "(+2
     * skill points)", and if levels is 1 it reads "point" in the singular.
     */
    private static void grant(ServerPlayer player, SkillData data, Skill skill, long amount) {
        int before = data.getLevel(skill);
        int levels = data.addXp(skill, amount);
        if (levels > 0) {
            int after = data.getLevel(skill);
            player.sendSystemMessage(Component.literal("")
                    .append(Component.literal(skill.getDisplayName()).withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(" leveled up to ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(String.valueOf(after)).withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(" (+" + levels + " skill point" + (levels > 1 ? "s" : "") + ")").withStyle(ChatFormatting.GRAY)));
            // Evolution unlock notice
            if (skill == Skill.AGILITY && before < SkillData.MAX_LEVEL && after >= SkillData.MAX_LEVEL) {
                player.sendSystemMessage(Component.literal("Agility maxed! Use /skills evo hunger  OR  /skills evo fall  to choose your evolution.").withStyle(ChatFormatting.GOLD));
            }
        }
    }

    /**
     * Per-thread re-entry flags; each one is set inside a try block and cleared in its finally
     * block.
     */
    private static final ThreadLocal<Boolean> FELLING = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> DOUBLING = ThreadLocal.withInitial(() -> false);

    /** Fells connected log blocks (treated as one tree) and schedules replanting saplings at the base. */
    private static void fellTree(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState originState) {
        // Returns at once if this thread is already felling.
        if (FELLING.get()) return;
        FELLING.set(true);
        try {
            // logs is both the visited set and the result; queue is used as a stack, popping from
            // the end, so the search goes depth-first.
            Set<BlockPos> logs = new HashSet<>();
            List<BlockPos> queue = new ArrayList<>();
            queue.add(origin.immutable());
            logs.add(origin.immutable());
            // The size is only checked before each pop, and one pop can add up to 14 neighbours,
            // so the set can end slightly above 128; for example, 127 logs plus 14 gives 141.
            final int MAX_LOGS = 128;
            while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
                BlockPos cur = queue.remove(queue.size() - 1);
                // Neighbours reached through the six faces are followed with no distance limit
                // from the origin.
                for (Direction dir : Direction.values()) {
                    BlockPos next = cur.relative(dir);
                    if (logs.contains(next)) continue;
                    if (level.getBlockState(next).is(BlockTags.LOGS)) {
                        logs.add(next.immutable());
                        queue.add(next.immutable());
                    }
                }
                // diagonal neighbours too (horizontal plane only, kept close to the origin)
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        // The horizontal ring also covers the four face neighbours, which the
                        // contains check skips if they were already added.
                        BlockPos next = cur.offset(dx, 0, dz);
                        if (logs.contains(next)) continue;
                        // Ring neighbours must stay within 2 blocks of the origin in X and Z and
                        // fewer than 24 blocks away in Y.
                        if (level.getBlockState(next).is(BlockTags.LOGS)
                                && Math.abs(next.getY() - origin.getY()) < 24
                                && Math.abs(next.getX() - origin.getX()) <= 2
                                && Math.abs(next.getZ() - origin.getZ()) <= 2) {
                            logs.add(next.immutable());
                            queue.add(next.immutable());
                        }
                    }
            }
            // Determine min Y (base) of the tree, and 2x2 footprint
            int minY = origin.getY();
            // The bounding box starts at the origin and grows while the found logs are destroyed
            // in the same loop.
            int minX = origin.getX(), maxX = origin.getX();
            int minZ = origin.getZ(), maxZ = origin.getZ();
            for (BlockPos p : logs) {
                if (p.getY() < minY) minY = p.getY();
                if (p.getX() < minX) minX = p.getX();
                if (p.getX() > maxX) maxX = p.getX();
                if (p.getZ() < minZ) minZ = p.getZ();
                if (p.getZ() > maxZ) maxZ = p.getZ();
                // The origin is skipped because the player already broke it; every other log drops
                // its items and is attributed to the player.
                if (!p.equals(origin)) {
                    level.destroyBlock(p, true, player);
                }
            }
            // True whenever the logs span at least two columns in both X and Z, such as a 2x2
            // trunk; spreading branches also set it, and then the four spots sit at the box's
            // minimum corner.
            boolean is2x2 = (maxX - minX >= 1) && (maxZ - minZ >= 1);
            List<BlockPos> plantSpots = new ArrayList<>();
            if (is2x2) {
                plantSpots.add(new BlockPos(minX, minY, minZ));
                plantSpots.add(new BlockPos(minX + 1, minY, minZ));
                plantSpots.add(new BlockPos(minX, minY, minZ + 1));
                plantSpots.add(new BlockPos(minX + 1, minY, minZ + 1));
            } else {
                // Otherwise one spot is used: the origin's column at the lowest log height found.
                plantSpots.add(new BlockPos(origin.getX(), minY, origin.getZ()));
            }
            // Replant sapling(s) of matching wood type after a tick delay
            level.getServer().execute(() -> {});
            // The saplings are planted about 10 server ticks later, after the destroyed logs have
            // settled.
            scheduleSaplings(level, plantSpots, originState, 10);
            player.sendSystemMessage(Component.literal("Foraging passive: lumberjack!").withStyle(ChatFormatting.GREEN), true);
        } finally {
            // Cleared in finally so a failure during felling does not leave this thread's block
            // breaks ignored.
            FELLING.set(false);
        }
    }

    /**
     * targetTick is fixed when scheduling; called at tick 500 with a delay of 10, the task
     * re-queues itself on the server executor until the tick count reaches 510, then tries each
     * spot once.
     */
    private static void scheduleSaplings(ServerLevel level, List<BlockPos> spots, BlockState logState, int delayTicks) {
        // Re-queues itself until the target tick is reached, then replants every spot.
        int targetTick = level.getServer().getTickCount() + delayTicks;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (level.getServer().getTickCount() < targetTick) {
                    level.getServer().execute(this);
                    return;
                }
                for (BlockPos pos : spots) {
                    tryReplantSapling(level, pos, logState);
                }
            }
        };
        level.getServer().execute(task);
    }

    /**
     * The sapling goes in the former log position and needs DIRT-tagged, grass, podzol or moss
     * ground beneath it.
     */
    private static void tryReplantSapling(ServerLevel level, BlockPos logPos, BlockState logState) {
        BlockPos ground = logPos.below();
        BlockState groundState = level.getBlockState(ground);
        if (!(groundState.is(BlockTags.DIRT) || groundState.is(Blocks.GRASS_BLOCK)
                || groundState.is(Blocks.PODZOL) || groundState.is(Blocks.MOSS_BLOCK))) return;
        // An occupied, non-replaceable spot is left alone, so blocks placed during the delay are
        // not overwritten.
        if (!level.getBlockState(logPos).isAir() && !level.getBlockState(logPos).canBeReplaced()) return;

        // The first matching name wins and oak is the default: "stripped_birch_log" gives birch,
        // "dark_oak_log" reaches the dark_oak test, and a path matching none of them gives oak.
        String path = BuiltInRegistries.BLOCK.getKey(logState.getBlock()).getPath();
        Block sapling = Blocks.OAK_SAPLING;
        if (path.contains("spruce")) sapling = Blocks.SPRUCE_SAPLING;
        else if (path.contains("birch")) sapling = Blocks.BIRCH_SAPLING;
        else if (path.contains("jungle")) sapling = Blocks.JUNGLE_SAPLING;
        else if (path.contains("acacia")) sapling = Blocks.ACACIA_SAPLING;
        else if (path.contains("dark_oak")) sapling = Blocks.DARK_OAK_SAPLING;
        else if (path.contains("cherry")) sapling = Blocks.CHERRY_SAPLING;
        else if (path.contains("mangrove")) sapling = null; // mangrove is not replanted
        if (sapling == null) return;
        BlockState sapState = sapling.defaultBlockState();
        // canSurvive is the final check before placing, using flag 3 as for crop replanting.
        if (sapState.canSurvive(level, logPos)) {
            level.setBlock(logPos, sapState, 3);
        }
    }

    // ---------- Combat (melee) ----------

    private static final ThreadLocal<Boolean> CRIT_BONUS = ThreadLocal.withInitial(() -> false);

    private static void registerCombat() {
        // Handles only damage whose source entity is a ServerPlayer.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(source.getEntity() instanceof ServerPlayer attacker)) return;
            // Self-inflicted damage gives no Combat XP.
            if (entity == attacker) return;
            // The bonus hurtServer call below fires AFTER_DAMAGE again; with the flag set, that
            // nested event gives no XP and rolls no crit.
            if (CRIT_BONUS.get()) return; // prevent recursion on crit retry
            // XP is 85% of the damage, truncated, with a minimum of 1: for example, 7.0 gives
            // 5.95, which becomes 5, and 0.5 becomes 0, which is raised to 1.
            long xpAmt = Math.max(1, (long) (damageTaken * 0.85));
            grant(attacker, SkillData.get(attacker), Skill.COMBAT, xpAmt);
            // Combat Crit Passive: chance to deal bonus damage of half the amount taken
            if (damageTaken > 0 && !blocked && SkillPassives.rollCombatCrit(attacker, attacker.getRandom())) {
                attacker.sendSystemMessage(Component.literal("Critical hit!").withStyle(ChatFormatting.RED), true);
                // Re-apply a portion of the last damage. Guard against recursion & invul window.
                CRIT_BONUS.set(true);
                try {
                    // The hit cooldown started by the first hit is cleared so the bonus hit is not
                    // absorbed, and the old value is restored afterwards.
                    int oldInvuln = entity.invulnerableTime;
                    entity.invulnerableTime = 0;
                    try {
                        // The bonus uses the same damage source at half the damage taken; for
                        // example, 8.0 adds a 4.0 hit.
                        entity.hurtServer((ServerLevel) entity.level(), source, damageTaken * 0.5f);
                    } finally {
                        entity.invulnerableTime = oldInvuln;
                    }
                } catch (Throwable ignored) {
                } finally {
                    // Any exception from the bonus hit is swallowed; this finally block still
                    // clears the flag.
                    CRIT_BONUS.set(false);
                }
            }
        });
    }

    // ---------- Agility (dodge) & Defense ----------

    private static void registerAgilityDodge() {
        // Returning false from ALLOW_DAMAGE cancels the whole hit before it is applied.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) return true;
            // Non-positive damage is never dodged and uses no random roll.
            if (amount <= 0) return true;
            // fall damage is never dodged
            boolean isFall = source.is(DamageTypeTags.IS_FALL);
            try {
                String msgId = source.getMsgId();
                if (msgId != null && (msgId.equals("fall") || msgId.contains("flyIntoWall"))) isFall = true;
            } catch (Throwable ignored) {}
            if (isFall) return true;
            // A successful dodge shows an action-bar notice and blocks the damage.
            if (SkillPassives.rollAgilityDodge(player, player.getRandom())) {
                player.sendSystemMessage(Component.literal("Dodged!").withStyle(ChatFormatting.AQUA), true);
                return false;
            }
            return true;
        });
    }

    /**
     * Damage cancelled by a dodge is never applied, so it gives no Defense XP.
     */
    private static void registerDefense() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof ServerPlayer player)) return;
            if (damageTaken <= 0) return;
            // XP is 115% of the damage, truncated, with a minimum of 1: for example, 4.0 gives
            // 4.6, which becomes 4. A crit bonus hit on a player also passes through here, because
            // this listener does not check CRIT_BONUS.
            long xpAmt = Math.max(1, (long) (damageTaken * 1.15));
            grant(player, SkillData.get(player), Skill.DEFENSE, xpAmt);
        });
    }

}
