/*
 * Sends one-off visual and sound effects to a player's enhanced GUI. Each public method first
 * checks that the player's current session is enhanced and shows the given guiId, and returns
 * without sending otherwise. It then packs its arguments into a new CompoundTag under
 * EffectDataKeys names and sends a GuiEffectPacket of the matching effect type to that player
 * only, over MasuGuiNetwork.CHANNEL.
 */
package com.bralevo.masugui.session;

import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.packets.GuiEffectPacket;
import com.bralevo.masugui.protocol.EffectDataKeys;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public final class GuiEffects {

    private GuiEffects() {
    }

    /**
     * The colour and the other values go into the payload as given, with no masking or range check
     * here.
     */
    public static void cellAnimation(ServerPlayer player, String guiId, String elementId,
                                     int cellIndex, String animationType, int color, long durationMs) {
        if (!isShownEnhanced(player, guiId)) {
            return;
        }
        CompoundTag data = new CompoundTag();
        data.m_128359_(EffectDataKeys.ELEMENT_ID, elementId);
        data.m_128405_(EffectDataKeys.CELL_INDEX, cellIndex);
        data.m_128359_(EffectDataKeys.ANIMATION, animationType);
        data.m_128405_(EffectDataKeys.COLOR, color);
        data.m_128356_(EffectDataKeys.DURATION_MS, durationMs);
        send(player, guiId, GuiEffectPacket.EffectType.CELL_ANIMATION, data);
    }

    public static void sound(ServerPlayer player, String guiId, String soundId, float volume, float pitch) {
        if (!isShownEnhanced(player, guiId)) {
            return;
        }
        CompoundTag data = new CompoundTag();
        data.m_128359_(EffectDataKeys.SOUND, soundId);
        data.m_128350_(EffectDataKeys.VOLUME, volume);
        data.m_128350_(EffectDataKeys.PITCH, pitch);
        send(player, guiId, GuiEffectPacket.EffectType.SOUND, data);
    }

    /**
     * The item is written through m_41739_ into a fresh CompoundTag, which is nested under ITEM
     * next to the title and colour.
     */
    public static void rewardReveal(ServerPlayer player, String guiId, ItemStack item, String title, int color) {
        if (!isShownEnhanced(player, guiId)) {
            return;
        }
        CompoundTag data = new CompoundTag();
        data.m_128365_(EffectDataKeys.ITEM, item.m_41739_(new CompoundTag()));
        data.m_128359_(EffectDataKeys.TITLE, title);
        data.m_128405_(EffectDataKeys.COLOR, color);
        send(player, guiId, GuiEffectPacket.EffectType.REWARD_REVEAL, data);
    }

    /**
     * False when the player has no session, the session is not enhanced, or a different GUI is
     * open, so effects aimed at a GUI the player has left are dropped.
     */
    private static boolean isShownEnhanced(ServerPlayer player, String guiId) {
        return GuiSessionManager.getSession(player.m_142081_())
                .map(session -> session.isEnhanced() && session.guiId().equals(guiId))
                .orElse(false);
    }

    private static void send(ServerPlayer player, String guiId,
                             GuiEffectPacket.EffectType effectType, CompoundTag data) {
        MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new GuiEffectPacket(guiId, effectType, data));
    }
}
