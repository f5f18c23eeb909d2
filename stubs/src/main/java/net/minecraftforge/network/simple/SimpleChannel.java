// Stand-in for Forge 1.18.2's SimpleChannel: messages by id, encoded to bytes and handled on the other side in process.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                Function<FriendlyByteBuf, MSG> decoder,
                                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler,
                                Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
                                      Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index out of range: " + index);
        }
        Message<MSG> message = new Message<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        if (byIndex.putIfAbsent(index, message) != null || byType.putIfAbsent(messageType, message) != null) {
            throw new IllegalStateException("Duplicate message " + index + " / " + messageType.getName() + " on " + name);
        }
    }

    /**
     * PLAYER: delivered to that player's client only when the host connected it with the mod.
     * SERVER: delivered to the server with the host's local client player as sender, from the
     * server's task queue (the host's runTasks), as the game's server reads it after the send returned.
     */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        ServerPlayer sender = null;
        if (target.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            ServerPlayer player = target.player();
            if (player == null || !NetworkRegistry.isModdedClient(player.m_142081_())) {
                return;
            }
        } else {
            sender = NetworkRegistry.getLocalClientPlayer();
            if (sender == null) {
                throw new IllegalStateException("No local client player to send " + name + " packets from");
            }
        }
        byte[] packet = encode(message);
        if (sender != null) {
            ServerPlayer from = sender;
            sender.m_20194_().execute(() -> receive(NetworkDirection.PLAY_TO_SERVER, packet, from));
        } else {
            // A packet to a client is decoded and handled right away on the sending thread, with
            // no sender, before send returns; Forge instead writes it to the player's connection,
            // and the client reads it later.
            receive(target.getDirection(), packet, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <MSG> byte[] encode(MSG message) {
        Message<MSG> registered = (Message<MSG>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeByte(registered.index());
        registered.encoder().accept(message, new FriendlyByteBuf(bytes));
        return ByteBufUtil.getBytes(bytes);
    }

    private void receive(NetworkDirection direction, byte[] packet, ServerPlayer sender) {
        ByteBuf bytes = Unpooled.wrappedBuffer(packet);
        Message<?> registered = byIndex.get((int) bytes.readUnsignedByte());
        if (registered == null) {
            throw new IllegalStateException("Unknown message id " + packet[0] + " on " + name);
        }
        handle(registered, direction, new FriendlyByteBuf(bytes), sender);
    }

    private static <MSG> void handle(Message<MSG> registered, NetworkDirection direction, FriendlyByteBuf buffer,
                                     ServerPlayer sender) {
        if (registered.direction().isPresent() && registered.direction().get() != direction) {
            throw new IllegalStateException(registered.type().getSimpleName() + " cannot travel " + direction);
        }
        MSG message = registered.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        registered.handler().accept(message, () -> context);
    }
}
