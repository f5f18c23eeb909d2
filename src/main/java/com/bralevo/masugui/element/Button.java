package com.bralevo.masugui.element;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * A push button with a label, an enabled state, a style and an optional confirm message; clicks
 * reach the server-side {@link #onClick} handler.
 */
public final class Button extends GuiElement {

    private Component label = TextComponent.f_131282_;
    private boolean enabled = true;
    /** Used by the LEGACY style only, like the gradient and flat settings. */
    private int backgroundColor = 0xFF555555;
    /**
     * The end color is only meaningful while hasGradient is set; the two are written and restored
     * together.
     */
    private int gradientEndColor;
    private boolean hasGradient;
    private boolean flat;
    private ButtonStyle style = ButtonStyle.LEGACY;
    /** Never null; empty means the click is sent without asking. */
    private String confirmMessage = "";
    /**
     * The fallback icon and the handler are never written to NBT, so a button rebuilt by fromNbt
     * has neither.
     */
    private transient ItemStack fallbackIcon;
    private transient Consumer<ServerPlayer> clickHandler;

    public Button(final String id, final int x, final int y, final int width, final int height) {
        super(id, x, y, width, height);
    }

    public Button label(final Component label) {
        this.label = label;
        return this;
    }

    /**
     * A disabled button ignores clicks on the client and the server refuses its CLICK.
     */
    public Button enabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Button backgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Fades from the background color to the given end color.
     */
    public Button gradient(final int endColor) {
        this.gradientEndColor = endColor;
        this.hasGradient = true;
        return this;
    }

    public Button flat() {
        this.flat = true;
        return this;
    }

    public Button style(final ButtonStyle style) {
        this.style = style;
        return this;
    }

    /**
     * Asks the player to confirm the message before the click is sent. A null message is stored
     * as empty, so confirmMessage() is never null.
     */
    public Button confirm(final String message) {
        this.confirmMessage = message != null ? message : "";
        return this;
    }

    /**
     * Fallback icon; kept on the server only, not written to NBT. The stack is copied.
     */
    public Button fallbackIcon(final ItemStack icon) {
        this.fallbackIcon = icon.m_41777_();
        return this;
    }

    /**
     * Server-side click handler; transient, so fromNbt leaves it null.
     */
    public Button onClick(final Consumer<ServerPlayer> handler) {
        this.clickHandler = handler;
        return this;
    }

    public Component label() {
        return this.label;
    }

    public boolean enabled() {
        return this.enabled;
    }

    public int backgroundColor() {
        return this.backgroundColor;
    }

    public int gradientEndColor() {
        return this.gradientEndColor;
    }

    public boolean hasGradient() {
        return this.hasGradient;
    }

    public boolean isFlat() {
        return this.flat;
    }

    public ButtonStyle style() {
        return this.style;
    }

    public String confirmMessage() {
        return this.confirmMessage;
    }

    /** May be null when none was set. */
    public ItemStack fallbackIcon() {
        return this.fallbackIcon;
    }

    public Consumer<ServerPlayer> clickHandler() {
        return this.clickHandler;
    }

    @Override
    public ElementType getType() {
        return ElementType.BUTTON;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128359_("Label", Nbt.writeComponent(this.label));
        tag.m_128379_("Enabled", this.enabled);
        tag.m_128405_("BgColor", this.backgroundColor);
        // The presence of GradientEnd is what turns the gradient on in fromNbt.
        if (this.hasGradient) {
            tag.m_128405_("GradientEnd", this.gradientEndColor);
        }
        if (this.flat) {
            tag.m_128379_("Flat", true);
        }
        // LEGACY is never written; a missing Style key parses back to LEGACY.
        if (this.style != ButtonStyle.LEGACY) {
            tag.m_128359_("Style", this.style.name());
        }
        if (!this.confirmMessage.isEmpty()) {
            tag.m_128359_("Confirm", this.confirmMessage);
        }
    }

    public static Button fromNbt(final String id, final CompoundTag tag) {
        final Button button = new Button(id, tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"));
        button.label = Nbt.readComponent(tag, "Label");
        // A missing Enabled key reads as true, the field default.
        button.enabled = !tag.m_128441_("Enabled") || tag.m_128471_("Enabled");
        button.backgroundColor = tag.m_128451_("BgColor");
        if (tag.m_128441_("GradientEnd")) {
            button.hasGradient = true;
            button.gradientEndColor = tag.m_128451_("GradientEnd");
        }
        button.flat = tag.m_128471_("Flat");
        button.style = ButtonStyle.parse(tag.m_128461_("Style"));
        // An absent key reads as the empty string, which keeps confirmMessage non-null.
        button.confirmMessage = tag.m_128461_("Confirm");
        return button;
    }
}
