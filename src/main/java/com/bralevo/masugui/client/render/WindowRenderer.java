package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeId;
import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.client.theme.ThemeSkin;
import com.bralevo.masugui.client.theme.ThemeSurface;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Window;
import com.bralevo.masugui.element.data.Chip;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders a window's drop shadow and header plaque: the optional back button, the title, the
 * subtitle, the info chips, the close button and the theme toggle.
 */
@OnlyIn(Dist.CLIENT)
public final class WindowRenderer implements ElementRenderer {
    /** Returned by {@link #hit} for the header's back/close/theme buttons. */
    public static final int HIT_NONE = 0, HIT_BACK = 1, HIT_CLOSE = 2, HIT_THEME = 3;

    private static final float TITLE_SCALE = 2.0f;
    /** Gap after the title and subtitle, and before the theme button. */
    private static final int TITLE_GAP = 9;
    private static final int DROP_SHADOW_SPREAD = 8;
    private static final int DROP_SHADOW_DROP = 3;
    private static final int HEADER_WOOD_X = 20;
    private static final int HEADER_WOOD_Y = 10;

    @Override
    public boolean isBackgroundLayer() {
        // Drawn as a background layer, so the plaque and shadow lie beneath other elements.
        return true;
    }

    @Override
    public void render(PoseStack pose, GuiElement element, int guiLeft, int guiTop,
                       int mouseX, int mouseY, Font font, Screen screen) {
        Window window = (Window) element;
        // The chrome is in window-local coordinates. The plaque gets an offset copy, while header
        // positions add guiLeft and guiTop themselves.
        WindowChrome chrome = WindowChrome.header(window);
        drawShadowAndHeaderPlaque(pose, chrome.offset(guiLeft, guiTop));
        // Hover uses the same hit test as clicks, so the highlighted button is the one that will
        // respond.
        drawHeader(pose, font, window, chrome, guiLeft, guiTop,
                hit(window, mouseX, mouseY, guiLeft, guiTop));
    }

    /** Draws the shadow over the whole chrome, then the header plaque. */
    public static void drawShadowAndHeaderPlaque(PoseStack pose, WindowChrome chrome) {
        drawShadow(pose, chrome.left(), chrome.top(), chrome.width(), chrome.height());
        drawHeaderPlaque(pose, chrome);
    }

    /** The header plaque: a wood panel from the chrome's top down to the frame. */
    public static void drawHeaderPlaque(PoseStack pose, WindowChrome chrome) {
        // The plaque height is frameTop - top, which is always HEADER_HEIGHT (22).
        drawPanel(pose, chrome.left(), chrome.top(), chrome.width(),
                chrome.frameTop() - chrome.top(), HEADER_WOOD_X, HEADER_WOOD_Y);
    }

    /** A shadowed wood panel. */
    public static void drawFrame(PoseStack pose, int left, int top, int width, int height) {
        drawShadow(pose, left, top, width, height);
        drawPanel(pose, left, top, width, height, HEADER_WOOD_X, HEADER_WOOD_Y);
    }

    /** The drop shadow, spread around the rectangle and shifted down. */
    public static void drawShadow(PoseStack pose, int left, int top, int width, int height) {
        // An 8px spread on each side, shifted 3px down, so the top edge is at top - 5 and the size
        // grows by 16 in both directions.
        ThemedUi.region(pose, ThemeRegion.DROP_SHADOW, left - DROP_SHADOW_SPREAD,
                top - DROP_SHADOW_SPREAD + DROP_SHADOW_DROP,
                width + DROP_SHADOW_SPREAD * 2, height + DROP_SHADOW_SPREAD * 2);
    }

    /** A wood panel: the theme's wood surface with the window edge frame over it. */
    public static void drawPanel(PoseStack pose, int left, int top, int width, int height,
                                 int woodX, int woodY) {
        ThemeSkin.drawSurface(pose, ThemedUi.theme(), ThemeSurface.WOOD,
                left, top, width, height, woodX, woodY);
        ThemedUi.frame(pose, ThemeRegion.WINDOW_EDGE, left, top, width, height);
    }

    private static final int ICON_BUTTON_SIZE = WindowChrome.ICON_BUTTON_SIZE;

    private static void drawHeader(PoseStack pose, Font font, Window window, WindowChrome chrome,
                                   int guiLeft, int guiTop, int hovered) {
        ThemePalette palette = ThemedUi.palette();
        int slot = ICON_BUTTON_SIZE, btnY = guiTop + chrome.iconButtonY();
        int titleX = guiLeft + chrome.titleX();
        if (window.hasBack()) {
            iconButton(pose, guiLeft + chrome.backButtonX(), btnY, ThemeRegion.ICON_BACK, hovered == HIT_BACK);
            // 14 + 5 = 19px.
            titleX += slot + 5; // the title moves past the back button
        }
        int themeX = guiLeft + chrome.themeButtonX(window.closeButton());
        // the title is clipped so it never reaches the theme button
        int titleLimit = themeX - TITLE_GAP;
        // Width is measured at scale 2, then clipped to the room before the theme button. Negative
        // room becomes 0, which skips the title.
        int titleFit = Math.min((int) (font.m_92852_(window.title()) * TITLE_SCALE),
                Math.max(0, titleLimit - titleX));
        if (titleFit > 0)
            ThemedUi.woodText(pose, font, window.title(), titleX, guiTop + chrome.titleY(), titleFit,
                    ModernUi.Align.LEFT, palette.onWood(), TITLE_SCALE);
        // Subtitle and chips follow the clipped title width plus the gap, even when no title was
        // drawn.
        int right = titleX + titleFit + TITLE_GAP;
        int subtitleY = btnY + 3;
        Component subtitle = window.subtitle();
        // The subtitle is drawn only if it fits whole before the limit; it is never clipped.
        if (!subtitle.getString().isEmpty() && right + font.m_92852_(subtitle) <= titleLimit) {
            ThemedUi.woodText(pose, font, subtitle, right, subtitleY, 0,
                    ModernUi.Align.LEFT, palette.onWoodKey(), 1f);
            right += font.m_92852_(subtitle) + TITLE_GAP;
        }
        // A chip that does not fit leaves x unchanged, so a narrower chip after it may still be
        // drawn.
        for (Chip chip : window.chips()) right = drawChip(pose, font, chip, right, btnY, titleLimit);
        if (window.closeButton())
            iconButton(pose, guiLeft + chrome.closeButtonX(), btnY, ThemeRegion.ICON_CLOSE, hovered == HIT_CLOSE);
        // The LEDGER theme shows the moon glyph; every other theme shows the sun.
        ThemeRegion themeGlyph = ThemedUi.theme() == ThemeId.LEDGER ? ThemeRegion.ICON_MOON : ThemeRegion.ICON_SUN;
        iconButton(pose, themeX, btnY, themeGlyph, hovered == HIT_THEME);
    }

    /** A header icon button: the hover face when hovered, the glyph centered on it. */
    private static void iconButton(PoseStack pose, int x, int y, ThemeRegion glyph, boolean hovered) {
        int size = ICON_BUTTON_SIZE;
        ThemedUi.region(pose, hovered ? ThemeRegion.ICON_BUTTON_HOVER : ThemeRegion.ICON_BUTTON,
                x, y, size, size);
        ThemedUi.fixedCentered(pose, glyph, x, y, size, size);
    }

    private static final int CHIP_HEIGHT = 14;
    private static final int CHIP_PADDING = 7;
    private static final int CHIP_GAP = 4;

    /** Draws one chip on the skinned {@link ThemeRegion#CHIP} face; returns the x after it, or
     * unchanged if the chip would not fit before the limit. */
    private static int drawChip(PoseStack pose, Font font, Chip chip, int x, int y, int limit) {
        ThemePalette palette = ThemedUi.palette();
        boolean labeled = !chip.label().getString().isEmpty();
        // 4px separate the label from the value.
        int labelWidth = labeled ? font.m_92852_(chip.label()) + 4 : 0;
        int width = labelWidth + font.m_92852_(chip.value()) + CHIP_PADDING * 2;
        // The fit test covers the padded chip but not the trailing gap.
        if (x + width > limit) return x;
        ThemedUi.region(pose, ThemeRegion.CHIP, x, y, width, CHIP_HEIGHT);
        if (labeled)
            ThemedUi.woodText(pose, font, chip.label(), x + CHIP_PADDING, y + 3, 0,
                    ModernUi.Align.LEFT, palette.onWoodKey(), 1f);
        ThemedUi.woodText(pose, font, chip.value(), x + CHIP_PADDING + labelWidth, y + 3, 0,
                ModernUi.Align.LEFT, chipValueColor(chip.color(), palette), 1f);
        return x + width + CHIP_GAP;
    }

    /** The chip's value ink: the field color made opaque, or the wood ink when the field is
     * unset (0) or white. */
    private static int chipValueColor(int field, ThemePalette palette) {
        int rgb = field & 0xFFFFFF;
        // Unset and white both fall back to the wood ink.
        if (rgb == 0 || rgb == 0xFFFFFF) return palette.onWood();
        return 0xFF000000 | rgb;
    }

    /**
     * Hit-tests the header's buttons with the same rectangles {@link #drawHeader} paints.
     */
    public static int hit(Window window, double mx, double my, int guiLeft, int guiTop) {
        // This must recompute the same header chrome as render. Checks run back, then close, then
        // theme, and the first match wins.
        WindowChrome chrome = WindowChrome.header(window);
        int slot = ICON_BUTTON_SIZE, btnY = guiTop + chrome.iconButtonY();
        if (window.hasBack() && insideButton(mx, my, guiLeft + chrome.backButtonX(), btnY, slot))
            return HIT_BACK;
        if (window.closeButton() && insideButton(mx, my, guiLeft + chrome.closeButtonX(), btnY, slot))
            return HIT_CLOSE;
        // The theme button has no condition and is always hittable.
        if (insideButton(mx, my, guiLeft + chrome.themeButtonX(window.closeButton()), btnY, slot))
            return HIT_THEME;
        return HIT_NONE;
    }

    private static boolean insideButton(double mx, double my, int x, int y, int size) {
        return ModernUi.inside(mx, my, x, y, x + size, y + size);
    }

}
