// Stand-in for brigadier's StringArgumentType: word arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    /** One word, up to the next space. */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Takes any characters up to a space, whereas brigadier's word() stops at any character
        // other than 0-9, A-Z, a-z, _, -, . and +.
        return reader.readUnquotedString();
    }
}
