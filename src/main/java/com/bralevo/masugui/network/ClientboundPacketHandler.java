/*
 * Lists the client-side actions that clientbound packets trigger. ClientPacketWork passes the one
 * installed implementation to each packet's work, so a new packet type means a new method here
 * plus its implementation.
 */
package com.bralevo.masugui.network;

import com.bralevo.masugui.network.packets.BossBarStylePacket;
import com.bralevo.masugui.network.packets.ClientSettingPacket;
import com.bralevo.masugui.network.packets.EditorOpenPacket;
import com.bralevo.masugui.network.packets.EditorPreviewPacket;
import com.bralevo.masugui.network.packets.GuiEffectPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * クライアント側でのパケット受信処理の窓口。
 */
public interface ClientboundPacketHandler {

    void handleOpenGui(CompoundTag root);

    /**
     * Opening takes a single root tag, while updating and closing name the GUI by its id string.
     */
    void handleUpdateGui(String guiId, ListTag elementsTag);

    void handleCloseGui(String guiId);

    void handleCursorItem(ItemStack item);

    void handleGuiEffect(String guiId, GuiEffectPacket.EffectType type, CompoundTag data);

    void handleEditorOpen(EditorOpenPacket packet);

    void handleEditorPreview(EditorPreviewPacket packet);

    void handleBossBarStyle(BossBarStylePacket packet);

    void handleClientSetting(ClientSettingPacket packet);

    void handleOpenSettings();
}
