package dev.garvevel.passive;

import dev.garvevel.data.Skill;
import dev.garvevel.data.SkillData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Central formulas for all passive skill effects. Each skill 0-99 scales
 * continuously; some passives change at level 100. This file holds the pure math.
 */
public class SkillPassives {

    // ------------------------------------------------------------------
    // Combat: crit chance (0-0.9). Level 99 → 0.891.
    // ------------------------------------------------------------------
    public static float getCombatCritChance(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.COMBAT);
        // Level 99 gives 0.891, and the 0.90 cap is first reached at level 100.
        return Math.min(0.90f, level * 0.009f);
    }

    public static boolean rollCombatCrit(ServerPlayer player, RandomSource random) {
        // nextFloat is in [0, 1), so the strict comparison never succeeds at chance 0 and always
        // succeeds at chance 1.0. Every roll below follows this rule.
        return random.nextFloat() < getCombatCritChance(player);
    }

    // ------------------------------------------------------------------
    // Defense: chance to not damage armor. Max 0.30.
    // ------------------------------------------------------------------
    public static float getDefenseDurabilitySaveChance(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.DEFENSE);
        // Level 99 gives 0.297, and the 0.30 cap is first reached at level 100.
        return Math.min(0.30f, level * 0.003f);
    }

    public static boolean rollDefenseDurabilitySave(ServerPlayer player, RandomSource random) {
        return random.nextFloat() < getDefenseDurabilitySaveChance(player);
    }

    // ------------------------------------------------------------------
    // Mining: chance to double drop. Max 0.25.
    // ------------------------------------------------------------------
    public static float getMiningDoubleDropChance(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.MINING);
        // Level 99 gives 0.2475, and the 0.25 cap is first reached at level 100.
        return Math.min(0.25f, level * 0.0025f);
    }

    public static boolean rollMiningDoubleDrop(ServerPlayer player, RandomSource random) {
        return random.nextFloat() < getMiningDoubleDropChance(player);
    }

    // ------------------------------------------------------------------
    // Foraging: chain-breaking trees (lumberjack) chance. Max 1.0.
    // ------------------------------------------------------------------
    public static float getForagingLumberjackChance(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.FORAGING);
        // Level 100 gives 1.0, so from then on the roll always succeeds.
        return Math.min(1.0f, level * 0.01f);
    }

    public static boolean rollForagingLumberjack(ServerPlayer player, RandomSource random) {
        return random.nextFloat() < getForagingLumberjackChance(player);
    }

    // ------------------------------------------------------------------
    // Farming: chance to replant crops on harvest. Max 1.0.
    // ------------------------------------------------------------------
    public static float getFarmingReplantChance(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.FARMING);
        return Math.min(1.0f, level * 0.01f);
    }

    public static boolean rollFarmingReplant(ServerPlayer player, RandomSource random) {
        return random.nextFloat() < getFarmingReplantChance(player);
    }

    // ------------------------------------------------------------------
    // Agility: dodge chance on being hit. Max ~0.20.
    // ------------------------------------------------------------------
    public static float getAgilityDodgeChance(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.AGILITY);
        // Level 99 gives 0.198, which is why the max is written as about 0.20.
        return Math.min(0.20f, level * 0.002f);
    }

    public static boolean rollAgilityDodge(ServerPlayer player, RandomSource random) {
        return random.nextFloat() < getAgilityDodgeChance(player);
    }

    // ------------------------------------------------------------------
    // Agility: hunger reduction. Slowly drops 0→39% from level 0→99 (never 100%),
    // evolutions at level 100 provide fixed values.
    // ------------------------------------------------------------------
    public static float getAgilityHungerMultiplier(ServerPlayer player) {
        // Returns an exhaustion multiplier (1.0 = normal, lower = less hunger drained).
        SkillData data = SkillData.get(player);
        int level = data.getLevel(Skill.AGILITY);

        // The evolution is only read at max level. Below it the multiplier is linear, for example
        // level 50 gives 1 - (50/99)*0.39 ≈ 0.803.
        if (level >= SkillData.MAX_LEVEL) {
            int evo = data.getAgilityEvolution();
            if (evo == 1) return 0.50f; // evolution 1 — 50%
            // This drains more hunger than the 0.61 of other max-level players, in exchange for
            // the fall negation gated on evolution 2.
            if (evo == 2) return 1.00f; // evolution 2 — no reduction benefit
            // Any evolution value other than 1 or 2 lands here.
            return 0.61f;               // no evolution chosen — 61%
        }

        // Level 0-99: linear drift from 1.0 (level 0) to 0.61 (level 99)
        return 1.0f - (level / 99.0f) * 0.39f;
    }

    // ------------------------------------------------------------------
    // Agility: possible fall damage negation (evolution 2 only, 50%).
    // ------------------------------------------------------------------
    public static boolean rollAgilityFallNegate(ServerPlayer player) {
        SkillData data = SkillData.get(player);
        if (data.getLevel(Skill.AGILITY) < SkillData.MAX_LEVEL) return false;
        if (data.getAgilityEvolution() != 2) return false;
        // This is a 50% roll, which must match the 0.5 reported by getAgilityFallNegateChance.
        return RandomSource.create().nextBoolean();
    }

    /** Returns the fall-damage negation chance (0.0–1.0) for display only. */
    public static float getAgilityFallNegateChance(ServerPlayer player) {
        SkillData data = SkillData.get(player);
        // These conditions must stay identical to rollAgilityFallNegate, or the displayed chance
        // will disagree with the real one.
        return (data.getLevel(Skill.AGILITY) >= SkillData.MAX_LEVEL && data.getAgilityEvolution() == 2) ? 0.5f : 0.0f;
    }

    // ------------------------------------------------------------------
    // Fishing: wait time multiplier (min 0.5) and treasure chance.
    // Treasure chance scales 0% → 95% between level 0 and 100.
    // ------------------------------------------------------------------
    public static float getFishingWaitMultiplier(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.FISHING);
        // Level 99 gives 0.505, and the 0.5 floor is first reached at level 100.
        return Math.max(0.5f, 1.0f - level * 0.005f);
    }

    public static float getFishingTreasureChance(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.FISHING);
        // Level 99 gives 0.9405, and the 0.95 cap is first reached at level 100.
        return Math.min(0.95f, level * 0.0095f);
    }

    public static boolean rollFishingTreasure(ServerPlayer player, RandomSource random) {
        return random.nextFloat() < getFishingTreasureChance(player);
    }

    // ------------------------------------------------------------------
    // Enchanting: XP cost reduction, entirely removed at level 100.
    // ------------------------------------------------------------------
    public static float getEnchantingCostMultiplier(ServerPlayer player) {
        int level = SkillData.get(player).getLevel(Skill.ENCHANTING);
        // Level 99 gives 0.01 and level 100 gives 0. The max keeps the multiplier from going
        // negative above that.
        return Math.max(0.0f, 1.0f - level * 0.01f);
    }

    public static boolean isEnchantingFree(ServerPlayer player) {
        return SkillData.get(player).getLevel(Skill.ENCHANTING) >= SkillData.MAX_LEVEL;
    }

    public static boolean preventsAnvilDamage(ServerPlayer player) {
        return SkillData.get(player).getLevel(Skill.ENCHANTING) >= SkillData.MAX_LEVEL;
    }

    public static boolean allowsOverMaxBooks(ServerPlayer player) {
        return SkillData.get(player).getLevel(Skill.ENCHANTING) >= SkillData.MAX_LEVEL;
    }

    /** Skill XP gained for an enchantment. Scales with XP levels spent. */
    public static long enchantTableSkillXp(int levelsSpent) {
        // Negative input is clamped, so the result is always at least 15. The long multiply keeps
        // large inputs from overflowing, for example 3 levels gives 15 + 24 = 39.
        return 15L + Math.max(0, levelsSpent) * 8L;
    }

    /** Skill XP gained for an anvil operation. */
    public static long anvilSkillXp() {
        return 25L;
    }
}
