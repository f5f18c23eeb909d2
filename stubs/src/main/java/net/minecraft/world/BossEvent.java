// Stand-in for Minecraft 1.18.2's BossEvent: a boss bar's id, name, colour, overlay and progress.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected float progress = 1.0F;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID m_18860_() {
        return id;
    }

    public Component m_18861_() {
        return name;
    }

    public BossBarColor m_18862_() {
        return color;
    }

    public BossBarOverlay m_18863_() {
        return overlay;
    }

    public float m_142717_() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    /** PROGRESS is a plain bar; NOTCHED_n is split into n segments. */
    public enum BossBarOverlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
}
