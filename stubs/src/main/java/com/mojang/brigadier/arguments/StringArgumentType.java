// Stand-in for brigadier's StringArgumentType: word, quotable string and greedy string arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, QUOTABLE, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    /** One word, up to the next space. */
    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    /** One word, or a "quoted string" with spaces. */
    public static StringArgumentType string() {
        return new StringArgumentType(Kind.QUOTABLE);
    }

    /** The rest of the command text. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return switch (kind) {
            case WORD -> reader.readUnquotedString();
            case QUOTABLE -> reader.readString();
            case GREEDY -> reader.readRemaining();
        };
    }
}
