// Stand-in for Brigadier's StringArgumentType (the library is not served here): one word, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String rest) {
        int end = rest.indexOf(' ');
        // Takes any characters up to a space, whereas Brigadier's word() accepts only letters,
        // digits and _-.+.
        String value = greedy || end < 0 ? rest : rest.substring(0, end);
        return value.isEmpty() ? null : value;
    }

    @Override
    public int length(String value) {
        return value.length();
    }
}
