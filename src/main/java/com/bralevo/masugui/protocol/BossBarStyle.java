/*
 * Immutable boss bar styling made of a theme name, an optional fill colour and a layout name, with
 * its own network encoding. The constructor rejects a theme that ThemeId cannot parse (empty is
 * allowed), a blank layout, text over MAX_TEXT_LENGTH characters and a colour with alpha bits.
 * read instead repairs what it receives so the theme, colour and blank-layout checks pass: an
 * unparsable theme becomes empty, the colour is masked to 24 bits and a blank layout becomes
 * UNKNOWN_LAYOUT.
 */
package com.bralevo.masugui.protocol;

import com.bralevo.masugui.client.theme.ThemeId;

import java.util.Objects;
import java.util.OptionalInt;

import net.minecraft.network.FriendlyByteBuf;

public record BossBarStyle(String theme, OptionalInt fillColor, String layout) {

    public static final String PLATE = "plate";

    private static final String UNKNOWN_LAYOUT = "unknown";
    /**
     * Enforced by the constructor and passed to the buffer calls in both write and read.
     */
    private static final int MAX_TEXT_LENGTH = 64;

    public BossBarStyle(String theme, OptionalInt fillColor, String layout) {
        this.theme = Objects.requireNonNull(theme, "theme");
        this.fillColor = Objects.requireNonNull(fillColor, "fillColor");
        this.layout = Objects.requireNonNull(layout, "layout");
        if (!theme.isEmpty() && ThemeId.parse(theme).isEmpty()) {
            throw new IllegalArgumentException(
                    "Unknown boss bar theme '" + theme + "' (ledger, ledger_night or empty)");
        }
        if (layout.isBlank()) {
            throw new IllegalArgumentException("Boss bar layout must not be blank");
        }
        if (theme.length() > MAX_TEXT_LENGTH || layout.length() > MAX_TEXT_LENGTH) {
            throw new IllegalArgumentException(
                    "Boss bar theme and layout are at most " + MAX_TEXT_LENGTH + " characters");
        }
        // Only the low 24 bits may be set: 0x3366CC passes, while 0xFF3366CC throws because its
        // top byte is non-zero.
        if (fillColor.isPresent() && (fillColor.getAsInt() & 0xFF000000) != 0) {
            throw new IllegalArgumentException("Boss bar fill colour must be RGB without alpha: "
                    + Integer.toHexString(fillColor.getAsInt()));
        }
    }

    public static BossBarStyle plate() {
        return new BossBarStyle("", OptionalInt.empty(), PLATE);
    }

    /**
     * A null theme becomes empty, which clears the theme; any other value still goes through the
     * constructor's checks.
     */
    public BossBarStyle withTheme(String newTheme) {
        return new BossBarStyle(newTheme == null ? "" : newTheme, fillColor, layout);
    }

    public BossBarStyle withFillColor(int rgb) {
        return new BossBarStyle(theme, OptionalInt.of(rgb), layout);
    }

    /**
     * The order must match read: theme, a presence flag, the colour only when that flag is true,
     * then layout.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130072_(theme, MAX_TEXT_LENGTH);
        buf.writeBoolean(fillColor.isPresent());
        if (fillColor.isPresent()) {
            buf.writeInt(fillColor.getAsInt());
        }
        buf.m_130072_(layout, MAX_TEXT_LENGTH);
    }

    public static BossBarStyle read(FriendlyByteBuf buf) {
        String sentTheme = buf.m_130136_(MAX_TEXT_LENGTH);
        String theme = ThemeId.parse(sentTheme).isPresent() ? sentTheme : "";
        OptionalInt fillColor = buf.readBoolean()
                ? OptionalInt.of(buf.readInt() & 0x00FFFFFF)
                : OptionalInt.empty();
        String sentLayout = buf.m_130136_(MAX_TEXT_LENGTH);
        return new BossBarStyle(theme, fillColor, sentLayout.isBlank() ? UNKNOWN_LAYOUT : sentLayout);
    }
}
