/*
 * Checks fishing, the enchanting table and the anvil by driving the test server with fish, table,
 * pick, anvil, take and levels action lines; in every test Steve joins holding a fishing rod.
 * Prices, rod damage and item lines are matched as exact text. Random effects such as wait times
 * and treasure are checked over 20 or 40 casts with loose bounds.
 */
package dev.garvevel;

import static dev.garvevel.GameServer.count;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fishing, the enchanting table and the anvil, through the stand-in server. */
class MenuJobsTest {
    @TempDir Path dir;
    GameServer server;

    @BeforeEach
    void start() throws Exception {
        server = new GameServer(dir);
        server.run("join Steve", "hold Steve fishing_rod");
    }

    /**
     * Averages the N of each cast's after N ticks line; orElseThrow fails the test if no cast
     * printed one.
     */
    private double averageWait(int casts) {
        String out = server.repeat(casts, "fish Steve");
        return Pattern.compile("after (\\d+) ticks").matcher(out).results()
                .mapToInt(r -> Integer.parseInt(r.group(1))).average().orElseThrow();
    }

    @Test
    void eachCatchGrantsFishingXpAndAMissNone() {
        String out = server.run("fish Steve");
        // The trailing newline makes sure exactly one cod is received, not a count starting with
        // 1.
        assertTrue(out.contains("Steve receives 1 cod\n"), out);
        assertTrue(out.contains("rod damage 1"));
        // The cast given 10 ends after 10 ticks with no rod damage, which is the miss case.
        assertTrue(server.run("fish Steve 10").contains("after 10 ticks, rod damage 0"));
        // One catch and one miss add up to 20 XP, so the catch is worth 20 and the miss nothing.
        assertTrue(server.run("run Steve /skills").contains("Fishing – 0/100 (20/50 XP)"));
    }

    @Test
    void fishingLevelsShortenTheWaitAndBringTreasure() {
        double slow = averageWait(20);
        server.run("console /skills setlevel Steve fishing 100");
        double fast = averageWait(20);
        // The level-100 mean wait must be under 70% of the level-0 mean; with a level-0 mean of
        // 300 ticks it must fall below 210.
        assertTrue(fast < 0.7 * slow, fast + " vs " + slow);

        server.run("console /skills setlevel Steve fishing 50");
        String out = server.repeat(40, "fish Steve");
        int treasures = count(out, "[Steve action bar] Fishing treasure!");
        assertTrue(treasures > 0 && treasures < 40, "treasures " + treasures);
        // Every cast brings one item and each treasure one more, so 40 casts with 7 treasures need
        // 47 receive or drop lines in total.
        assertTrue(count(out, "Steve receives 1 ") + count(out, "Steve drops 1 ") == 40 + treasures); // a full inventory drops
    }

    @Test
    void enchantingTableCostsShrinkAndGrantXp() {
        server.run("levels Steve 40");
        // A cod cannot be enchanted, so every option costs 0.
        assertTrue(server.run("table Steve cod").contains("costs 0 0 0"));
        assertTrue(server.run("table Steve diamond_sword").contains("costs 5 15 30"));
        String out = server.run("pick Steve 2");
        assertTrue(out.contains("Enchanting leveled up to 3") && out.contains("Steve has 10 levels"), out); // 15 + 8 x 30 XP
        // With 10 levels Steve cannot afford the 15-level option 1, and the level count stays
        // unchanged.
        assertTrue(server.run("table Steve diamond_sword", "pick Steve 1").contains("cannot take option 1\nSteve has 10 levels"));

        server.run("console /skills setlevel Steve enchanting 50");
        // At enchanting 50 every cost is about halved, 5 15 30 becoming 3 8 15.
        assertTrue(server.run("table Steve diamond_sword").contains("costs 3 8 15"));
        // The level-50 progress is checked only up to the slash, so the XP still needed is not
        // pinned.
        assertTrue(server.run("pick Steve 0", "run Steve /skills").contains("Enchanting – 50/100 (55/"));

        server.run("console /skills setlevel Steve enchanting 100");
        assertTrue(server.run("table Steve diamond_sword").contains("costs 1 1 1"));
        out = server.run("pick Steve 2");
        // Option 2 leaves 7 of the 10 levels, taking 3 although the displayed cost is 1.
        assertTrue(out.contains("Steve enchanted") && out.contains("Steve has 7 levels"), out);
    }

    @Test
    void anvilCostsShrinkAreCappedAndGrantXp() {
        server.run("levels Steve 100");
        assertTrue(server.run("anvil Steve diamond_sword:sharpness=4 enchanted_book:sharpness=4")
                .contains("result 1 diamond_sword {sharpness=5} (damage 0/1561), cost 20"));
        // Taking the result pays its 20 levels, 100 down to 80.
        assertTrue(server.run("take Steve").contains("Steve has 80 levels"));
        assertTrue(server.run("run Steve /skills").contains("Enchanting – 0/100 (25/50 XP)"));
        // Two heavily enchanted books must price at 39, just below the 40 at which a survival
        // anvil refuses a repair.
        assertTrue(server.run("anvil Steve enchanted_book:sharpness=5,protection=4 enchanted_book:sharpness=5,protection=4,unbreaking=3")
                .contains("cost 39"));
        // After losing 50 of the 80 levels Steve cannot pay 39, and the 30 levels stay.
        assertTrue(server.run("levels Steve -50", "take Steve").contains("cannot take the result (cost 39)\nSteve has 30 levels"));

        server.run("console /skills setlevel Steve enchanting 50");
        // At enchanting 50 the same combination that cost 20 costs 10.
        assertTrue(server.run("anvil Steve diamond_sword:sharpness=4 enchanted_book:sharpness=4").contains("cost 10"));
    }

    @Test
    void atEnchanting100AnvilIsFreeAndBooksGoPastTheMaximum() {
        server.run("console /skills setlevel Steve enchanting 100", "levels Steve 5");
        String out = server.run("anvil Steve enchanted_book:sharpness=5,binding_curse=1 enchanted_book:sharpness=5,binding_curse=1");
        // At enchanting 100 two maximum sharpness books merge to 6, past the usual maximum, while
        // the curse stays at 1.
        assertTrue(out.contains("result 1 enchanted_book {sharpness=6, binding_curse=1}, cost 1"), out);
        // The cost shows as 1, yet taking it leaves the 5 levels untouched.
        assertTrue(server.run("take Steve").contains("Steve has 5 levels"));
        assertTrue(server.run("anvil Steve diamond_sword:sharpness=2 enchanted_book:sharpness=6").contains("{sharpness=6}"));
        assertTrue(server.run("anvil Steve diamond_sword:sharpness=2 enchanted_book:sharpness=6,protection=5")
                .contains("{sharpness=6}")); // a sword cannot take protection
        // Two level-4 books merge to 5 as usual and must not go past it.
        out = server.run("anvil Steve enchanted_book:sharpness=4 enchanted_book:sharpness=4");
        assertTrue(out.contains("{sharpness=5}"), out);
        assertFalse(out.contains("sharpness=6"));
    }
}
