// Stand-in for Forge 1.18.2's PacketDistributor: where SimpleChannel.send delivers a packet.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** To one player's client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    /** From the client to the server. */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    /** The argument (the player, for PLAYER) is read when the packet is sent. */
    public PacketTarget with(Supplier<T> argument) {
        return new PacketTarget(direction, argument);
    }

    public PacketTarget noArg() {
        return new PacketTarget(direction, () -> null);
    }

    public static class PacketTarget {
        private final NetworkDirection direction;
        private final Supplier<?> argument;

        PacketTarget(NetworkDirection direction, Supplier<?> argument) {
            this.direction = direction;
            this.argument = argument;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player a PLAYER target names; null for SERVER. */
        public ServerPlayer player() {
            return (ServerPlayer) argument.get();
        }
    }
}
