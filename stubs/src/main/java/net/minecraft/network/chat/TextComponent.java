// Stand-in for Minecraft 1.18.2's TextComponent: a literal text component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TextComponent implements MutableComponent {
    /** EMPTY: an empty text. */
    public static final Component f_131282_ = new TextComponent("");

    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    /**
     * This stub throws on a null text, style or sibling, where Minecraft's text components store
     * them without a check.
     */
    public TextComponent(String text) {
        this.text = Objects.requireNonNull(text, "text");
    }

    @Override
    public String getContents() {
        return text;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_130948_(Style newStyle) {
        this.style = Objects.requireNonNull(newStyle, "style");
        return this;
    }

    @Override
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling, "sibling"));
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        TextComponent copy = new TextComponent(text);
        copy.style = style;
        for (Component sibling : siblings) {
            copy.siblings.add(sibling.m_6881_());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof TextComponent component && component.text.equals(text)
                && component.style.equals(style) && component.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, style, siblings);
    }

    @Override
    public String toString() {
        return "TextComponent{text='" + text + "', siblings=" + siblings + ", style=" + style + "}";
    }
}
