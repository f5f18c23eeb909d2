package com.bralevo.masugui.session;

import java.util.OptionalDouble;

/**
 * Validation and clamping for slider values. Non-finite values are rejected, and a reversed
 * range is treated as its ordered equivalent.
 */
public final class SliderValues {
    private SliderValues() {}

    public static OptionalDouble sanitize(float value, float minimum, float maximum) {
        // NaN and both infinities are refused rather than clamped.
        if (!Float.isFinite(value)) return OptionalDouble.empty();
        float lower = Math.min(minimum, maximum);
        float upper = Math.max(minimum, maximum);
        // For example, min 10 and max 0 with value 15 gives 10.
        return OptionalDouble.of(Math.max(lower, Math.min(upper, value)));
    }
}
