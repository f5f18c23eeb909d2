/*
 * Immutable value for a whole GUI definition: size, title, background, fallback type, maximum
 * distance, player inventory position, theme, element templates and animations. The shorter
 * constructor forwards to the full one with an empty theme, so both paths share the same
 * normalization.
 */
package com.bralevo.masugui.json;

import java.util.Collections;
import java.util.List;

/**
 * Immutable representation of a complete GUI definition.
 */
public final class GuiTemplate {
    private final int version;
    private final int width;
    private final int height;
    private final String titleTemplate;
    private final String backgroundTexture;
    private final String fallbackType;
    private final int maxDistance;
    private final int playerInventoryY;
    private final String theme;
    private final List<ElementTemplate> elements;
    private final List<AnimationTemplate> animations;

    public GuiTemplate(int version, int width, int height, String titleTemplate,
                       String backgroundTexture, String fallbackType, int maxDistance,
                       int playerInventoryY,
                       List<ElementTemplate> elements, List<AnimationTemplate> animations) {
        this(version, width, height, titleTemplate, backgroundTexture, fallbackType,
                maxDistance, playerInventoryY, "", elements, animations);
    }

    public GuiTemplate(int version, int width, int height, String titleTemplate,
                       String backgroundTexture, String fallbackType, int maxDistance,
                       int playerInventoryY, String theme,
                       List<ElementTemplate> elements, List<AnimationTemplate> animations) {
        this.version = version;
        this.width = width;
        this.height = height;
        this.titleTemplate = titleTemplate;
        this.backgroundTexture = backgroundTexture;
        this.fallbackType = fallbackType;
        this.maxDistance = maxDistance;
        this.playerInventoryY = playerInventoryY;
        // A null theme becomes the empty string, so theme() never returns null.
        this.theme = theme != null ? theme : "";
        // unmodifiableList wraps the caller's list as a read-only view, not a copy, so later
        // changes to that list still show through elements(). A null elements list throws
        // NullPointerException here, because unlike animations it gets no default.
        this.elements = Collections.unmodifiableList(elements);
        // A null animations list becomes an empty list, so a template without animations can be
        // iterated without a null check.
        this.animations = animations != null ? Collections.unmodifiableList(animations) : Collections.emptyList();
    }

    public int version() { return version; }
    public int width() { return width; }
    public int height() { return height; }
    public String titleTemplate() { return titleTemplate; }
    public String backgroundTexture() { return backgroundTexture; }
    public String fallbackType() { return fallbackType; }
    public int maxDistance() { return maxDistance; }
    public int playerInventoryY() { return playerInventoryY; }
    public String theme() { return theme; }
    public List<ElementTemplate> elements() { return elements; }
    public List<AnimationTemplate> animations() { return animations; }
}
