// Stand-in for Minecraft 1.18.2's Commands: the literal/argument helpers this mod calls, plus the
// server's dispatcher and the run-a-command-line step (errors go to the source as failures).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.TextComponent;

import org.apache.logging.log4j.LogManager;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a command line typed by the source (a leading '/' is dropped). Syntax errors and
     * exceptions come back to the source as failure messages; returns the command's result, or 0.
     */
    public int performCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(new TextComponent(e.getMessage()));
        } catch (RuntimeException e) {
            LogManager.getLogger(Commands.class).error("Command exception: /{}", line, e);
            source.m_81352_(new TextComponent("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
