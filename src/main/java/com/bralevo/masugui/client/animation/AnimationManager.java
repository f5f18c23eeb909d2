/*
 * Tracks running animations for client GUI elements, keyed by element id, with at most one
 * animation per property. Callers register an animation, read its current value each frame with a
 * fallback, and call tick to drop finished ones. All state is static and shared.
 */
package com.bralevo.masugui.client.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class AnimationManager {

    private static final Map<String, List<ElementAnimation>> animations = new ConcurrentHashMap<>();

    /**
     * Any animation already on the same property of this element is removed first, so the new one
     * replaces it and starts from its own start time.
     */
    public static void addAnimation(ElementAnimation animation) {
        animations.computeIfAbsent(animation.elementId(), k -> new ArrayList<>())
                .removeIf(a -> a.property() == animation.property());
        animations.get(animation.elementId()).add(animation);
    }

    /**
     * Shorthand that plays once. Use the overload below for LOOP or PING_PONG.
     */
    public static void addAnimation(String elementId, AnimatedProperty property, float from, float to, long durationMs, Easing easing) {
        addAnimation(new ElementAnimation(elementId, property, from, to, durationMs, easing, ElementAnimation.PlayMode.PLAY_ONCE));
    }

    public static void addAnimation(String elementId, AnimatedProperty property, float from, float to, long durationMs, Easing easing, ElementAnimation.PlayMode mode) {
        addAnimation(new ElementAnimation(elementId, property, from, to, durationMs, easing, mode));
    }

    /**
     * Returns the first match, which is the only one because addAnimation keeps one per property.
     * Reading a PLAY_ONCE value is also what marks it finished.
     */
    public static float getAnimatedValue(String elementId, AnimatedProperty property, float defaultValue) {
        List<ElementAnimation> elementAnims = animations.get(elementId);
        if (elementAnims == null) {
            return defaultValue;
        }
        for (ElementAnimation anim : elementAnims) {
            if (anim.property() == property) {
                return anim.getCurrentValue();
            }
        }
        return defaultValue;
    }

    public static boolean hasAnimation(String elementId, AnimatedProperty property) {
        List<ElementAnimation> elementAnims = animations.get(elementId);
        if (elementAnims == null) {
            return false;
        }
        return elementAnims.stream().anyMatch(a -> a.property() == property);
    }

    /**
     * Drops animations flagged finished, then drops elements left with none. Only PLAY_ONCE
     * animations that were read past their end are flagged, so LOOP and PING_PONG entries stay
     * until replaced or cleared.
     */
    public static void tick() {
        animations.values().forEach(list -> list.removeIf(ElementAnimation::isFinished));
        animations.entrySet().removeIf(e -> e.getValue().isEmpty());
    }

    public static void clear() {
        animations.clear();
    }

    public static void clearForElement(String elementId) {
        animations.remove(elementId);
    }
}
