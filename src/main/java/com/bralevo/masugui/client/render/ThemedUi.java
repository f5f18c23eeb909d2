package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.theme.ThemeColors;
import com.bralevo.masugui.client.theme.ThemeId;
import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.client.theme.ThemeSkin;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The theme-aware toolkit over {@link ModernUi}'s structural drawing.
 *
 * <ul>
 *   <li><b>Ink</b>, {@link #palette()}: the theme's text colors, used by {@link #bodyText} and
 *       {@link #buttonInk}.</li>
 *   <li><b>Skin</b>, {@link #region}, {@link #frame}, {@link #fixed}: surfaces and controls drawn
 *       through {@link ThemeSkin}.</li>
 *   <li><b>Data color</b>, {@link #dataColor}/{@link #dotColor}: a block's own color, adapted for
 *       contrast on the theme's surface.</li>
 * </ul>
 *
 * <p>Dark-panel exemption: rectangles reported through {@link #markPanel} or {@link #markWell}
 * keep dark-theme ink ({@link ThemePalette#LEDGER_NIGHT}) and unadapted colors.
 *
 * <p>Opacity: {@link #beginFrame} resets it to 1.0 and {@link #setOpacity} sets it for the skin,
 * the {@link #faded} colors and the {@link #bodyText}/{@link #woodText} lettering.
 */
@OnlyIn(Dist.CLIENT)
public final class ThemedUi {
    /** live only inside a single render pass; cleared by {@link #beginFrame} */
    private static final List<int[]> darkSurfaces = new ArrayList<>();
    /**
     * Shared by every themed draw until the next setOpacity or beginFrame, so one element's fade
     * carries over to whatever is drawn after it unless it is reset.
     */
    private static float opacity = 1f;

    /** Below this opacity text is skipped. */
    private static final float MIN_TEXT_OPACITY = 0.02f;
    /** A fill counts as a "panel" once its luminance is below this. */
    private static final double DARK_PANEL_LUMINANCE = 0.25;
    /** Fills with less alpha than this are not panels. */
    private static final int OPAQUE_ENOUGH_ALPHA = 128;

    private ThemedUi() {}

    /** Call at the top of every frame that draws themed UI. */
    public static void beginFrame() {
        // Panels reported in the previous frame must not exempt text in this one. A panel only
        // counts for text drawn after it is marked in the same frame.
        darkSurfaces.clear();
        setOpacity(1f);
    }

    /** Clamps an element's opacity to [0, 1] and applies it to the skin and to themed lettering. */
    public static void setOpacity(float elementOpacity) {
        // Out-of-range values are pinned rather than rejected, so 1.5 becomes 1 and -0.2 becomes
        // 0. The skin receives the clamped value.
        opacity = Math.max(0f, Math.min(1f, elementOpacity));
        ThemeSkin.setOpacity(opacity);
    }

    /** Reports a drawn block whose fill is opaque and dark enough to be a panel. Only
     * light-surfaced themes record it. */
    public static void markPanel(int x1, int y1, int x2, int y2, int backgroundArgb) {
        // Dark-surfaced themes never record panels this way. The unsigned shift gives the alpha as
        // 0..255, and fills below 128 are too see-through to count.
        if (!theme().lightSurface() || (backgroundArgb >>> 24) < OPAQUE_ENOUGH_ALPHA) return;
        // Only the RGB part is measured, so alpha does not affect the luminance.
        if (ThemeColors.luminance(backgroundArgb & 0xFFFFFF) < DARK_PANEL_LUMINANCE) {
            darkSurfaces.add(new int[] {x1, y1, x2, y2});
        }
    }

    /** Draws the palette's icon fade over a square icon, in front of it (z 300). */
    public static void fadeIcon(PoseStack pose, int x, int y, int size) {
        pose.m_85836_();
        pose.m_85837_(0, 0, 300);
        // The fade's palette is chosen at the icon's top-left corner, so the icon switches to the
        // dark palette only when that corner lies on a reported panel.
        ModernUi.fill(pose, x, y, x + size, y + size, paletteAt(x, y).iconFade());
        pose.m_85849_();
    }

    /** The ink palette for what sits at (x, y): the dark palette on a reported dark panel, else
     * the theme's own. */
    public static ThemePalette paletteAt(float x, float y) {
        // Only panels marked earlier in the current frame can switch the palette.
        return onDarkPanel(x, y) ? ThemePalette.LEDGER_NIGHT : palette();
    }

    /** Declares a dark panel a block draws over a window's surface, regardless of theme. */
    public static void markWell(int x1, int y1, int x2, int y2) {
        // Unlike markPanel, this records the panel even on dark-surfaced themes and without
        // checking color or alpha.
        darkSurfaces.add(new int[] {x1, y1, x2, y2});
    }

    /** Adapts the explicit colors of a text line for the theme's surface, unless the line sits on
     * a dark panel. */
    public static FormattedCharSequence surfaceStyled(FormattedCharSequence line, float x, float y) {
        // The panel test is made once, at the line's start point, and not per glyph.
        if (onDarkPanel(x, y)) return line;
        boolean light = theme().lightSurface();
        // The surface flag is read now, but each style is adapted only when the returned sequence
        // is consumed.
        return sink -> line.m_13731_((index, style, codePoint) ->
                sink.m_6411_(index, adaptStyle(style, light), codePoint));
    }

    private static Style adaptStyle(Style style, boolean lightSurface) {
        TextColor color = style.m_131135_();
        // A style with no explicit color keeps the text's base ink, so it is left as it is.
        if (color == null) return style;
        return style.m_131148_(TextColor.m_131266_(
                ThemeColors.adaptStyledRgb(color.m_131265_(), lightSurface)));
    }

    /** A data color adapted for the surface at (x, y): on a dark panel it is adapted as for a
     * dark surface. */
    public static int dataColorAt(int rgb, int fallbackArgb, float x, float y) {
        // Pure black counts as "no color" and returns the fallback as given, without forcing it
        // opaque.
        if ((rgb & 0xFFFFFF) == 0) return fallbackArgb;
        // A dark panel overrides a light theme, so the color is adapted as for a dark surface.
        boolean light = theme().lightSurface() && !onDarkPanel(x, y);
        return 0xFF000000 | ThemeColors.adaptRgb(rgb, light);
    }

    private static boolean onDarkPanel(float x, float y) {
        // Rectangles are half-open: x2 and y2 are outside. Any one match is enough.
        for (int[] panel : darkSurfaces) {
            if (x >= panel[0] && x < panel[2] && y >= panel[1] && y < panel[3]) return true;
        }
        return false;
    }

    /** Applies the current opacity to an explicit color. */
    public static int faded(int argb) {
        // Uses the opacity current at the time of the call, not at draw time.
        return RenderHelper.applyOpacity(argb, opacity);
    }

    /** A change-dot's color: the standard green, red and yellow/gold colors map to the palette's
     * good, bad and price inks; anything else is adapted as a data color. */
    public static int dotColor(int rgb) {
        ThemePalette palette = palette();
        // Alpha is ignored when matching, and both the darker and brighter form of each standard
        // color map to the same ink. Colorless input falls through to the muted fallback.
        return switch (rgb & 0xFFFFFF) {
            case 0x00AA00, 0x55FF55 -> palette.good();
            case 0xAA0000, 0xFF5555 -> palette.bad();
            case 0xFFAA00, 0xFFFF55 -> palette.price();
            default -> dataColor(rgb, palette.muted());
        };
    }

    public static ThemeId theme() {
        return ClientGuiState.theme();
    }

    public static ThemePalette palette() {
        return theme().palette();
    }

    /** Stretches one skin region over a rectangle. */
    public static void region(PoseStack pose, ThemeRegion region, int x, int y, int width, int height) {
        ThemeSkin.draw(pose, theme(), region, x, y, width, height);
    }

    /** Draws one skin region as a frame over a rectangle. */
    public static void frame(PoseStack pose, ThemeRegion region, int x, int y, int width, int height) {
        ThemeSkin.drawFrame(pose, theme(), region, x, y, width, height);
    }

    /** Draws one skin region at its fixed size (see {@link ThemeSkin#drawFixed}). */
    public static void fixed(PoseStack pose, ThemeRegion region, int x, int y) {
        ThemeSkin.drawFixed(pose, theme(), region, x, y);
    }

    /** Draws a fixed-size region centered inside a larger hit area. */
    public static void fixedCentered(PoseStack pose, ThemeRegion region, int x, int y, int width, int height) {
        // Integer division puts an odd leftover pixel on the right or bottom. A 14-wide area and a
        // 9-unit region give an offset of 2. A region larger than the area gets a negative offset.
        fixed(pose, region,
                x + (width - region.widthUnits()) / 2,
                y + (height - region.heightUnits()) / 2);
    }

    /**
     * A block's own color adapted for contrast on the theme's surface, made fully opaque.
     * {@code fallbackArgb} is returned for colorless ({@code 0}) inputs.
     */
    public static int dataColor(int rgb, int fallbackArgb) {
        // This ignores dark panels. Use dataColorAt when the color may sit on one.
        if ((rgb & 0xFFFFFF) == 0) return fallbackArgb;
        return 0xFF000000 | ThemeColors.adaptRgb(rgb, theme().lightSurface());
    }

    /** Body text at scale 1. */
    public static void bodyText(PoseStack pose, Font font, Component text, float x, float y,
                                int maxWidth, ModernUi.Align align, int argb) {
        bodyText(pose, font, text, x, y, maxWidth, align, argb, 1f);
    }

    /** Body text: faded ink with the palette's body shadow and surface-adapted styled colors;
     * skipped when nearly transparent. */
    public static void bodyText(PoseStack pose, Font font, Component text, float x, float y,
                                int maxWidth, ModernUi.Align align, int argb, float fontScale) {
        // At near-zero opacity the shadow and glyphs would still be drawn, so the text is skipped
        // entirely.
        if (opacity < MIN_TEXT_OPACITY) return;
        ModernUi.drawText(pose, font, text, x, y, maxWidth, align, faded(argb), fontScale,
                palette().bodyShadow(), ThemedUi::surfaceStyled);
    }

    /** Lettering drawn straight onto window wood, shadowed and faded with the current opacity. */
    public static void woodText(PoseStack pose, Font font, Component text, float x, float y,
                                int maxWidth, ModernUi.Align align, int argb, float fontScale) {
        if (opacity < MIN_TEXT_OPACITY) return;
        // Always shadowed, and not surface-adapted, unlike bodyText.
        ModernUi.drawText(pose, font, text, x, y, maxWidth, align, faded(argb), fontScale, true);
    }

    /** The on/off switch, drawn from the theme's on or off region. */
    public static void toggle(PoseStack pose, int x, int y, boolean on) {
        region(pose, on ? ThemeRegion.SWITCH_ON : ThemeRegion.SWITCH_OFF, x, y, 20, 12);
    }

    public static void checkbox(PoseStack pose, int x, int y, boolean checked) {
        fixed(pose, ThemeRegion.CHECKBOX, x, y);
        // The check mark is inset 1px inside the box.
        if (checked) fixed(pose, ThemeRegion.CHECK, x + 1, y + 1);
    }

    public static void scrollbar(PoseStack pose, int x, int y, int width, int height,
                                 int visible, int total, int scroll, int maxScroll) {
        region(pose, ThemeRegion.SCROLL_TRACK, x, y, width, height);
        // Proportional thumb with an 8px minimum, and a total of 0 is treated as 1. Example:
        // height 100, 20 visible of 80 gives 25.
        int thumbHeight = Math.max(8, height * visible / Math.max(1, total));
        // With nothing to scroll the thumb stays at the top. Scroll 30 of 60 on a 100px track with
        // a 25px thumb gives an offset of 37.
        int thumbY = y + (maxScroll <= 0 ? 0 : (height - thumbHeight) * scroll / maxScroll);
        region(pose, ThemeRegion.SCROLL_THUMB, x, thumbY, width, thumbHeight);
    }

    /** Ink for a button label: secondary faces use the palette's button ink and shadow, disabled
     * faces read muted without shadow, all others use the wood ink with shadow. */
    public record ButtonInk(int argb, boolean shadow) {}

    /**
     * Opacity is baked into the ink here, so call this after setOpacity for the element.
     */
    public static ButtonInk buttonInk(ThemeRegion face) {
        ThemePalette palette = palette();
        return switch (face) {
            case BUTTON_SECONDARY, BUTTON_SECONDARY_HOVER ->
                    new ButtonInk(faded(palette.buttonInk()), palette.buttonShadow());
            case BUTTON_SECONDARY_DISABLED, BUTTON_PRIMARY_DISABLED, BUTTON_DANGER_DISABLED,
                 BUTTON_ACCENT_DISABLED -> new ButtonInk(faded(palette.muted()), false);
            default -> new ButtonInk(faded(palette.onWood()), true);
        };
    }
}
