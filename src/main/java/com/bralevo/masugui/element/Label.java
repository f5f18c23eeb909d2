/*
 * Describes a text element whose chained setters set the text, alignment, color, scale, shadow,
 * width limit, wrapping, role and an optional item icon, and whose getters expose them for
 * drawing. writeElementData stores this state under fixed keys, and fromNbt rebuilds a Label from
 * the same keys. MaxWidth, Wrap, Role and Icon are written only when they differ from their
 * defaults. The reader maps each absent entry back to the default the field starts with, so an
 * entry left unwritten and an unset field give the same Label.
 */
package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;

/**
 * 文字元素；{@link #fromNbt} 從 NBT 還原狀態。
 */
public final class Label extends GuiElement {

    /**
     * Icon box size in px.
     */
    public static final int ICON_SIZE = 10;

    /**
     * Visual role of the text.
     */
    public enum Role {
        NONE, INK, LABEL, MUTED, TITLE, PRICE, GOOD, BAD;

        /**
         * Matches the constant names case-insensitively. Any name that matches none, including
         * null, yields NONE instead of throwing as valueOf would, so a tag without a Role entry
         * restores NONE.
         */
        public static Role parse(String name) {
            for (final Role role : values()) {
                if (role.name().equalsIgnoreCase(name)) {
                    return role;
                }
            }
            return NONE;
        }
    }

    /**
     * Starts as empty text, and fromNbt falls back to it when the Text entry does not parse into a
     * component.
     */
    private Component text = TextComponent.f_131282_;
    private boolean centered;
    private int color = 0xFFFFFF;
    private float scale = 1.0F;
    private boolean shadow = true;
    /**
     * Only positive values reach the tag, so zero and negative limits both travel as an absent
     * MaxWidth entry.
     */
    private int maxWidth;
    private boolean wrap;
    private Role role = Role.NONE;
    private ItemStack icon = ItemStack.f_41583_;

    public Label(final String id, final int x, final int y) {
        // Width starts at 0 and height at 9; neither is derived from the text that is set later.
        super(id, x, y, 0, 9);
    }

    public Label text(final Component text) {
        this.text = text;
        return this;
    }

    public Label centered() {
        this.centered = true;
        return this;
    }

    public Label color(final int color) {
        this.color = color;
        return this;
    }

    public Label scale(final float scale) {
        this.scale = scale;
        return this;
    }

    /**
     * Maximum width in pixels; 0 means none.
     */
    public Label maxWidth(final int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Label wrap(final boolean wrap) {
        this.wrap = wrap;
        return this;
    }

    public Label shadow(final boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public Label role(final Role role) {
        this.role = role;
        return this;
    }

    /**
     * Optional icon; the stack is copied.
     */
    public Label icon(final ItemStack icon) {
        // Because the stack is copied, later changes to the caller's stack do not change what this
        // label holds or serialises.
        this.icon = icon.m_41777_();
        return this;
    }

    public Component text() {
        return this.text;
    }

    public boolean isCentered() {
        return this.centered;
    }

    public int color() {
        return this.color;
    }

    public float scale() {
        return this.scale;
    }

    public boolean hasShadow() {
        return this.shadow;
    }

    public int maxWidth() {
        return this.maxWidth;
    }

    public boolean wraps() {
        return this.wrap;
    }

    public Role role() {
        return this.role;
    }

    public ItemStack icon() {
        return this.icon;
    }

    @Override
    public ElementType getType() {
        return ElementType.LABEL;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        // Text and the flags up to Shadow are written every time. The entries after them are
        // skipped at their defaults, so fromNbt must treat each missing one as that default.
        tag.m_128359_("Text", Component.Serializer.m_130703_(this.text));
        tag.m_128379_("Centered", this.centered);
        tag.m_128405_("Color", this.color);
        tag.m_128350_("Scale", this.scale);
        tag.m_128379_("Shadow", this.shadow);
        if (this.maxWidth > 0) {
            tag.m_128405_("MaxWidth", this.maxWidth);
        }
        if (this.wrap) {
            tag.m_128379_("Wrap", true);
        }
        if (this.role != Role.NONE) {
            tag.m_128359_("Role", this.role.name());
        }
        if (!this.icon.m_41619_()) {
            tag.m_128365_("Icon", Nbt.writeItem(this.icon));
        }
    }

    public static Label fromNbt(final String id, final CompoundTag tag) {
        // X, Y, W and H are not written by this class's writeElementData, yet they are read here
        // from the same tag as the label entries.
        final Label label = new Label(id, tag.m_128451_("X"), tag.m_128451_("Y"));
        label.width = tag.m_128451_("W");
        label.height = tag.m_128451_("H");
        final Component text = Component.Serializer.m_130701_(tag.m_128461_("Text"));
        label.text = text != null ? text : TextComponent.f_131282_;
        label.centered = tag.m_128471_("Centered");
        label.color = tag.m_128451_("Color");
        // A tag without Scale restores 1.0, the field default, not zero.
        label.scale = tag.m_128441_("Scale") ? tag.m_128457_("Scale") : 1.0F;
        // A missing Shadow entry means true, matching the field default; only an explicit false
        // turns the shadow off.
        label.shadow = !tag.m_128441_("Shadow") || tag.m_128471_("Shadow");
        label.maxWidth = tag.m_128451_("MaxWidth");
        label.wrap = tag.m_128471_("Wrap");
        label.role = Role.parse(tag.m_128461_("Role"));
        // Nbt.readItem gives the empty stack when there is no Icon entry, which matches the icon
        // field's starting value.
        label.icon = Nbt.readItem(tag, "Icon");
        return label;
    }
}
