/*
 * Describes one card tile as an immutable record with copy-style modifiers and an NBT form. Each
 * selected, dimmed or with method builds a new Card that differs in one or two components. toNbt
 * writes Title and Subtitle always. It writes the other entries only when they differ from their
 * "none" values: an icon for which m_41619_ is true, an empty badge, negative progress, false
 * flags, an empty tooltip or a zero swatch. fromNbt rebuilds a Card from whichever keys are
 * present.
 */
package com.bralevo.masugui.element.data;

import com.bralevo.masugui.element.Nbt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;

/** A tile of a card grid: icon, title, subtitle, an optional coloured {@code badge}
 *  ({@link #withCheck} sets it to "check"), an optional progress fraction (&lt; 0 = none)
 *  and a tooltip. {@code swatch} is an optional colour (ARGB) for the tile; 0 = none. */
public record Card(ItemStack icon, Component title, Component subtitle, String badge,
                   int badgeColor, float progress, boolean selected, boolean dim,
                   List<Component> tooltip, int swatch) {

    /** Convenience constructor with no swatch. */
    public Card(ItemStack icon, Component title, Component subtitle, String badge,
                int badgeColor, float progress, boolean selected, boolean dim, List<Component> tooltip) {
        // Sets swatch to 0, which toNbt treats as no swatch and leaves out.
        this(icon, title, subtitle, badge, badgeColor, progress, selected, dim, tooltip, 0);
    }

    public static Card of(ItemStack icon, String title, String subtitle) {
        // Starts with no badge, progress -1 (none), unselected, not dimmed and an empty immutable
        // tooltip.
        return new Card(icon, new TextComponent(title), new TextComponent(subtitle), "", 0, -1f, false, false, List.of());
    }

    public Card selected(boolean s) { return new Card(icon, title, subtitle, badge, badgeColor, progress, s, dim, tooltip, swatch); }
    public Card dimmed(boolean d) { return new Card(icon, title, subtitle, badge, badgeColor, progress, selected, d, tooltip, swatch); }
    public Card withBadge(String text, int color) { return new Card(icon, title, subtitle, text, color, progress, selected, dim, tooltip, swatch); }
    /**
     * Clearing the check sets the badge to an empty string, so toNbt drops both Badge and
     * BadgeColor. The colour is 0 in either case.
     */
    public Card withCheck(boolean checked) { return new Card(icon, title, subtitle, checked ? "check" : "", 0, progress, selected, dim, tooltip, swatch); }
    public Card withProgress(float p) { return new Card(icon, title, subtitle, badge, badgeColor, p, selected, dim, tooltip, swatch); }
    /**
     * This is the only modifier that copies the list it receives. The others pass the current
     * tooltip reference along unchanged.
     */
    public Card withTooltip(List<Component> lines) { return new Card(icon, title, subtitle, badge, badgeColor, progress, selected, dim, new ArrayList<>(lines), swatch); }
    /** The tile's colour sample, ARGB. */
    public Card withSwatch(int argb) { return new Card(icon, title, subtitle, badge, badgeColor, progress, selected, dim, tooltip, argb); }

    public CompoundTag toNbt() {
        var tag = new CompoundTag();
        if (!icon.m_41619_()) tag.m_128365_("Icon", Nbt.writeItem(icon));
        tag.m_128359_("Title", Nbt.writeComponent(title));
        tag.m_128359_("Subtitle", Nbt.writeComponent(subtitle));
        // BadgeColor is written only together with a non-empty badge, so a colour set on an empty
        // badge is lost on the round trip.
        if (!badge.isEmpty()) { tag.m_128359_("Badge", badge); tag.m_128405_("BadgeColor", badgeColor); }
        // A progress of 0 is kept. A value such as -0.5 is not written and comes back from fromNbt
        // as -1.
        if (progress >= 0f) tag.m_128350_("Progress", progress);
        if (selected) tag.m_128379_("Selected", true);
        if (dim) tag.m_128379_("Dim", true);
        if (!tooltip.isEmpty()) tag.m_128365_("Tooltip", Nbt.writeComponents(tooltip));
        if (swatch != 0) tag.m_128405_("Swatch", swatch);
        return tag;
    }

    public static Card fromNbt(CompoundTag tag) {
        // Progress is read as a float only when the key check on Progress passes. Otherwise -1
        // restores the no-progress state.
        return new Card(
                Nbt.readItem(tag, "Icon"),
                Nbt.readComponent(tag, "Title"),
                Nbt.readComponent(tag, "Subtitle"),
                tag.m_128461_("Badge"),
                tag.m_128451_("BadgeColor"),
                tag.m_128441_("Progress") ? tag.m_128457_("Progress") : -1f,
                tag.m_128471_("Selected"),
                tag.m_128471_("Dim"),
                Nbt.readComponents(tag, "Tooltip"),
                tag.m_128451_("Swatch"));
    }
}
