// Stand-in for Brigadier's CommandDispatcher (the library is not served here): runs typed lines through the
// registered command tree and completes partial ones.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        CommandContext<S> context = new CommandContext<>(source);
        String rest = input.trim();

        while (!rest.isEmpty()) {
            ArgumentBuilder<S, ?> next = null;
            // Takes the first child, in registration order, that parses, and never backtracks;
            // Brigadier instead parses every relevant child, preferring a matching literal, and
            // keeps the best result.
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                int length = child.parse(rest, context);
                if (length > 0) {
                    next = child;
                    rest = rest.substring(length).trim();
                    break;
                }
            }
            if (next == null)
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
        }

        if (node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(context);
    }

    /** Completions for the last word of a partial line; the line up to it must match the tree. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source)
            throws CommandSyntaxException {
        List<String> result = new ArrayList<>();
        suggest(root, input, new CommandContext<>(source), result);
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    private void suggest(ArgumentBuilder<S, ?> node, String rest, CommandContext<S> context, List<String> result)
            throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            int length = child.parse(rest, context);
            if (length >= 0 && length < rest.length()) {
                // Skips exactly one character after the parsed part, taken to be the separating
                // space; Brigadier also returns suggestion ranges, not bare strings.
                suggest(child, rest.substring(length + 1), context, result);
            } else {
                result.addAll(child.listSuggestions(context, new SuggestionsBuilder(rest)).join().getList());
            }
        }
    }
}
