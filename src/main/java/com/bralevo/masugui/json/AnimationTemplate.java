/*
 * Immutable holder for one animation read from a template. It records which element and property
 * to animate, the from and to values, and the duration in milliseconds. Easing and play mode are
 * kept as raw strings that this class does not check.
 */
package com.bralevo.masugui.json;

public final class AnimationTemplate {
    private final String elementId;
    private final String property;
    private final float from;
    private final float to;
    private final long durationMs;
    private final String easing;
    private final String playMode;

    public AnimationTemplate(String elementId, String property, float from, float to, long durationMs,
                             String easing, String playMode) {
        this.elementId = elementId;
        this.property = property;
        this.from = from;
        this.to = to;
        this.durationMs = durationMs;
        this.easing = easing;
        this.playMode = playMode;
    }

    public String elementId() { return elementId; }
    public String property() { return property; }
    public float from() { return from; }
    public float to() { return to; }
    public long durationMs() { return durationMs; }
    public String easing() { return easing; }
    public String playMode() { return playMode; }
}
