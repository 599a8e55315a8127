// Stand-in for Brigadier's LiteralArgumentBuilder (the library is not served here): a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public int parse(String rest, CommandContext<S> context) {
        if (!rest.startsWith(literal))
            return -1;
        return rest.length() == literal.length() || rest.charAt(literal.length()) == ' ' ? literal.length() : -1;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Case-sensitive match, unlike Brigadier, which compares lowercased text.
        if (literal.startsWith(builder.getRemaining()))
            builder.suggest(literal);
        return builder.buildFuture();
    }
}
