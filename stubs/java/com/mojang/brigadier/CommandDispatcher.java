/* Stand-in for Brigadier. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    /** Walks the tree one word at a time (literals before arguments) and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Each whitespace-separated word is one node, so an argument never spans words, unlike
        // Brigadier, which reads input with a StringReader where types such as greedy strings take
        // several words.
        for (String word : input.trim().split("\\s+")) {
            node = child(node.getChildren(), word, source, arguments);
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> children, String word, S source,
                                        Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (boolean literals : new boolean[] {true, false}) {
            for (ArgumentBuilder<S, ?> child : children) {
                if ((child instanceof LiteralArgumentBuilder) != literals || !child.canUse(source)) continue;
                try {
                    if (child.accept(word, arguments)) return child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command, at: " + word);
    }
}
