// Stand-in for Minecraft 1.18.2's Style: colour, bold, italic, underlined, click and hover event; unset parts are null.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY. */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, ClickEvent clickEvent,
          HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** getColor; null when unset. */
    public TextColor m_131135_() {
        return color;
    }

    /** isItalic. */
    public boolean m_131161_() {
        return italic == Boolean.TRUE;
    }

    /** withColor. */
    public Style m_131148_(TextColor newColor) {
        return new Style(newColor, bold, italic, underlined, clickEvent, hoverEvent);
    }

    /** withColor of a ChatFormatting colour (a format that is no colour clears the colour). */
    public Style m_131140_(ChatFormatting formatting) {
        return m_131148_(formatting != null ? TextColor.m_131270_(formatting) : null);
    }

    Style withBold(Boolean newBold) {
        return new Style(color, newBold, italic, underlined, clickEvent, hoverEvent);
    }

    /** withItalic. */
    public Style m_131155_(Boolean newItalic) {
        return new Style(color, bold, newItalic, underlined, clickEvent, hoverEvent);
    }

    /** withUnderlined. */
    public Style m_131162_(Boolean newUnderlined) {
        return new Style(color, bold, italic, newUnderlined, clickEvent, hoverEvent);
    }

    /** withClickEvent. */
    public Style m_131142_(ClickEvent newClickEvent) {
        return new Style(color, bold, italic, underlined, newClickEvent, hoverEvent);
    }

    /** withHoverEvent. */
    public Style m_131144_(HoverEvent newHoverEvent) {
        return new Style(color, bold, italic, underlined, clickEvent, newHoverEvent);
    }

    /** Applies a ChatFormatting: a colour sets the colour, BOLD sets bold. */
    Style applyFormat(ChatFormatting formatting) {
        if (formatting.isColor()) {
            return m_131148_(TextColor.m_131270_(formatting));
        }
        return formatting == ChatFormatting.BOLD ? withBold(true) : this;
    }

    /** This style with its unset parts taken from the parent's (how children inherit). */
    Style applyTo(Style parent) {
        if (this == f_131099_) {
            return parent;
        }
        if (parent == f_131099_) {
            return this;
        }
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    TextColor color() {
        return color;
    }

    Boolean bold() {
        return bold;
    }

    Boolean italic() {
        return italic;
    }

    Boolean underlined() {
        return underlined;
    }

    ClickEvent clickEvent() {
        return clickEvent;
    }

    HoverEvent hoverEvent() {
        return hoverEvent;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Style style && Objects.equals(color, style.color)
                && Objects.equals(bold, style.bold) && Objects.equals(italic, style.italic)
                && Objects.equals(underlined, style.underlined) && Objects.equals(clickEvent, style.clickEvent)
                && Objects.equals(hoverEvent, style.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, clickEvent, hoverEvent);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", clickEvent=" + clickEvent + ", hoverEvent=" + hoverEvent + "}";
    }
}
