// Stand-in for Minecraft 1.18.2's ClientPacketListener: the client's list of online players.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    /** Host: a player joined the list. */
    public void addPlayer(GameProfile profile) {
        players.put(profile.getId(), new PlayerInfo(profile));
    }

    /** Host: a player left the list. */
    public void removePlayer(UUID id) {
        players.remove(id);
    }

    /** getPlayerInfo: null for a player not in the list. */
    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }
}
