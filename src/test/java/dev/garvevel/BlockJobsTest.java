/*
 * Checks the mining, foraging and farming skills by driving a test server with place, break, hold,
 * tick and show action lines and matching the text it prints. Each test gets a new world in its
 * own temporary folder with Steve joined, so XP, levels and blocks never carry over between tests.
 * Tests of the level-100 passives first force the level with the console setlevel command.
 */
package dev.garvevel;

import static dev.garvevel.GameServer.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mining, foraging and farming, through the stand-in server's block breaking. */
class BlockJobsTest {
    @TempDir Path dir;
    GameServer server;

    @BeforeEach
    void start() throws Exception {
        server = new GameServer(dir);
        server.run("join Steve");
    }

    @Test
    void miningGrantsXpForStoneAndOresAndLevelsUp() {
        // The four breaks together must add up to 9 of the 50 XP that level 0 needs; how those 9
        // split across the blocks is not asserted.
        server.run("place 0 64 0 stone", "break Steve 0 64 0", "place 0 64 0 netherrack", "break Steve 0 64 0",
                "place 0 64 0 diamond_ore", "break Steve 0 64 0", "place 0 64 0 dirt", "break Steve 0 64 0");
        assertTrue(server.run("run Steve /skills").contains("Mining – 0/100 (9/50 XP)"));
        // Fourteen more stone breaks must carry the 9 XP past 50. Only the level-up line is
        // checked, anywhere in the combined output.
        String out = server.repeat(14, "place 0 64 0 stone", "break Steve 0 64 0");
        assertTrue(out.contains("[Steve] Mining leveled up to 1 (+1 skill point)"), out);
    }

    @Test
    void miningDoublesDropsAtItsChance() {
        server.run("console /skills setlevel Steve mining 100");
        // At mining 100 the double drop is random, so the check only needs it on some but not all
        // of 80 breaks.
        String out = server.repeat(80, "place 0 64 0 stone", "break Steve 0 64 0");
        int doubled = count(out, "[Steve action bar] Mining passive: double drops!");
        assertTrue(doubled > 0 && doubled < 80, "doubled " + doubled);
        // Each break prints one stone drop and a doubled break prints another, so 80 breaks with
        // 12 doubles give 92 drop lines.
        assertEquals(80 + doubled, count(out, "drop 1 stone at 0 64 0"));
    }

    @Test
    void lumberjackFellsTheTreeWithAnAxeOnlyAndReplantsItsSapling() {
        // The third log touches the second only diagonally, so a felled tree must include diagonal
        // neighbours.
        String tree = "place 0 63 0 grass_block;place 0 64 0 spruce_log;place 0 65 0 spruce_log;place 1 65 1 spruce_log";
        server.run("console /skills setlevel Steve foraging 100");
        server.run(tree.split(";"));
        // Bare-handed, even at foraging 100, only the broken log drops.
        String out = server.run("break Steve 0 64 0");
        assertFalse(out.contains("lumberjack"));
        assertEquals(1, count(out, "drop 1 spruce_log"));

        server.run("hold Steve iron_axe");
        // The tree is rebuilt because the bare-handed break removed its bottom log.
        server.run(tree.split(";"));
        out = server.run("break Steve 0 64 0");
        assertTrue(out.contains("[Steve action bar] Foraging passive: lumberjack!"), out);
        // Three drops means every log of the tree came down from one break.
        assertEquals(3, count(out, "drop 1 spruce_log"));
        // Both spots are still air after 9 ticks and the sapling is there after the tenth, so the
        // replant comes on that tick.
        assertTrue(server.run("tick 9", "show 0 64 0", "show 1 65 1").contains("0 64 0: air\n1 65 1: air"));
        assertTrue(server.run("tick 1", "show 0 64 0").contains("0 64 0: spruce_sapling"));
    }

    @Test
    void aTwoByTwoTrunkGetsFourSaplingsAndMangroveNone() {
        server.run("console /skills setlevel Steve foraging 100", "hold Steve iron_axe");
        for (String xz : new String[] {"0 0", "1 0", "0 1", "1 1"}) {
            String[] p = xz.split(" ");
            // Each of the four columns gets a dark oak log over dirt at y 64 and a mangrove log
            // over dirt at y 71, forming two 2x2 trunks.
            server.run("place " + p[0] + " 63 " + p[1] + " dirt", "place " + p[0] + " 64 " + p[1] + " dark_oak_log",
                    "place " + p[0] + " 70 " + p[1] + " dirt", "place " + p[0] + " 71 " + p[1] + " mangrove_log");
        }
        server.run("break Steve 0 64 0", "break Steve 0 71 0", "tick 10");
        String out = server.run("show 0 64 0", "show 1 64 0", "show 0 64 1", "show 1 64 1", "show 0 71 0", "show 1 71 1");
        // Every column of the dark oak trunk gets its sapling back, while the mangrove trunk stays
        // air.
        assertEquals(4, count(out, "dark_oak_sapling"), out);
        assertTrue(out.contains("0 71 0: air\n1 71 1: air"));
        assertTrue(server.run("run Steve /skills").contains("Foraging – MAX"));
    }

    @Test
    void farmingGrantsXpForRipeCropsAndReplantsOnSoil() {
        // Wheat at age 3 is unripe, and the next check shows it gave no XP.
        server.run("place 0 63 0 farmland", "place 0 64 0 wheat 3", "break Steve 0 64 0");
        assertTrue(server.run("run Steve /skills").contains("Farming – 0/100 (0/50 XP)"));
        server.run("place 0 64 0 wheat 7", "break Steve 0 64 0");
        // The show output is appended, but only the skills line is checked here.
        assertTrue(server.run("run Steve /skills", "show 0 64 0").contains("Farming – 0/100 (5/50 XP)"));
        assertTrue(server.run("show 0 64 0").contains("air"));

        server.run("console /skills setlevel Steve farming 100");
        String out = server.run("place 0 64 0 wheat 7", "break Steve 0 64 0", "show 0 64 0");
        // At farming 100 the ripe wheat is replaced at age 0 on the farmland.
        assertTrue(out.contains("[Steve action bar] Farming passive: auto-replant!\n0 64 0: wheat[age=0]"), out);
        // This wheat has no farmland under it, so it is not replanted and leaves air.
        out = server.run("place 5 64 5 wheat 7", "break Steve 5 64 5", "show 5 64 5");
        assertFalse(out.contains("auto-replant"));
        assertTrue(out.contains("5 64 5: air"));
    }
}
