/*
 * Tests what ends or guards an open MasuGUI session on the integrated host. openNear opens a GUI
 * limited to 8 blocks whose onClose writes a chat line. The first test moves the player away, then
 * kills the player, and each time expects both the menu and the GuiSessionManager session to be
 * gone after the next tick, with no onClose line. The second test calls the Quark transfer mixin
 * handler through reflection at each stage of a shop session, checking whether it cancels before
 * the GUI, in the shop, on the search screen, back in the shop, and after closing.
 */
package com.bralevo.masugui.session;

import static com.bralevo.masugui.HostFixture.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;
import com.bralevo.masugui.api.MasuGui;
import com.bralevo.masugui.element.Label;
import com.bralevo.masugui.mixin.QuarkTransferMixin;

import java.lang.reflect.Method;

import net.minecraft.client.server.IntegratedHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** What ends or guards an open GUI: distance, death, and the Quark transfer block. */
class GuiGuardsTest {
    private final IntegratedHost host = HostFixture.host();

    @AfterEach
    void logout() {
        HostFixture.logoutVanilla();
    }

    private static void openNear(ServerPlayer player) {
        // maxDistance(8) sets the limit the first test probes. The onClose chat line is how the
        // test detects a close that runs onClose.
        MasuGui.create("hosttest:guarded").title(new TextComponent("Guarded")).maxDistance(8)
                .add(new Label("l", 0, 0).text(new TextComponent("hi")))
                .onClose(p -> p.m_5661_(new TextComponent("guarded closed"), false))
                .openFor(player);
    }

    @Test
    void distanceAndDeathCloseOnTheNextTick() {
        ServerPlayer player = HostFixture.vanillaOp("Walker");
        player.setPosition(new BlockPos(0, 64, 0));
        openNear(player);
        // At exactly 8 blocks along x the GUI survives a tick, so a distance equal to the limit
        // keeps the GUI open.
        player.setPosition(new BlockPos(8, 64, 0));
        host.tick();
        assertFalse(host.describeMenu(player).isEmpty());
        // At 9 blocks the menu is still open straight away, because the distance check only runs
        // on the host's next tick.
        player.setPosition(new BlockPos(9, 64, 0));
        assertFalse(host.describeMenu(player).isEmpty());
        host.tick();
        assertTrue(host.describeMenu(player).isEmpty());
        assertTrue(GuiSessionManager.getSession(player.m_142081_()).isEmpty());
        // an automatic close ends the session silently: no onClose
        assertFalse(lastChat(player).equals("guarded closed"));

        // A new GUI is opened for the same player, and then death alone must end it on the next
        // tick.
        openNear(player);
        player.kill();
        host.tick();
        assertTrue(host.describeMenu(player).isEmpty());
        assertTrue(GuiSessionManager.getSession(player.m_142081_()).isEmpty());
    }

    /**
     * Calls the mixin's blockTransferInMasuGui with the player, false and true, and a new
     * CallbackInfo, then reports whether the handler cancelled. invoke gets null as the target
     * because the method is called as a static one.
     */
    private static boolean transferCancelled(Player player) throws ReflectiveOperationException {
        Method rule = QuarkTransferMixin.class.getDeclaredMethod("blockTransferInMasuGui",
                Player.class, boolean.class, boolean.class, CallbackInfo.class);
        // getDeclaredMethod also finds non-public methods, and invoke refuses those unless access
        // is enabled first.
        rule.setAccessible(true);
        // The second argument makes the callback cancellable; a cancel() on a callback that is not
        // cancellable would throw instead of setting the flag.
        CallbackInfo info = new CallbackInfo("transfer", true);
        rule.invoke(null, player, false, true, info);
        return info.isCancelled();
    }

    @Test
    void quarkTransferIsBlockedWhileAGuiIsOpen() throws ReflectiveOperationException {
        ServerPlayer player = HostFixture.vanillaOp("Quarky");
        // No session is open yet, so the transfer must go through.
        assertFalse(transferCancelled(player));
        host.command(player, "/masugui test shop");
        assertTrue(transferCancelled(player)); // a FallbackMenu
        // A left click on slot 9 of the shop leads, after a tick, to the AnvilInputMenu that the
        // next line checks for.
        host.clickSlot(player, 9, "left");
        host.tick();
        assertEquals("AnvilInputMenu", player.f_36096_.getClass().getSimpleName());
        assertTrue(transferCancelled(player)); // no FallbackMenu, but the session is open
        player.m_6915_(); // leaving the search goes back to the shop
        host.tick();
        assertEquals("FallbackMenu", player.f_36096_.getClass().getSimpleName());
        // A second m_6915_ from the shop, followed by a tick, leaves the handler no longer
        // cancelling transfers.
        player.m_6915_();
        host.tick();
        assertFalse(transferCancelled(player));
    }
}
