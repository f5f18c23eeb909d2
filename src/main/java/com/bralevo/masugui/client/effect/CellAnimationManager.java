/*
 * Tracks short-lived visual effects on single cells, stored per element ID and cell index in a
 * two-level concurrent map. A caller starts an effect with triggerCellAnimation, then each frame
 * calls getCellAnimation and applies the returned scale, opacity and flash overlay. Those values
 * come from wall-clock progress since the animation was built. Expired entries are removed either
 * on lookup or in bulk through tick, which also drops element maps left empty; clear removes
 * everything.
 */
package com.bralevo.masugui.client.effect;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Manages per-cell animations (pulse, flash, bounce, fade, scale).
 * Animations are keyed by element ID + cell index.
 */
@OnlyIn(Dist.CLIENT)
public final class CellAnimationManager {

    public enum CellAnimationType {
        PULSE, FLASH, BOUNCE, FADE_OUT, SCALE_UP
    }

    /**
     * Immutable record of one effect; the start time is taken at construction, so progress counts
     * from the moment the animation was triggered.
     */
    public static class CellAnimation {
        public final CellAnimationType type;
        public final int color; // primary color for flash
        public final long startTimeMs;
        public final long durationMs;

        public CellAnimation(CellAnimationType type, int color, long durationMs) {
            this.type = type;
            this.color = color;
            this.startTimeMs = System.currentTimeMillis();
            this.durationMs = durationMs;
        }

        public float getProgress() {
            long elapsed = System.currentTimeMillis() - startTimeMs;
            // Elapsed time over duration, capped at 1; e.g. 250 ms into a 1000 ms effect gives
            // 0.25.
            return Math.min(1f, (float) elapsed / durationMs);
        }

        public boolean isFinished() {
            // A zero duration counts as finished at once, so getCellAnimation discards such an
            // entry on first lookup.
            return System.currentTimeMillis() - startTimeMs >= durationMs;
        }

        /** Returns scale multiplier (1.0 = normal size). */
        public float getScale() {
            float progress = getProgress();
            return switch (type) {
                // Sine arc over the whole run: 1.0 at start and end, peaking at 1.15 at progress
                // 0.5.
                case PULSE -> 1f + 0.15f * (float) Math.sin(progress * Math.PI);
                case BOUNCE -> {
                    // Linear growth to 1.2 by progress 0.4, then a linear return to 1.0; e.g.
                    // progress 0.7 gives 1.2 - 0.2 * (0.3 / 0.6) = 1.1.
                    if (progress < 0.4f) yield 1f + 0.2f * (progress / 0.4f);
                    else yield 1.2f - 0.2f * ((progress - 0.4f) / 0.6f);
                }
                case SCALE_UP -> {
                    // Starts at half size, overshoots to 1.2 at progress 0.3, then settles to 1.0
                    // by the end.
                    if (progress < 0.3f) yield 0.5f + 0.7f * (progress / 0.3f);
                    else yield 1.2f - 0.2f * ((progress - 0.3f) / 0.7f);
                }
                default -> 1f;
            };
        }

        /** Returns opacity multiplier (1.0 = fully opaque). */
        public float getOpacity() {
            float progress = getProgress();
            if (type == CellAnimationType.FADE_OUT) {
                // Falls linearly from 1.0 to 0.4, so a faded cell is still partly visible at the
                // end.
                return 1f - progress * 0.6f;
            }
            return 1f;
        }

        /** Returns a flash overlay color for the cell, or 0 if no flash. */
        public int getFlashOverlay() {
            if (type != CellAnimationType.FLASH) return 0;
            float progress = getProgress();
            float intensity;
            // Intensity ramps up over the first 30% and back down over the rest, so alpha peaks at
            // 160 at progress 0.3.
            if (progress < 0.3f) {
                intensity = progress / 0.3f;
            } else {
                intensity = 1f - (progress - 0.3f) / 0.7f;
            }
            int alpha = (int) (intensity * 160);
            return (alpha << 24) | (color & 0x00FFFFFF);
        }
    }

    // Active animations: elementId → cellIndex → CellAnimation
    private static final Map<String, Map<Integer, CellAnimation>> activeCellAnimations = new ConcurrentHashMap<>();

    /** Start an animation on a cell, replacing any running one. */
    public static void triggerCellAnimation(String elementId, int cellIndex, CellAnimationType type,
                                            int color, long durationMs) {
        // The inner map is created on first use for each element; put replaces any animation
        // already on that cell.
        activeCellAnimations
            .computeIfAbsent(elementId, k -> new ConcurrentHashMap<>())
            .put(cellIndex, new CellAnimation(type, color, durationMs));
    }

    /** Get active animation for a cell, or null. */
    public static CellAnimation getCellAnimation(String elementId, int cellIndex) {
        var cellMap = activeCellAnimations.get(elementId);
        if (cellMap == null) return null;
        var anim = cellMap.get(cellIndex);
        // Finished entries are removed here on read, so callers get null instead of a completed
        // animation.
        if (anim != null && anim.isFinished()) {
            cellMap.remove(cellIndex);
            return null;
        }
        return anim;
    }

    /** Clean up expired animations. */
    public static void tick() {
        Iterator<Map.Entry<String, Map<Integer, CellAnimation>>> it =
            activeCellAnimations.entrySet().iterator();
        while (it.hasNext()) {
            var cellMap = it.next().getValue();
            // removeIf on the values view removes entries from the inner map; an element map
            // emptied this way is then dropped through the outer iterator.
            cellMap.values().removeIf(CellAnimation::isFinished);
            if (cellMap.isEmpty()) it.remove();
        }
    }

    /** Clear all animations. */
    public static void clear() {
        activeCellAnimations.clear();
    }
}
