package com.bralevo.masugui.client.animation;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * An element property a template animation can drive.
 */
@OnlyIn(Dist.CLIENT)
public enum AnimatedProperty {
    OPACITY;

    /**
     * Matching ignores case; an unknown or null name returns null, and the caller skips the entry.
     */
    public static AnimatedProperty fromName(String name) {
        for (AnimatedProperty property : values()) {
            if (property.name().equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }
}
