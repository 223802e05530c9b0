/*
 * Checks the /skills command tree, the mod's startup messages and saving, using separate test
 * servers in subfolders of one temporary directory. Output lines addressed to a player start with
 * that player's name in brackets. Lines starting with console issue commands without a player,
 * while run Name sends them as that player, so op rights decide only the latter. The save test
 * stops one server and opens the same folder in a new one.
 */
package dev.garvevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /skills jobs, the mod's loading and persistence, through the loader and the stand-in server. */
class SkillCommandsTest {
    @TempDir Path dir;

    @Test
    void modLoadsAndAJoiningPlayerStartsAtZero() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is replaced only while the server starts, to capture the mod's loading
        // messages; the finally block puts it back even when startup throws.
        System.setOut(new PrintStream(log, true));
        GameServer server;
        try {
            server = new GameServer(dir.resolve("w"));
        } finally {
            System.setOut(console);
        }
        assertTrue(log.toString().contains("RPG Skills v0.1.0-alpha+26.2 loading..."), log.toString());
        assertTrue(log.toString().contains("RPG Skills ready. Use /skills"));

        String out = server.run("join Steve", "run Steve /skills");
        assertTrue(out.contains("[Steve] Skill Points: 0"), out);
        for (String skill : new String[] {"Combat", "Defense", "Mining", "Foraging", "Farming", "Agility", "Fishing", "Enchanting"}) {
            // Every skill starts at level 0 with 50 XP needed for the next level.
            assertTrue(out.contains("[Steve] " + skill + " – 0/100 (0/50 XP) | "), skill);
        }
        // The evolution line stays hidden below agility 100.
        assertFalse(out.contains("Agility evolution"));
    }

    @Test
    void evolutionIsRefusedBelowAgility100AndSetAt100() throws Exception {
        GameServer server = new GameServer(dir.resolve("w"));
        server.run("join Steve");
        assertTrue(server.run("run Steve /skills evo hunger").contains("Agility must be level 100 to choose an evolution."));
        server.run("console /skills setlevel Steve agility 100");
        assertTrue(server.run("run Steve /skills").contains("Agility evolution: unset — /skills evo hunger|fall"));
        assertTrue(server.run("run Steve /skills evo fall").contains("Agility evolution set: 50% chance to take no fall damage"));
        String out = server.run("run Steve /skills");
        // At MAX agility the summary shows a 20.0% dodge and a 50% fall break.
        assertTrue(out.contains("Agility – MAX 100 | dodge 20.0%, fall-break 50%"), out);
        assertTrue(out.contains("Agility evolution: 50% chance no fall damage"));
        // Choosing hunger after fall replaces the earlier choice.
        assertTrue(server.run("run Steve /skills evo hunger", "run Steve /skills").contains("Agility evolution: 50% less hunger"));
    }

    @Test
    void adminCommandsAreForOpsOnly() throws Exception {
        GameServer server = new GameServer(dir.resolve("w"));
        server.run("join Steve", "join Alex");
        // Alex is not an op, so the admin branch is not matched and only the generic
        // unknown-command error comes back.
        assertTrue(server.run("run Alex /skills setlevel Alex mining 5").contains("Unknown or incomplete command"));
        assertTrue(server.run("run Alex /skills").contains("Mining – 0/100"));

        server.run("op Steve");
        // An unknown skill name is reported to the sender, not the target.
        assertTrue(server.run("run Steve /skills setlevel Alex bogus 5").contains("[Steve] Unknown skill: bogus"));
        // 101 fails the integer bound of at most 100 before the command runs.
        assertTrue(server.run("run Steve /skills setlevel Alex mining 101").contains("Integer must not be more than 100"));
        String out = server.run("run Steve /skills setlevel Alex mining 5");
        assertTrue(out.contains("[Steve] Set Alex's Mining to level 5"), out);
        assertTrue(out.contains("[Alex] Your Mining was set to level 5"));

        // 50 XP makes level 1 and 67 more level 2, with 3 left over
        assertTrue(server.run("run Steve /skills addxp Alex fishing 120").contains("[Steve] Added 120 XP to Fishing (gained 2 levels)"));
        out = server.run("run Alex /skills");
        // 91 is the XP that level 2 needs to reach 3.
        assertTrue(out.contains("Fishing – 2/100 (3/91 XP)"), out);
        // One skill point comes with each level gained.
        assertTrue(out.contains("Skill Points: 2"));
        assertTrue(server.run("run Steve /skills setpoints Alex 7").contains("Set Alex's skill points to 7"));
        assertTrue(server.run("run Alex /skills").contains("Skill Points: 7"));
        assertTrue(server.run("run Steve /skills addxp Nobody mining 5").contains("No player was found"));
    }

    @Test
    void skillsAreSavedWithThePlayerPerWorldAndPlayer() throws Exception {
        Path world = dir.resolve("w");
        GameServer first = new GameServer(world, "Shared", "1");
        // The stop line ends the first server before the same folder is reopened.
        first.run("join Steve", "console /skills setlevel Steve mining 42", "console /skills setpoints Steve 3", "stop");

        // Without a name and seed the existing world in the folder is opened.
        GameServer again = new GameServer(world);
        String out = again.run("join Steve", "run Steve /skills", "join Alex", "run Alex /skills");
        // Exactly one 42 shows that Alex does not inherit Steve's saved level.
        assertEquals(1, GameServer.count(out, "Mining – 42/100"), out);
        assertTrue(out.contains("[Steve] Skill Points: 3"));
        assertTrue(out.contains("[Alex] Mining – 0/100"));

        GameServer otherSeed = new GameServer(dir.resolve("other"), "Shared", "2");
        // Same level name, new folder and seed: Steve starts from zero, so skills do not follow a
        // player into another world of the same name.
        assertTrue(otherSeed.run("join Steve", "run Steve /skills").contains("[Steve] Mining – 0/100"));
    }
}
