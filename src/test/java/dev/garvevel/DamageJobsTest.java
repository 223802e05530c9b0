/*
 * Checks combat, defense and agility by attacking a zombie, hitting Steve, dropping him and adding
 * exhaustion through the test server, then parsing the health, durability and exhaustion lines it
 * prints. For the random passives an action is repeated many times, and the only requirement is
 * that the effect fires on some but not all repetitions, which keeps the tests stable. Each test
 * starts a new world with Steve joined.
 */
package dev.garvevel;

import static dev.garvevel.GameServer.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Combat, defense and agility, through the stand-in server's damage, falls and food. */
class DamageJobsTest {
    @TempDir Path dir;
    GameServer server;

    @BeforeEach
    void start() throws Exception {
        server = new GameServer(dir);
        server.run("join Steve");
    }

    /** The health values printed for the entity, in order. */
    private static List<Float> health(String out, String name) {
        // Captures only the current health from lines like Zombie health 16.0/20.0, which gives
        // 16.0.
        return Pattern.compile(name + " health ([0-9.]+)/").matcher(out).results()
                .map(r -> Float.parseFloat(r.group(1))).toList();
    }

    @Test
    void combatGrantsXpForDamageDealtButNotToOneself() {
        assertTrue(server.run("attack Steve 4").contains("Zombie health 16.0/20.0"));
        // Neither the 0.5 hit nor Steve hitting himself may add combat XP: after three attacks the
        // total is only the 4 from the first.
        server.run("tick 20", "attack Steve 0.5");
        server.run("tick 20", "attack Steve 4 Steve");
        String out = server.run("run Steve /skills");
        assertTrue(out.contains("Combat – 0/100 (4/50 XP)"), out);
        // The 4 damage Steve dealt to himself counts as damage taken, giving 4 defense XP.
        assertTrue(out.contains("Defense – 0/100 (4/50 XP)"));
    }

    @Test
    void critsRaiseHitsByHalfAndTheBonusHitFollows() {
        server.run("console /skills setlevel Steve combat 50");
        String out = server.repeat(100, "attack Steve 2", "tick 20");
        Set<Float> dealt = new TreeSet<>();
        float before = 20;
        // Each health value is diffed against the one before to get the damage of one hit.
        for (float h : health(out, "Zombie")) {
            if (h > 0) dealt.add(before - h);
            // A value at or below 0 means the zombie died, so the next hit is measured from 20
            // again and the death line adds no damage.
            before = h > 0 ? h : 20;
        }
        // a plain hit 2; a crit 3; a crit and a critted bonus hit 3 + 1.5 x 1.5
        assertTrue(dealt.containsAll(Set.of(2.0F, 3.0F, 5.25F)), dealt.toString());
        // 3.5 and 4.5 are also allowed: a plain or critical hit followed by an uncritted bonus hit
        // of 1.5, as in 2 + 1.5 and 3 + 1.5.
        assertTrue(Set.of(2.0F, 3.0F, 3.5F, 4.5F, 5.25F).containsAll(dealt), dealt.toString());
        assertTrue(out.contains("[Steve action bar] Critical hit!"));
    }

    @Test
    void defenseGrantsXpForDamageTakenAndSparesArmourAtItsChance() throws Exception {
        server.run("wear Steve iron_chestplate");
        // The 8 damage wears the chestplate by 2 of its 240 points.
        assertTrue(server.run("hit Steve 8").contains("Steve wears 1 iron_chestplate (damage 2/240)"));
        server.run("tick 20", "hit Steve 0.5");
        // The 8 and 0.5 hits together must add up to 10 defense XP.
        assertTrue(server.run("run Steve /skills").contains("Defense – 0/100 (10/50 XP)"));

        server.run("console /skills setlevel Steve defense 100", "wear Steve iron_chestplate");
        int worn = 0;
        for (int i = 0; i < 60; i++) {
            Thread.sleep(2); // hits are separate events, beyond the mixin's 1 ms window
            String out = server.run("tick 20", "hit Steve 0.1");
            // Each pass overwrites worn, so after the loop it holds the damage number from the
            // last hit.
            worn = Integer.parseInt(out.replaceAll("(?s).*\\(damage (\\d+)/240\\).*", "$1"));
        }
        // A count between 30 and 60 means more than half the 60 hits wore the armour and at least
        // one spared it.
        assertTrue(worn > 30 && worn < 60, "armour worn " + worn + " times in 60 hits");
    }

    @Test
    void agilityDodgesHitsButNeverFalls() {
        // Combat is raised too, so the fall check below can show that falls trigger no critical
        // hit.
        server.run("console /skills setlevel Steve agility 100", "console /skills setlevel Steve combat 100");
        String out = server.repeat(60, "hit Steve 0.1", "tick 20");
        int dodged = count(out, "[Steve action bar] Dodged!");
        assertTrue(dodged > 0 && dodged < 60, "dodged " + dodged);
        float left = health(out, "Steve").get(59);
        // Each undodged 0.1 hit costs 0.1 health; with 20 dodges the 60th health line reads 20 -
        // 0.1 x 40 = 16.0.
        assertEquals(20 - 0.1 * (60 - dodged), left, 0.01);

        out = server.repeat(10, "fall Steve 4", "tick 20");
        assertFalse(out.contains("Dodged!") || out.contains("Critical") || out.contains("Broke"));
        // Each 4-block fall costs 1 health and is never dodged, so ten falls end 10 below.
        assertEquals(left - 10, health(out, "Steve").get(9), 0.01);
    }

    @Test
    void theFallEvolutionBreaksHalfTheFallsOverThreeBlocks() {
        server.run("console /skills setlevel Steve agility 100", "run Steve /skills evo fall");
        // Falls of exactly 3 blocks never trigger the fall evolution.
        assertFalse(server.repeat(10, "fall Steve 3", "tick 20").contains("Broke your fall!"));
        String out = server.repeat(24, "fall Steve 3.5", "tick 20");
        int broke = count(out, "[Steve action bar] Broke your fall!");
        assertTrue(broke > 0 && broke < 24, "broke " + broke);
        // Each unbroken 3.5-block fall costs 1 health, clamped at 0; with 12 broken falls health
        // ends at 20 - 12 = 8.
        assertEquals(Math.max(0, 20 - (24 - broke)), health(out, "Steve").get(23), 0.01);
    }

    @Test
    void hungerIsScaledByAgility() {
        // Exhaustion adds up across calls, so each step is a difference: 1.0 unscaled, about 0.61
        // at agility 99 and again at 100, 0.5 with the hunger evolution and 1.0 again once fall is
        // chosen.
        assertTrue(server.run("exhaust Steve 1").contains("Steve exhaustion 1.0"));
        server.run("console /skills setlevel Steve agility 99");
        assertTrue(server.run("exhaust Steve 1").contains("Steve exhaustion 1.61"));
        server.run("console /skills setlevel Steve agility 100");
        assertTrue(server.run("exhaust Steve 1").contains("Steve exhaustion 2.22"));
        server.run("run Steve /skills evo hunger");
        assertTrue(server.run("exhaust Steve 1").contains("Steve exhaustion 2.72"));
        server.run("run Steve /skills evo fall");
        assertTrue(server.run("exhaust Steve 1").contains("Steve exhaustion 3.72"));
    }
}
