package com.bralevo.masugui.client.animation;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * How an animation's progress maps to its value, for t from 0 to 1.
 */
@OnlyIn(Dist.CLIENT)
public enum Easing {
    LINEAR,
    EASE_OUT;

    public float apply(float t) {
        return this == EASE_OUT ? 1.0F - (1.0F - t) * (1.0F - t) : t;
    }

    /**
     * Matching ignores case; an unknown or null name returns LINEAR, never null.
     */
    public static Easing fromName(String name) {
        for (Easing easing : values()) {
            if (easing.name().equalsIgnoreCase(name)) {
                return easing;
            }
        }
        return LINEAR;
    }
}
