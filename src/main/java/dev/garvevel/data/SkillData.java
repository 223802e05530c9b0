package dev.garvevel.data;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Per-player skill data stored as plain maps, scoped by BOTH level-name AND
 * world seed AND player UUID — so:
 *   - opening a world with no prior data starts you at Level 0,
 *   - two different worlds with the same name (but different seeds) have independent data,
 *   - two DIFFERENT players on the same world do not share levels.
 *
 * The cache itself lives in memory only; clearAll() wipes it.
 */
public class SkillData {

    public static final int MAX_LEVEL = 100;

    /** In-memory cache keyed by "<levelName>:<seed>:<playerUUID>". */
    private static final Map<String, SkillData> CACHE = new ConcurrentHashMap<>();

    /** Composite world|seed|playerUUID key. If any part is missing, fall back to identity-based key. */
    private static String key(ServerPlayer player) {
        // Without a ServerLevel or server, the key is tied to the level object's identity hash.
        // Data stored under a "tmp:" key is not found again from a different level object.
        try {
            if (!(player.level() instanceof ServerLevel level)) {
                return "tmp:" + System.identityHashCode(player.level()) + ":" + player.getUUID();
            }
            MinecraftServer server = level.getServer();
            if (server == null) {
                return "tmp:" + System.identityHashCode(level) + ":" + player.getUUID();
            }
            String name = server.getWorldData().getLevelName();
            // The seed keeps two worlds with the same name apart.
            long seed   = level.getSeed();
            // UUID prevents cross-player pollution (two players on the same world must NOT share levels).
            return name + ":" + seed + ":" + player.getUUID();
        } catch (Throwable t) {
            // Fall back to an identity-based key on any failure.
            return "tmp:" + System.identityHashCode(player.level()) + ":" + player.getUUID();
        }
    }

    /** Returns the in-memory SkillData for this player in this level/seed, creating a fresh instance if needed. */
    public static SkillData get(ServerPlayer player) {
        // computeIfAbsent on a ConcurrentHashMap creates at most one instance per key, even when
        // calls run concurrently.
        return CACHE.computeIfAbsent(key(player), k -> new SkillData());
    }

    /** Drop cached data for a player. */
    public static void remove(ServerPlayer player) { CACHE.remove(key(player)); }

    /** Wipe the entire cache. */
    public static void clearAll() { CACHE.clear(); }

    private final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
    private final Map<Skill, Long>    xp     = new EnumMap<>(Skill.class);
    private int skillPoints    = 0;
    private int agilityEvolution = 0;  // 0 = unset, 1 = hunger, 2 = fall protection

    public SkillData() {
        // Filling both maps means every skill starts at level 0 with 0 XP.
        for (Skill s : Skill.values()) { levels.put(s, 0); xp.put(s, 0L); }
    }

    // ── Getters / setters ──────────────────────────────────────────────────

    public int  getLevel(Skill skill)        { return levels.getOrDefault(skill, 0); }
    public long getXp(Skill skill)           { return xp.getOrDefault(skill, 0L); }
    public int  getSkillPoints()             { return skillPoints; }
    public void setSkillPoints(int points)   { this.skillPoints = Math.max(0, points); }
    /**
     * The sum is floored at 0, so subtracting more than the balance leaves 0 points.
     */
    public void addSkillPoints(int amount)   { this.skillPoints = Math.max(0, this.skillPoints + amount); }
    public int  getAgilityEvolution()        { return agilityEvolution; }
    /**
     * Out-of-range codes are clamped to 0..2, so 5 is stored as 2 and -1 as 0.
     */
    public void setAgilityEvolution(int choice) { this.agilityEvolution = Mth.clamp(choice, 0, 2); }

    // ── XP curve ───────────────────────────────────────────────────────────

    /** XP needed to go from currentLevel to currentLevel+1. Exponential growth, max-level aware. */
    public static long xpForNextLevel(int currentLevel) {
        // Clamping to 0..MAX_LEVEL-1 keeps the exponent at most 99. For example, level 0 needs 50,
        // level 1 needs floor(67.5) = 67 and level 2 needs floor(91.125) = 91. Level 99 needs
        // about 4e14, which still fits in a long.
        currentLevel = Math.max(0, Math.min(currentLevel, MAX_LEVEL - 1));
        // 50 * 1.35^n
        return (long) Math.floor(50.0 * Math.pow(1.35, currentLevel));
    }

    /** XP still needed to reach the next level (0 if at MAX_LEVEL). */
    public long getXpToNext(Skill skill) {
        int lvl = getLevel(skill);
        if (lvl >= MAX_LEVEL) return 0;
        return xpForNextLevel(lvl);
    }

    /**
     * Awards XP to a skill and handles level-ups. Returns the number of NEW levels gained.
     * Grants 1 skill point per level gained. Caps automatically at MAX_LEVEL.
     */
    public int addXp(Skill skill, long amount) {
        // Zero or negative amounts, and skills already at MAX_LEVEL, return 0 with nothing
        // changed.
        if (amount <= 0) return 0;
        int currentLevel = getLevel(skill);
        if (currentLevel >= MAX_LEVEL) return 0;

        long currentXp = getXp(skill);
        long remaining = amount;
        int levelsGained = 0;

        while (remaining > 0 && currentLevel < MAX_LEVEL) {
            long needed = xpForNextLevel(currentLevel);
            // Leftover XP carries into the next level, so one call can gain several levels. For
            // example, at level 0 with 40 XP, adding 100 uses 10 to reach level 1 and 67 to reach
            // level 2, leaving 23 XP: 2 levels and 2 points.
            if (currentXp + remaining >= needed) {
                long used = needed - currentXp;
                remaining -= used;
                currentLevel++;
                currentXp = 0;
                levelsGained++;
                skillPoints++;
            } else {
                currentXp += remaining;
                remaining = 0;
            }
        }
        levels.put(skill, currentLevel);
        // At MAX_LEVEL any leftover XP is discarded and the stored XP is 0.
        xp.put(skill, currentLevel >= MAX_LEVEL ? 0L : currentXp);
        return levelsGained;
    }

    /** Sets a skill level directly (admin command). Also resets XP for that skill. Clamps to MAX_LEVEL. */
    public void setLevel(Skill skill, int level) {
        // Clamped so direct calls also stay within 0..MAX_LEVEL. Skill points are left unchanged.
        level = Mth.clamp(level, 0, MAX_LEVEL);
        levels.put(skill, level);
        xp.put(skill, 0L);
    }

    // ── Serialisation ──────────────────────────────────────────────────────
    //
    // Two formats:
    //   write/read       — ValueOutput/ValueInput.
    //   writeNbt/readNbt — plain CompoundTag.
    //
    // Both write the same keys so data is interchangeable.

    public void write(ValueOutput out) {
        // Keys are "L_" and "X_" plus the skill id, so changing a skill's id loses its stored
        // values.
        out.putInt("SkillPoints", skillPoints);
        out.putInt("AgilityEvolution", agilityEvolution);
        for (Skill s : Skill.values()) {
            out.putInt("L_" + s.getId(), getLevel(s));
            out.putLong("X_" + s.getId(), getXp(s));
        }
    }

    public void read(ValueInput in) {
        // Missing keys read as 0. Levels are clamped on load, while XP, points and evolution are
        // kept as stored.
        skillPoints = in.getIntOr("SkillPoints", 0);
        agilityEvolution = in.getIntOr("AgilityEvolution", 0);
        for (Skill s : Skill.values()) {
            levels.put(s, Mth.clamp(in.getIntOr("L_" + s.getId(), 0), 0, MAX_LEVEL));
            xp.put(s, in.getLongOr("X_" + s.getId(), 0L));
        }
    }

    public CompoundTag writeNbt() {
        CompoundTag root = new CompoundTag();
        root.putInt("SkillPoints", skillPoints);
        root.putInt("AgilityEvolution", agilityEvolution);
        for (Skill s : Skill.values()) {
            root.putInt("L_" + s.getId(), getLevel(s));
            root.putLong("X_" + s.getId(), getXp(s));
        }
        return root;
    }

    public void readNbt(CompoundTag nbt) {
        skillPoints = nbt.getIntOr("SkillPoints", 0);
        agilityEvolution = nbt.getIntOr("AgilityEvolution", 0);
        for (Skill s : Skill.values()) {
            levels.put(s, Mth.clamp(nbt.getIntOr("L_" + s.getId(), 0), 0, MAX_LEVEL));
            xp.put(s, nbt.getLongOr("X_" + s.getId(), 0L));
        }
    }
}
