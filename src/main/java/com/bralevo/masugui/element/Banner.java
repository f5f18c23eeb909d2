package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * A one-line status strip whose kind (info, good, warn, bad) picks its themed face. Feature
 * level 2.
 */
public final class Banner extends GuiElement {

    /** Fixed banner height in pixels; the renderer draws this height whatever the box says. */
    private static final int HEIGHT = 14;

    /**
     * Banner kind. Constant names are stored in NBT via name(), so renaming one changes the stored
     * value and older tags then parse back as INFO.
     */
    public enum Kind {
        INFO, GOOD, WARN, BAD
    }

    private Component text = TextComponent.f_131282_;
    private Kind kind = Kind.INFO;

    public Banner(final String id, final int x, final int y, final int width) {
        // The height is always HEIGHT; only the width is supplied.
        super(id, x, y, width, HEIGHT);
    }

    /**
     * Matching ignores case; a null, empty or unknown name returns INFO.
     */
    public static Kind parseKind(final String name) {
        for (final Kind kind : Kind.values()) {
            if (kind.name().equalsIgnoreCase(name)) {
                return kind;
            }
        }
        return Kind.INFO;
    }

    public Banner text(final Component text) {
        this.text = text;
        return this;
    }

    public Banner kind(final Kind kind) {
        this.kind = kind;
        return this;
    }

    public Component text() {
        return this.text;
    }

    public Kind kind() {
        return this.kind;
    }

    @Override
    public ElementType getType() {
        return ElementType.BANNER;
    }

    @Override
    public int requiredFeatureLevel() {
        return 2;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128359_("Text", Nbt.writeComponent(this.text));
        tag.m_128359_("Kind", this.kind.name());
    }

    public static Banner fromNbt(final String id, final CompoundTag tag) {
        final Banner banner = new Banner(id, tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("W"));
        banner.text = Nbt.readComponent(tag, "Text");
        banner.kind = parseKind(tag.m_128461_("Kind"));
        return banner;
    }
}
