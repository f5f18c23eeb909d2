// Stand-in for Minecraft 1.18.2's CommandSourceStack: a player or the console running a command, its
// permission level, and the messages it gets (successes kept for the host to read).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;
    private final List<Component> successes = new ArrayList<>();

    /** A player's source: the player's permission level; replies go to their chat too. */
    public CommandSourceStack(ServerPlayer player) {
        this.server = player.m_20194_();
        this.player = player;
        this.permissionLevel = player.getPermissionLevel();
    }

    /** The server console: permission level 4. */
    public CommandSourceStack(MinecraftServer server) {
        this.server = server;
        this.player = null;
        this.permissionLevel = 4;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** The entity behind the source, or null for the console. */
    @Nullable
    public Player m_81373_() {
        return player;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** Success reply; with broadcastToOps the other operators see "[Name: message]" in grey. */
    public void m_81354_(Component message, boolean broadcastToOps) {
        successes.add(message);
        if (player != null) {
            player.m_5661_(message, false);
        }
        if (broadcastToOps) {
            String name = player != null ? player.m_7755_().getString() : "Server";
            Component notice = new TextComponent("[" + name + ": ").m_7220_(message.m_6881_())
                    .m_7220_(new TextComponent("]")).m_130940_(ChatFormatting.GRAY);
            for (ServerPlayer op : server.m_6846_().getPlayers()) {
                if (op != player && op.m_20310_(2)) {
                    op.m_5661_(notice, false);
                }
            }
        }
    }

    /** Failure reply, shown red. */
    public void m_81352_(Component message) {
        if (player != null) {
            player.m_5661_(message.m_6881_().m_130940_(ChatFormatting.RED), false);
        }
    }

    public List<Component> successes() {
        return Collections.unmodifiableList(successes);
    }
}
