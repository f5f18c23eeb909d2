// Stand-in for Minecraft 1.18.2's PlayerList: the players logged in; only the members this mod calls,
// plus add / remove / getPlayers for the host.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The online player with this UUID, or null. */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_142081_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public void add(ServerPlayer player) {
        if (m_11259_(player.m_142081_()) != null) {
            throw new IllegalStateException(player.m_36316_().getName() + " is already logged in");
        }
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
