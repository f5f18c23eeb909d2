package com.bralevo.masugui.client.api;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.render.PaneLayout;
import com.bralevo.masugui.client.render.WindowChrome;
import com.bralevo.masugui.client.render.WindowRenderer;
import com.bralevo.masugui.client.theme.ThemeColors;
import com.bralevo.masugui.client.theme.ThemeId;
import com.bralevo.masugui.client.theme.ThemeSkin;
import com.bralevo.masugui.client.theme.ThemeSurface;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws a theme's art: parts, icons, window frames, bodies, pop-up cards
 * and text, at a given surface opacity and text opacity.
 */
@OnlyIn(Dist.CLIENT)
public final class ThemePainter {

    /** Text fainter than this is not drawn. */
    private static final float MIN_TEXT_OPACITY = 0.02F;

    /** Origin passed when drawing the body surface. */
    private static final int BODY_ORIGIN_X = 30;
    private static final int BODY_ORIGIN_Y = 20;

    private final PoseStack pose;
    private final MasuTheme theme;
    private final float surfaceOpacity;
    private final float textOpacity;

    ThemePainter(PoseStack pose, MasuTheme theme, float surfaceOpacity, float textOpacity) {
        this.pose = pose;
        this.theme = theme;
        // Both opacities are kept within 0 to 1. For example, 1.5 becomes 1 and -0.2 becomes 0.
        this.surfaceOpacity = clamp(surfaceOpacity);
        this.textOpacity = clamp(textOpacity);
    }

    public MasuTheme theme() {
        return theme;
    }

    public ThemeTextColors colors() {
        return theme.colors();
    }

    public PoseStack pose() {
        return pose;
    }

    /** A copy of this painter drawing surfaces at {@code opacity}. Text opacity is kept. */
    public ThemePainter withSurfaceOpacity(float opacity) {
        // The copy shares the same pose, so transforms on one show in the other.
        return new ThemePainter(pose, theme, opacity, this.textOpacity);
    }

    /** A copy of this painter drawing text and icons at {@code opacity}. Surface opacity is kept. */
    public ThemePainter withTextOpacity(float opacity) {
        return new ThemePainter(pose, theme, this.surfaceOpacity, opacity);
    }

    /** One theme part, drawn to the size you give it. */
    public void part(ThemePart part, int x, int y, int width, int height) {
        withOpacity(surfaceOpacity, () -> ThemeSkin.draw(pose, id(), part.region(), x, y, width, height));
    }

    /** An icon at its own size, drawn at the text opacity. */
    public void icon(ThemeIcon icon, int x, int y) {
        withOpacity(textOpacity, () -> ThemeSkin.drawFixed(pose, id(), icon.region(), x, y));
    }

    /** An icon placed in the middle of the box you give it. */
    public void iconCentered(ThemeIcon icon, int x, int y, int width, int height) {
        // Integer division rounds the offset toward zero. A 9-unit icon in a 14-unit box sits 2
        // units in. An icon larger than the box gets a negative offset and overhangs it.
        icon(icon, x + (width - icon.width()) / 2, y + (height - icon.height()) / 2);
    }

    /** A 14-unit square icon button, using the hover face when hovered, with the icon centered. */
    public void iconButton(ThemeIcon icon, int x, int y, boolean hovered) {
        int size = WindowFrame.ICON_BUTTON_SIZE;
        // The face is drawn first so the icon lands on top of it.
        part(hovered ? ThemePart.ICON_BUTTON_HOVER : ThemePart.ICON_BUTTON, x, y, size, size);
        iconCentered(icon, x, y, size, size);
    }

    /** A whole window: the header plaque (with shadow when opaque), then the lower frame. */
    public void window(WindowFrame frame) {
        WindowChrome chrome = frame.chrome();
        // Only a fully opaque window gets the shadow. The same flag is passed to the lower frame.
        boolean opaque = surfaceOpacity >= 1f;
        inThemeScope(surfaceOpacity, () -> {
            if (opaque) {
                WindowRenderer.drawShadowAndHeaderPlaque(pose, chrome);
            } else {
                WindowRenderer.drawHeaderPlaque(pose, chrome);
            }
            PaneLayout.drawLowerFrame(pose, chrome, opaque);
        });
    }

    /**
     * A frame with brackets drawn a band outside the given box, and the
     * body inside the box itself.
     */
    public void plainFrame(int x, int y, int width, int height) {
        int band = 6;
        inThemeScope(surfaceOpacity, () -> {
            // Frame and brackets use the box grown by the band on every side. With band 6, a
            // 100x50 box at (10, 10) becomes 112x62 at (4, 4). The body goes between them, so
            // brackets sit on top.
            WindowRenderer.drawFrame(pose, x - band, y - band, width + band * 2, height + band * 2);
            PaneLayout.drawBody(pose, x, y, width, height);
            PaneLayout.drawBrackets(pose, x - band, y - band, width + band * 2, height + band * 2, true);
        });
    }

    /** The body for the given box. */
    public void body(int x, int y, int width, int height) {
        inThemeScope(surfaceOpacity, () -> PaneLayout.drawBody(pose, x, y, width, height));
    }

    /** A wood panel. */
    public void woodPanel(int x, int y, int width, int height, int woodX, int woodY) {
        inThemeScope(surfaceOpacity,
                () -> WindowRenderer.drawPanel(pose, x, y, width, height, woodX, woodY));
    }

    /** A pop-up card: the body surface with the card trim drawn over it. */
    public void popup(int x, int y, int width, int height) {
        withOpacity(surfaceOpacity, () -> {
            // Surface first, then the card trim over it. Swapping them would hide the trim.
            ThemeSkin.drawSurface(pose, id(), ThemeSurface.BODY, x, y, width, height,
                    BODY_ORIGIN_X, BODY_ORIGIN_Y);
            ThemeSkin.draw(pose, id(), ThemePart.CARD.region(), x, y, width, height);
        });
    }

    /** Only the body surface, without the card trim. */
    public void bodySurface(int x, int y, int width, int height) {
        withOpacity(surfaceOpacity,
                () -> ThemeSkin.drawSurface(pose, id(), ThemeSurface.BODY, x, y, width, height,
                        BODY_ORIGIN_X, BODY_ORIGIN_Y));
    }

    /** Text on the body, colors adapted to the body's lightness, shadowed if the theme asks for it. */
    public void bodyText(Font font, FormattedCharSequence text, float x, float y, int argb) {
        // faded never returns an alpha below 4. Without this check, nearly invisible text would
        // still be drawn.
        if (textOpacity < MIN_TEXT_OPACITY) {
            return;
        }
        FormattedCharSequence adapted = styledOnBody(text);
        int color = faded(argb);
        if (colors().bodyShadow()) {
            font.m_92744_(pose, adapted, x, y, color);
        } else {
            font.m_92877_(pose, adapted, x, y, color);
        }
    }

    public void bodyText(Font font, Component text, float x, float y, int argb) {
        bodyText(font, text.m_7532_(), x, y, argb);
    }

    /** Text on wood, colors adapted for a dark surface - always drop-shadowed. */
    public void woodText(Font font, FormattedCharSequence text, float x, float y, int argb) {
        if (textOpacity < MIN_TEXT_OPACITY) {
            return;
        }
        // Wood is treated as a dark surface whatever the theme's body lightness.
        font.m_92744_(pose, styled(text, false), x, y, faded(argb));
    }

    public void woodText(Font font, Component text, float x, float y, int argb) {
        woodText(font, text.m_7532_(), x, y, argb);
    }

    /** Wood text scaled about its top-left corner at (x, y). */
    public void scaledWoodText(Font font, Component text, float x, float y, int argb, float scale) {
        // The pose is moved to (x, y) and then drawn at (0, 0), so scaling happens about that
        // corner. At scale 2 the top-left stays at (x, y) and the text doubles. The last call
        // undoes the changes so later drawing is not shifted.
        pose.m_85836_();
        pose.m_85837_(x, y, 0.0);
        pose.m_85841_(scale, scale, 1f);
        woodText(font, text, 0, 0, argb);
        pose.m_85849_();
    }

    /**
     * A button's caption centered on {@code centerX}, inked to suit the
     * face: button ink on secondary faces, muted ink on disabled ones,
     * shadowed wood ink on all others.
     */
    public void buttonLabel(Font font, Component text, ThemePart face, int centerX, int y) {
        if (textOpacity < MIN_TEXT_OPACITY) {
            return;
        }
        ThemeTextColors colors = colors();
        FormattedCharSequence line = text.m_7532_();
        // Float division keeps the half unit. A measured width of 31 centered on 100 starts at
        // 84.5.
        float x = centerX - font.m_92724_(line) / 2f;
        switch (face) {
            case BUTTON_SECONDARY, BUTTON_SECONDARY_HOVER -> {
                if (colors.buttonShadow()) {
                    font.m_92744_(pose, line, x, y, faded(colors.buttonInk()));
                } else {
                    font.m_92877_(pose, line, x, y, faded(colors.buttonInk()));
                }
            }
            case BUTTON_SECONDARY_DISABLED, BUTTON_PRIMARY_DISABLED, BUTTON_DANGER_DISABLED,
                    BUTTON_ACCENT_DISABLED ->
                font.m_92877_(pose, line, x, y, faded(colors.muted()));
            // All other faces and parts land here, including primary, danger and accent faces.
            default -> font.m_92744_(pose, line, x, y, faded(colors.onWood()));
        }
    }

    /** The text with its style colors adapted to this theme's body surface. */
    public FormattedCharSequence styledOnBody(FormattedCharSequence text) {
        return styled(text, theme.lightBody());
    }

    private static FormattedCharSequence styled(FormattedCharSequence text, boolean lightSurface) {
        // Styles are adapted character by character as the text is drawn. The wrapped text itself
        // is not changed.
        return sink -> text.m_13731_((index, style, codePoint) ->
                sink.m_6411_(index, adapt(style, lightSurface), codePoint));
    }

    private static Style adapt(Style style, boolean lightSurface) {
        TextColor color = style.m_131135_();
        // A style without its own color keeps the argb passed to the draw call.
        if (color == null) {
            return style;
        }
        return style.m_131148_(
                TextColor.m_131266_(ThemeColors.adaptStyledRgb(color.m_131265_(), lightSurface)));
    }

    /** The color with its alpha scaled by the text opacity, never below 4. */
    public int faded(int argb) {
        // Checks the top six bits, so any alpha below 4 reads as unset. 0x00ff0000 is drawn fully
        // opaque.
        int sourceAlpha = (argb & 0xfc000000) == 0
                ? 255 // an alpha this small counts as unset and reads as opaque
                : argb >>> 24;
        // For example, 0x80ffffff at text opacity 0.5 gives round(128 * 0.5) = 64, so 0x40ffffff.
        int alpha = Math.round(sourceAlpha * textOpacity);
        // The floor of 4 keeps the result out of the range this method reads as unset. Fading an
        // already faded color never turns it opaque.
        return (Math.max(4, alpha) << 24) | (argb & 0xffffff);
    }

    private ThemeId id() {
        return theme.id();
    }

    private void withOpacity(float opacity, Runnable drawing) {
        // The previous opacity is restored in finally. Nested painters and thrown failures leave
        // the skin opacity as it was.
        float previous = ThemeSkin.opacity();
        ThemeSkin.setOpacity(opacity);
        try {
            drawing.run();
        } finally {
            ThemeSkin.setOpacity(previous);
        }
    }

    /**
     * Draws with the painter's theme set as the client GUI theme, then
     * restores the previous one.
     */
    private void inThemeScope(float opacity, Runnable drawing) {
        // The theme is swapped outside the opacity scope. Both are restored in reverse order even
        // if drawing throws.
        ThemeId previousTheme = ClientGuiState.theme();
        ClientGuiState.setTheme(id());
        try {
            withOpacity(opacity, drawing);
        } finally {
            ClientGuiState.setTheme(previousTheme);
        }
    }

    private static float clamp(float opacity) {
        return Math.max(0f, Math.min(1f, opacity));
    }
}
