package dev.garvevel;

import java.nio.file.Path;
import java.util.function.Function;

import net.fabricmc.loader.Knot;

/** The stand-in server started through the loader as the start command does (mixins woven), driven by action lines. */
final class GameServer {
    private final Function<String, String> server;

    /** world folder, then level name and seed for a new world. */
    GameServer(Path world, String... nameAndSeed) throws Exception {
        // The world folder always comes first, then the optional level name and seed.
        String[] args = new String[nameAndSeed.length + 1];
        args[0] = world.toString();
        System.arraycopy(nameAndSeed, 0, args, 1, nameAndSeed.length);
        // Each call of the returned function runs one action line and gives back what it printed.
        server = Knot.start(args);
    }

    /** Runs the lines and returns all they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(server.apply(line));
        return out.toString();
    }

    /** Runs the lines the given number of times. */
    String repeat(int times, String... lines) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < times; i++) out.append(run(lines));
        return out.toString();
    }

    static int count(String text, String part) {
        // Pattern.quote makes brackets and dots literal, and the -1 limit keeps trailing empty
        // parts so a match at the very end counts: "[x]a[x]" holds "[x]" twice.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
