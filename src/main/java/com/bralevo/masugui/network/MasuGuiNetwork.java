/*
 * Creates the mod's single SimpleChannel and registers each packet type on it with a numeric id,
 * codec methods, a handler and the direction it travels. The feature level constants let callers
 * compare the level a client reported with what a feature needs, as PlayerTracker and
 * OutdatedClientNotice do. Serverbound handlers that need server logic arrive through
 * ServerboundPacketHandlers. As a result, this class keeps no server state beyond the channel and
 * the id counter.
 */
package com.bralevo.masugui.network;

import com.bralevo.masugui.network.packets.BossBarStylePacket;
import com.bralevo.masugui.network.packets.ClientHelloPacket;
import com.bralevo.masugui.network.packets.ClientSettingPacket;
import com.bralevo.masugui.network.packets.CloseGuiPacket;
import com.bralevo.masugui.network.packets.CursorItemPacket;
import com.bralevo.masugui.network.packets.EditorOpenPacket;
import com.bralevo.masugui.network.packets.EditorPreviewPacket;
import com.bralevo.masugui.network.packets.EditorPreviewRequestPacket;
import com.bralevo.masugui.network.packets.GuiEffectPacket;
import com.bralevo.masugui.network.packets.InteractionPacket;
import com.bralevo.masugui.network.packets.OpenGuiPacket;
import com.bralevo.masugui.network.packets.OpenSettingsPacket;
import com.bralevo.masugui.network.packets.UpdateGuiPacket;
import com.bralevo.masugui.network.packets.VanillaMenusPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * MasuGUIのパケットチャンネル登録先。
 */
public final class MasuGuiNetwork {

    /**
     * Reported as the channel version, but both acceptance predicates below return true for any
     * version, so changing it does not turn away any peer.
     */
    private static final String PROTOCOL_VERSION = "1";

    /** サーバーが対応するクライアント側の機能レベル */
    public static final int FEATURE_LEVEL = 4;
    /** Component描画の対応レベル */
    public static final int COMPONENT_FEATURE_LEVEL = 2;
    /** ボスバーのスタイルの対応レベル */
    public static final int BOSS_BAR_FEATURE_LEVEL = 3;
    /** 設定の対応レベル */
    public static final int SETTINGS_FEATURE_LEVEL = 4;

    // バージョンを問わず、チャンネルが無い相手も受け入れる
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("masugui", "main"),
            () -> PROTOCOL_VERSION,
            NetworkRegistry.acceptMissingOr(version -> true),
            NetworkRegistry.acceptMissingOr(version -> true)
    );

    /**
     * Ids are handed out in call order starting at 0, so both sides must perform the same
     * registrations in the same order. The counter is never reset, so a second call to register
     * would continue numbering where the first left off.
     */
    private static int packetId = 0;

    /**
     * 全パケットの登録。サーバー側で受け取るパケットのハンドラは引数で受け取る。
     */
    public static void register(ServerboundPacketHandlers serverHandlers) {
        // These direction optionals are passed to each registration to bind the packet to either
        // client-to-server or server-to-client play traffic.
        Optional<NetworkDirection> toServer = Optional.of(NetworkDirection.PLAY_TO_SERVER);
        Optional<NetworkDirection> toClient = Optional.of(NetworkDirection.PLAY_TO_CLIENT);

        // ClientHello is registered first and gets id 0. It is serverbound and handled by the
        // packet class itself, unlike Interaction and EditorPreviewRequest, whose handlers come
        // from serverHandlers.
        CHANNEL.registerMessage(packetId++, ClientHelloPacket.class,
                ClientHelloPacket::encode, ClientHelloPacket::decode, ClientHelloPacket::handle, toServer);

        // === S2Cパケット ===
        CHANNEL.registerMessage(packetId++, OpenGuiPacket.class,
                OpenGuiPacket::encode, OpenGuiPacket::decode, OpenGuiPacket::handle, toClient);

        CHANNEL.registerMessage(packetId++, UpdateGuiPacket.class,
                UpdateGuiPacket::encode, UpdateGuiPacket::decode, UpdateGuiPacket::handle, toClient);

        CHANNEL.registerMessage(packetId++, CloseGuiPacket.class,
                CloseGuiPacket::encode, CloseGuiPacket::decode, CloseGuiPacket::handle, toClient);

        // === C2Sパケット ===
        CHANNEL.registerMessage(packetId++, InteractionPacket.class,
                InteractionPacket::encode, InteractionPacket::decode,
                (packet, supplier) -> InteractionPacket.handle(packet, supplier, serverHandlers.interaction()), toServer);

        // === エディタ ===
        CHANNEL.registerMessage(packetId++, EditorOpenPacket.class,
                EditorOpenPacket::encode, EditorOpenPacket::decode, EditorOpenPacket::handle, toClient);

        // This serverbound packet sits between clientbound editor packets and gets id 6. The
        // headings group packets by feature rather than by direction, and moving any line
        // renumbers every registration after it.
        CHANNEL.registerMessage(packetId++, EditorPreviewRequestPacket.class,
                EditorPreviewRequestPacket::encode, EditorPreviewRequestPacket::decode,
                (packet, supplier) -> EditorPreviewRequestPacket.handle(packet, supplier, serverHandlers.editorRequest()), toServer);

        CHANNEL.registerMessage(packetId++, GuiEffectPacket.class,
                GuiEffectPacket::encode, GuiEffectPacket::decode, GuiEffectPacket::handle, toClient);

        CHANNEL.registerMessage(packetId++, CursorItemPacket.class,
                CursorItemPacket::encode, CursorItemPacket::decode, CursorItemPacket::handle, toClient);

        CHANNEL.registerMessage(packetId++, EditorPreviewPacket.class,
                EditorPreviewPacket::encode, EditorPreviewPacket::decode, EditorPreviewPacket::handle, toClient);

        // === ボスバー ===
        CHANNEL.registerMessage(packetId++, BossBarStylePacket.class,
                BossBarStylePacket::encode, BossBarStylePacket::decode, BossBarStylePacket::handle, toClient);

        // === 設定 ===
        CHANNEL.registerMessage(packetId++, ClientSettingPacket.class,
                ClientSettingPacket::encode, ClientSettingPacket::decode, ClientSettingPacket::handle, toClient);
        CHANNEL.registerMessage(packetId++, OpenSettingsPacket.class,
                OpenSettingsPacket::encode, OpenSettingsPacket::decode, OpenSettingsPacket::handle, toClient);
        // VanillaMenus is the last registration, with id 13. It travels client to server even
        // though it sits under the settings group.
        CHANNEL.registerMessage(packetId++, VanillaMenusPacket.class,
                VanillaMenusPacket::encode, VanillaMenusPacket::decode, VanillaMenusPacket::handle, toServer);
    }
}
