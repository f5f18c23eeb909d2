/*
 * Carries a mod id, a GUI name and JSON text from client to server, where the JSON is formatted,
 * written through JsonGuiWriter, and that mod's GUIs are reloaded. encode and decode must keep the
 * same field order: mod id, GUI name, then content capped at 1024 * 256 = 262144 characters.
 * handle stops on a missing sender, on a sender failing the m_20310_(2) check, or on a name that
 * is not a plain relative path. A permission or name failure gets a red chat message. On success
 * the player gets a green and yellow confirmation and the save is logged.
 */
package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.editor.JsonGuiWriter;
import com.bralevo.masugui.json.JsonGuiLoader;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * EditorSavePacket: エディタUIから保存リクエストを送信するC2Sパケット。
 * サーバー側でJSONをファイルに書き出し、リロードを実行する。
 * OP権限所有者のみ許可。
 */
public final class EditorSavePacket {

    private final String modId;
    private final String guiName;
    private final String jsonContent;

    public EditorSavePacket(String modId, String guiName, String jsonContent) {
        this.modId = modId;
        this.guiName = guiName;
        this.jsonContent = jsonContent;
    }

    // ── Encode / Decode ──

    public static void encode(EditorSavePacket pkt, FriendlyByteBuf buf) {
        // Only the content string has an explicit length cap here, and decode must mirror this
        // order exactly.
        buf.m_130070_(pkt.modId);
        buf.m_130070_(pkt.guiName);
        buf.m_130072_(pkt.jsonContent, 1024 * 256);
    }

    public static EditorSavePacket decode(FriendlyByteBuf buf) {
        // Reads back in encode order, using the same 262144-character cap for the content.
        return new EditorSavePacket(
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130136_(1024 * 256)
        );
    }

    // ── Handle (サーバースレッド) ──

    public static void handle(EditorSavePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The body runs later on the server thread, while setPacketHandled below is called right
        // away, before the queued work runs.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // OP権限チェック（レベル2以上）
            if (!player.m_20310_(2)) {
                player.m_5661_(
                        new net.minecraft.network.chat.TextComponent("No permission to edit GUIs.")
                                .m_130940_(net.minecraft.ChatFormatting.RED), false);
                return;
            }

            // Both names are checked because both are passed to the writer and the loader.
            if (!isRelativeName(pkt.modId) || !isRelativeName(pkt.guiName)) {
                player.m_5661_(
                        new net.minecraft.network.chat.TextComponent("Invalid GUI name.")
                                .m_130940_(net.minecraft.ChatFormatting.RED), false);
                return;
            }

            // JSONを整形して保存
            String formatted = JsonGuiWriter.prettify(pkt.jsonContent);
            JsonGuiWriter.writeEnhancedJson(pkt.modId, pkt.guiName, formatted);

            // JsonGuiLoaderをリロード
            JsonGuiLoader.reload(pkt.modId);

            // フィードバック
            player.m_5661_(
                    new net.minecraft.network.chat.TextComponent("GUI saved: ")
                            .m_130940_(net.minecraft.ChatFormatting.GREEN)
                            .m_7220_(new net.minecraft.network.chat.TextComponent(pkt.modId + "/" + pkt.guiName)
                                    .m_130940_(net.minecraft.ChatFormatting.YELLOW)),
                    false);
            MasuGuiMod.LOGGER.info("Player {} saved GUI {}/{}",
                    player.m_7755_().getString(), pkt.modId, pkt.guiName);
        });
        ctx.get().setPacketHandled(true);
    }

    private static boolean isRelativeName(String name) {
        try {
            // normalize removes "a/.." pairs first, so "a/../b" becomes "b" and passes, while
            // "a/../../b" becomes "../b" and fails. startsWith compares whole path elements, so
            // "..x" is not caught by it.
            Path path = Paths.get(name).normalize();
            return !path.isAbsolute() && path.getRoot() == null && !path.startsWith("..");
        } catch (InvalidPathException e) {
            // A string the platform path parser rejects counts as not relative, so the save is
            // refused.
            return false;
        }
    }
}
