// Stand-in for Forge 1.18.2's NetworkEvent: here only the Context a packet handler receives.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

import org.apache.logging.log4j.LogManager;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player for a packet to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Runs the work at once on the calling thread (the host has no separate game thread); an
         * exception is logged and completes the future exceptionally, as the game's task queue does.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LogManager.getLogger("NetworkEvent").error("Error running enqueued packet work", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
