/*
 * Tests SkillData directly, without a server: the XP curve, how addXp carries leftover XP across
 * level-ups and awards a point per level, the level cap of 100, the clamping setters, and a round
 * trip through both ValueOutput and ValueInput and NBT.
 */
package dev.garvevel.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

/** The XP curve, level-ups, the cap and the save format. */
class SkillDataTest {

    @Test
    void xpCurveGrowsBy35PercentAndStaysWithinTheLevels() {
        // The values match 50 x 1.35 to the power of the level, rounded down: 67.5 gives 67 and
        // 91.125 gives 91.
        assertEquals(50, SkillData.xpForNextLevel(0));
        assertEquals(67, SkillData.xpForNextLevel(1));
        assertEquals(91, SkillData.xpForNextLevel(2));
        // Negative levels use the level-0 amount, and levels past 99 use the level-99 amount.
        assertEquals(50, SkillData.xpForNextLevel(-5));
        assertEquals(SkillData.xpForNextLevel(99), SkillData.xpForNextLevel(150));
    }

    @Test
    void levelUpsCarryXpOverAndGrantAPointEach() {
        SkillData data = new SkillData();
        assertEquals(0, data.addXp(Skill.MINING, 49));
        // 1 completes level 1 at 50, 67 completes level 2, and the last 10 carry over.
        assertEquals(2, data.addXp(Skill.MINING, 1 + 67 + 10));
        assertEquals(2, data.getLevel(Skill.MINING));
        assertEquals(10, data.getXp(Skill.MINING));
        assertEquals(2, data.getSkillPoints());
        // Zero and negative amounts grant nothing and leave the XP at 10.
        assertEquals(0, data.addXp(Skill.MINING, 0));
        assertEquals(0, data.addXp(Skill.MINING, -30));
        assertEquals(10, data.getXp(Skill.MINING));
    }

    @Test
    void levelsStopAt100() {
        SkillData data = new SkillData();
        // Even a huge amount yields exactly 100 levels and leaves no XP at the cap.
        assertEquals(100, data.addXp(Skill.FARMING, Long.MAX_VALUE / 2));
        assertEquals(100, data.getLevel(Skill.FARMING));
        assertEquals(0, data.getXp(Skill.FARMING));
        assertEquals(0, data.getXpToNext(Skill.FARMING));
        // At the cap further XP gains nothing, and the points stay at one per level.
        assertEquals(0, data.addXp(Skill.FARMING, 500));
        assertEquals(100, data.getSkillPoints());
    }

    @Test
    void settersClamp() {
        SkillData data = new SkillData();
        data.addXp(Skill.COMBAT, 20);
        data.setLevel(Skill.COMBAT, 250);
        assertEquals(100, data.getLevel(Skill.COMBAT));
        // Setting a level clears the XP already gathered toward the next one.
        assertEquals(0, data.getXp(Skill.COMBAT));
        data.setLevel(Skill.COMBAT, -3);
        assertEquals(0, data.getLevel(Skill.COMBAT));
        data.setSkillPoints(-4);
        assertEquals(0, data.getSkillPoints());
        data.addSkillPoints(-1);
        assertEquals(0, data.getSkillPoints());
        data.setAgilityEvolution(7);
        // An evolution of 7 is clamped to 2, the highest choice.
        assertEquals(2, data.getAgilityEvolution());
    }

    @Test
    void saveRoundTripsAndClampsLevelsOnRead() {
        SkillData data = new SkillData();
        data.addXp(Skill.ENCHANTING, 60);
        data.setLevel(Skill.AGILITY, 100);
        data.setAgilityEvolution(1);
        CompoundTag tag = new CompoundTag();
        data.write(new ValueOutput(tag));

        SkillData read = new SkillData();
        read.read(new ValueInput(tag));
        SkillData fromNbt = new SkillData();
        fromNbt.readNbt(data.writeNbt());
        for (SkillData copy : new SkillData[] {read, fromNbt}) {
            assertEquals(1, copy.getLevel(Skill.ENCHANTING));
            // 60 XP is level 1, which needs 50, with 10 left over.
            assertEquals(10, copy.getXp(Skill.ENCHANTING));
            assertEquals(100, copy.getLevel(Skill.AGILITY));
            assertEquals(1, copy.getAgilityEvolution());
            // The single point comes from the enchanting level-up; setting agility to 100 granted
            // none.
            assertEquals(1, copy.getSkillPoints());
        }

        tag.putInt("L_mining", 400);
        read.read(new ValueInput(tag));
        // A saved level of 400 is clamped to 100 when read back.
        assertEquals(100, read.getLevel(Skill.MINING));
    }
}
