package com.bralevo.masugui.client.hud;

import com.bralevo.masugui.protocol.BossBarStyle;

import net.minecraft.world.BossEvent;

/** Pure fill/segment math for boss bars, independent of rendering. */
public final class BossBarFill {
    private BossBarFill() {}

    /** Fill RGB: the authored {@code fill_color} when present, the vanilla color otherwise. */
    public static int fillRgb(BossBarStyle style, BossEvent.BossBarColor vanillaColor) {
        // The authored colour wins. Both branches give RGB without alpha, and the caller adds the
        // alpha.
        return style.fillColor().isPresent()
                ? style.fillColor().getAsInt()
                : switch (vanillaColor) {
                    case PINK -> 0xBB0091;
                    case BLUE -> 0x91BB;
                    case RED -> 0xBB2A00;
                    case GREEN -> 0x17BB00;
                    case YELLOW -> 0xB8BB00;
                    case PURPLE -> 0x6100BB;
                    case WHITE -> 0xBBBBBB;
                };
    }

    /** Segment count: {@code PROGRESS} draws none, each {@code NOTCHED_n} draws n-1 ticks. */
    public static int segments(BossEvent.BossBarOverlay overlay) {
        // Exhaustive over the enum, so a new overlay constant fails to compile here.
        return switch (overlay) {
            case PROGRESS -> 0;
            case NOTCHED_6 -> 6;
            case NOTCHED_10 -> 10;
            case NOTCHED_12 -> 12;
            case NOTCHED_20 -> 20;
        };
    }

    /** Evenly spaced tick x-offsets (relative to the bar start) for {@code segments}. */
    public static int[] tickOffsets(int segments, int barWidth) {
        // Zero or one segment draws no ticks.
        if (segments <= 1) return new int[0];
        int[] offsets = new int[segments - 1];
        for (int i = 1; i < segments; i++) {
            // Rounded per tick, so gaps can differ by 1px. For example, 6 segments over 182 gives
            // 30, 61, 91, 121, 152.
            offsets[i - 1] = Math.round((float) (barWidth * i) / segments);
        }
        return offsets;
    }
}
