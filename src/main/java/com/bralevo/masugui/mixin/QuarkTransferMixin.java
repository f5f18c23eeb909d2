/*
 * Cancels Quark's inventory transfer before any of its code runs whenever the player is inside a
 * MasuGUI screen, as detected by either of two checks.
 */
package com.bralevo.masugui.mixin;

import com.bralevo.masugui.fallback.FallbackMenu;
import com.bralevo.masugui.session.GuiSessionManager;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vazkii.quark.base.handler.InventoryTransferHandler;

/**
 * Quarkのインベントリ転送を、MasuGUIのメニューやセッションが開いている間は止める。
 */
@Mixin(value = InventoryTransferHandler.class, remap = false)
public final class QuarkTransferMixin {

    @Inject(method = "transfer", at = @At("HEAD"), cancellable = true)
    private static void blockTransferInMasuGui(Player player, boolean isRestock, boolean smart, CallbackInfo callbackInfo) {
        // Either check alone cancels the transfer: a FallbackMenu held by the player, or any
        // session found under the player's UUID. The isRestock and smart flags are never
        // consulted.
        if (player.f_36096_ instanceof FallbackMenu
                || GuiSessionManager.getSession(player.m_142081_()).isPresent()) {
            callbackInfo.cancel();
        }
    }
}
