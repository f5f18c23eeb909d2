// Stand-in for Forge 1.18.2's RenderGameOverlayEvent: the HUD draw with its pose and window, and the boss-bar row event.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraftforge.eventbus.api.Event;

public class RenderGameOverlayEvent extends Event {
    private final PoseStack poseStack;
    private final Window window;

    public RenderGameOverlayEvent(PoseStack poseStack, Window window) {
        this.poseStack = poseStack;
        this.window = window;
    }

    public PoseStack getMatrixStack() {
        return poseStack;
    }

    public Window getWindow() {
        return window;
    }

    /**
     * One boss bar row about to be drawn at y. Cancelling it stops the vanilla bar; the next row
     * is drawn getIncrement() lower.
     */
    public static class BossInfo extends RenderGameOverlayEvent {
        private final LerpingBossEvent bossEvent;
        private final int y;
        private int increment;

        public BossInfo(PoseStack poseStack, Window window, LerpingBossEvent bossEvent, int y, int increment) {
            super(poseStack, window);
            this.bossEvent = bossEvent;
            this.y = y;
            this.increment = increment;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public LerpingBossEvent getBossEvent() {
            return bossEvent;
        }

        public int getY() {
            return y;
        }

        public int getIncrement() {
            return increment;
        }

        public void setIncrement(int increment) {
            this.increment = increment;
        }
    }
}
