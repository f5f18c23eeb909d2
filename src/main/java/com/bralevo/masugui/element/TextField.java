package com.bralevo.masugui.element;

import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * A text input field with optional change and submit handlers on the server.
 */
public final class TextField extends GuiElement {

    /**
     * Both start empty rather than null, and fromNbt overwrites them from the stored keys.
     */
    private String placeholder = "";
    private String currentValue = "";
    /** Default maximum input length; change it with {@link #maxLength(int)}. */
    public static final int DEFAULT_MAX_LENGTH = 256;

    private int maxLength = DEFAULT_MAX_LENGTH;
    /** Modern styling: borderless recessed field with an accent focus border. */
    private boolean modern;
    /**
     * When true, draw a magnifier glyph at the field's left edge — the conventional search-box
     * affordance.
     */
    private boolean searchIcon;
    /**
     * Server-side change handler. Fired with (player, newText) when the text changes.
     */
    private transient BiConsumer<ServerPlayer, String> changeHandler;
    /**
     * Server-side submit handler. Fired with (player, finalText) when the player submits,
     * to signal a confirmed submission (e.g., to trigger a search).
     */
    private transient BiConsumer<ServerPlayer, String> submitHandler;

    public TextField(String id, int x, int y, int width, int height) {
        // Height is authored here, unlike the fixed-height elements.
        super(id, x, y, width, height);
    }

    /** Ghost text shown when the box is empty. */
    public TextField placeholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Snapshot value to pre-fill the box when the menu opens. */
    public TextField value(String value) {
        // This sets only the starting text. Besides this setter, only fromNbt assigns
        // currentValue.
        this.currentValue = value;
        return this;
    }

    public TextField maxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /** Borderless dark-recess look with an accent focus border. Default off = legacy. */
    public TextField modern(boolean modern) {
        this.modern = modern;
        return this;
    }

    /** Draw a magnifier glyph at the field's left edge (search-box affordance). Default off. */
    public TextField searchIcon(boolean searchIcon) {
        this.searchIcon = searchIcon;
        return this;
    }

    /**
     * Attach a server-side change handler. Fired with (player, newText) when the text changes.
     */
    public TextField onChanged(BiConsumer<ServerPlayer, String> handler) {
        // changeHandler and submitHandler are transient. Neither is written by writeElementData
        // nor set by fromNbt.
        this.changeHandler = handler;
        return this;
    }

    /**
     * Attach a server-side submit handler. Fired with (player, finalText) when the player
     * submits. Useful for triggering a search rather than live updates.
     */
    public TextField onSubmit(BiConsumer<ServerPlayer, String> handler) {
        // This is kept separate from onChanged, so a handler can wait for a confirmed submission
        // instead of reacting to every edit.
        this.submitHandler = handler;
        return this;
    }

    public String placeholder() {
        return placeholder;
    }

    public String currentValue() {
        return currentValue;
    }

    public int maxLength() {
        return maxLength;
    }

    public boolean modern() {
        return modern;
    }

    public boolean searchIcon() {
        return searchIcon;
    }

    public BiConsumer<ServerPlayer, String> changeHandler() {
        return changeHandler;
    }

    public BiConsumer<ServerPlayer, String> submitHandler() {
        return submitHandler;
    }

    @Override
    public ElementType getType() {
        return ElementType.TEXT_FIELD;
    }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128359_("Placeholder", placeholder);
        tag.m_128359_("CurrentValue", currentValue);
        // MaxLength is always written, yet fromNbt still accepts a missing key.
        tag.m_128405_("MaxLength", maxLength);
        // Flags are only written when set; an absent flag reads back false, so defaults add no bytes.
        if (modern) tag.m_128379_("Modern", true);
        if (searchIcon) tag.m_128379_("SearchIcon", true);
    }

    public static TextField fromNbt(String id, CompoundTag tag) {
        // A text field restores its full bounds from X, Y, W and H.
        TextField element = new TextField(id,
                tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"));
        element.placeholder = tag.m_128461_("Placeholder");
        element.currentValue = tag.m_128461_("CurrentValue");
        // A missing MaxLength key falls back to DEFAULT_MAX_LENGTH, which is 256.
        element.maxLength = tag.m_128441_("MaxLength") ? tag.m_128451_("MaxLength") : DEFAULT_MAX_LENGTH;
        // This pairs with the write side, which omits both flags when they are false.
        element.modern = tag.m_128471_("Modern");
        element.searchIcon = tag.m_128471_("SearchIcon");
        return element;
    }
}
