/*
 * Forge event handler that replaces a vanilla boss row with a styled plate. This happens only when
 * the client config is ENHANCED and the boss's UUID has a stored style whose layout is "plate".
 * The handler resolves the theme from the config and the style, draws the plate and advances the
 * row by the plate's increment. It then cancels the event so vanilla does not draw that bar.
 * Logging out empties the client style table.
 */
package com.bralevo.masugui.client.hud;

import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.client.theme.ThemeId;
import com.bralevo.masugui.client.theme.ThemeSelection;
import com.bralevo.masugui.protocol.BossBarStyle;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Boss-bar takeover, gated by the BossBarMode client config. */
@OnlyIn(Dist.CLIENT)
public final class BossBarHud {

    @SubscribeEvent
    public void onBossInfo(RenderGameOverlayEvent.BossInfo event) {
        if (MasuGuiClientConfig.BOSS_BARS.get() != BossBarMode.ENHANCED) {
            return; // VANILLA: no state read, no interference
        }
        LerpingBossEvent bossEvent = event.getBossEvent();
        // Any layout other than "plate" is filtered to empty here.
        Optional<BossBarStyle> style = ClientBossBarStyles.styleOf(bossEvent.m_18860_())
                .filter(candidate -> "plate".equals(candidate.layout()));
        if (style.isEmpty()) {
            return; // unknown layouts fall back to vanilla; cancelling would blank the HUD
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ThemeId ambient = ThemeSelection.resolve(MasuGuiClientConfig.THEME.get(), style.get().theme());
        BossBarPlateRenderer.render(event.getMatrixStack(), minecraft.f_91062_, bossEvent, style.get(), ambient,
                event.getWindow().m_85445_(), event.getY());
        event.setIncrement(BossBarPlateLayout.ROW_INCREMENT); // one plate per boss row
        // Cancelling skips vanilla drawing for this bar only; each other bar gets its own event.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onLogout(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        ClientBossBarStyles.clearAll();
    }
}
