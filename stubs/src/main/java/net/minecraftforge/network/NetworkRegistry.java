// Stand-in for Forge 1.18.2's NetworkRegistry: creates channels; the host says which players have the mod's channel.
package net.minecraftforge.network;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The version a peer without the channel reports. */
    public static final String ABSENT = "ABSENT";

    private static final Set<UUID> moddedClients = ConcurrentHashMap.newKeySet();
    private static volatile ServerPlayer localClientPlayer;

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        return new SimpleChannel(name);
    }

    /** Accepts a peer without the channel, or one whose version passes the test. */
    public static Predicate<String> acceptMissingOr(Predicate<String> versionTest) {
        return version -> ABSENT.equals(version) || versionTest.test(version);
    }

    /** Host: this player's client has the mod, so packets to them are delivered. */
    public static void connectModdedClient(UUID playerId) {
        moddedClients.add(playerId);
    }

    /** Host: this player left (or joined without the mod); nothing reaches them any more. */
    public static void disconnect(UUID playerId) {
        moddedClients.remove(playerId);
    }

    public static boolean isModdedClient(UUID playerId) {
        return moddedClients.contains(playerId);
    }

    /** Host: the player the in-process client plays as; the sender of every packet to the server. */
    public static void setLocalClientPlayer(ServerPlayer player) {
        localClientPlayer = player;
    }

    public static ServerPlayer getLocalClientPlayer() {
        return localClientPlayer;
    }
}
