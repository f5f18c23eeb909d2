package com.bralevo.masugui.element;

/**
 * The wire type of a {@link GuiElement}; each constant has one element class and one descriptor
 * on each side.
 *
 * <p>The constant's {@code name()} is written as {@code Type} in the NBT and matched by the JSON
 * {@code type} key, so renaming a constant changes the wire format.</p>
 */
public enum ElementType {
    ITEM_GRID,
    ITEM_DISPLAY,
    BUTTON,
    LABEL,
    TEXT_FIELD,
    PANEL,
    DIVIDER,
    PROGRESS_BAR,
    IMAGE,
    SCROLL_PANEL,
    CHECKBOX,
    SLIDER,
    TAB_BAR,
    DROPDOWN,
    PLAYER_HEAD,
    WINDOW,
    SECTION,
    LIST,
    SIDEBAR,
    CARD_GRID,
    STEPPER,
    SWITCH,
    SEGMENTED,
    KEY_VALUE,
    BANNER,
    STATUS_BAR
}
