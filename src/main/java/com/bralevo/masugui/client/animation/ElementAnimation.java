/*
 * Interpolates one float between two values over a wall-clock duration that starts at
 * construction, shaped by an easing curve and a play mode. Each read computes the value fresh from
 * the clock instead of stepping it per tick.
 */
package com.bralevo.masugui.client.animation;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ElementAnimation {

    private final String elementId;
    private final AnimatedProperty property;
    private final float fromValue;
    private final float toValue;
    private final long durationMs;
    private final Easing easing;
    private final PlayMode playMode;

    private final long startTimeMs;
    /**
     * Set only by getCurrentValue in PLAY_ONCE mode, once progress reaches 1.
     */
    private boolean finished;

    public enum PlayMode {
        PLAY_ONCE,
        LOOP,
        PING_PONG
    }

    public ElementAnimation(String elementId, AnimatedProperty property, float fromValue, float toValue, long durationMs, Easing easing, PlayMode playMode) {
        this.elementId = elementId;
        this.property = property;
        this.fromValue = fromValue;
        this.toValue = toValue;
        // Clamped to at least 1 ms so the progress division never divides by zero.
        this.durationMs = Math.max(1L, durationMs);
        this.easing = easing;
        this.playMode = playMode;
        this.startTimeMs = System.currentTimeMillis();
    }

    public String elementId() {
        return elementId;
    }

    public AnimatedProperty property() {
        return property;
    }

    public boolean isFinished() {
        return finished;
    }

    public float getCurrentValue() {
        long now = System.currentTimeMillis();
        long elapsed = now - startTimeMs;

        float rawProgress = (float) elapsed / (float) this.durationMs;
        float t;

        switch (playMode) {
            case LOOP:
                t = rawProgress % 1.0f;
                break;
            case PING_PONG:
                // With a duration of 1000 and 1500 elapsed, raw is 1.5, cycle is 1.5 and t = 2 -
                // 1.5 = 0.5, so the value is heading back toward fromValue.
                float cycle = rawProgress % 2.0f;
                t = cycle <= 1.0f ? cycle : 2.0f - cycle;
                break;
            case PLAY_ONCE:
            default:
                t = Math.min(1.0f, rawProgress);
                if (t >= 1.0f) {
                    this.finished = true;
                }
                break;
        }

        float eased = this.easing.apply(t);
        // The eased fraction blends the two ends; from 10 to 30 with eased 0.25 gives 15.
        return this.fromValue + (this.toValue - this.fromValue) * eased;
    }
}
