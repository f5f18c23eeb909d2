package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.client.theme.ThemeSkin;
import com.bralevo.masugui.client.theme.ThemeSurface;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Panel;
import com.bralevo.masugui.element.Section;
import com.bralevo.masugui.element.Sidebar;
import com.bralevo.masugui.element.StatusBar;
import com.bralevo.masugui.element.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Turns one flat element list into panes: it finds where column boundaries run
 * between sections, stops those lines where they would cut through a section,
 * shades a gutter behind a sidebar, and draws the lower frame.
 */
@OnlyIn(Dist.CLIENT)
public final class PaneLayout {

    /** How far inside the window a dividing line must sit, else it is the border itself. */
    private static final int EDGE_MARGIN = 3;
    /** Column boundaries closer than this collapse into one, so every line keeps this much spacing. */
    private static final int MERGE_DISTANCE = 2;
    /** Texture origin of the body surface. */
    private static final int BODY_ORIGIN_X = 30;
    /**
     * These origins are added to a piece's offset inside the frame, so the four-piece band samples
     * the same texture spots as the one-piece frame.
     */
    private static final int BODY_ORIGIN_Y = 20;
    /** Texture origin of the frame's wood. */
    private static final int FRAME_WOOD_X = 30;
    private static final int FRAME_WOOD_Y = 60;
    /** Texture origin of the footer's wood. */
    private static final int FOOTER_WOOD_X = 40;
    private static final int FOOTER_WOOD_Y = 262;

    private final Window window;
    private final WindowChrome chrome;
    private final List<Divider> dividers;
    private final int sidebarRight;

    private PaneLayout(Window window, WindowChrome chrome, List<Divider> dividers, int sidebarRight) {
        this.window = window;
        this.chrome = chrome;
        this.dividers = dividers;
        this.sidebarRight = sidebarRight;
    }

    /**
     * Build the layout from a flattened element tree, or {@code null} when there is
     * no window to lay out. It only reads the elements.
     */
    @Nullable
    public static PaneLayout of(List<GuiElement> elements) {
        // Only the first visible window is used, while a later status bar replaces an earlier one.
        Window window = null;
        List<Section> sections = new ArrayList<>();
        List<Sidebar> sidebars = new ArrayList<>();
        List<Panel> cards = new ArrayList<>();
        StatusBar statusBar = null;
        for (GuiElement element : elements) {
            // Hidden and fallback-only elements are skipped for every role, including the window.
            if (!element.isVisible() || element.isFallbackOnly()) {
                continue;
            }
            if (element instanceof Window found && window == null) {
                window = found;
            } else if (element instanceof Section section) {
                sections.add(section);
            } else if (element instanceof Sidebar sidebar) {
                sidebars.add(sidebar);
            } else if (element instanceof StatusBar bar) {
                statusBar = bar;
            } else if (element instanceof Panel panel && panel.style() != Panel.Style.PLAIN) {
                cards.add(panel);
            }
        }
        if (window == null) {
            return null;
        }
        // Sections that sit inside a styled card produce no column lines.
        sections.removeIf(section -> insideAnyCard(section, cards));

        WindowChrome chrome = WindowChrome.of(window, statusBar);
        int left = window.x();
        int right = window.x() + window.width();
        int top = chrome.bodyTop();
        int bottom = chrome.bodyBottom();

        // The interior borders between side-by-side sections become vertical lines.
        List<Integer> boundaries = new ArrayList<>();
        for (Section section : sections) {
            addBoundary(boundaries, section.x(), left, right);
            addBoundary(boundaries, section.x() + section.width(), left, right);
        }
        // Sorted ascending, so the first divider built below is always the leftmost one.
        boundaries.sort(Integer::compare);

        List<Divider> dividers = new ArrayList<>();
        for (Integer boundary : boundaries) {
            int x = boundary;
            // Stop at the highest section the line would cut through.
            int dividerBottom = bottom;
            for (Section section : sections) {
                // A section whose own edge lies within MERGE_DISTANCE of the line does not count
                // as cut. Its edge may have merged with a neighbour's into this same line.
                boolean spans = section.x() + MERGE_DISTANCE < x
                        && x < section.x() + section.width() - MERGE_DISTANCE;
                if (spans) {
                    dividerBottom = Math.min(dividerBottom, section.y());
                }
            }
            // Lines that would stop MERGE_DISTANCE or fewer pixels below the body top are dropped,
            // including those stopped by a section starting at or above the body top.
            if (dividerBottom > top + MERGE_DISTANCE) {
                dividers.add(new Divider(x, top, dividerBottom));
            }
        }

        // The gutter runs across to the first dividing line when a sidebar ends
        // at or before it.
        int sidebarRight = -1;
        // sidebarRight stays -1 (no gutter) without dividers or a qualifying sidebar. Example:
        // first divider at 120 accepts any sidebar ending at 122 or less.
        if (!dividers.isEmpty()) {
            Divider first = dividers.get(0);
            for (Sidebar sidebar : sidebars) {
                if (sidebar.x() + sidebar.width() <= first.x() + MERGE_DISTANCE) {
                    sidebarRight = first.x();
                }
            }
        }
        return new PaneLayout(window, chrome, dividers, sidebarRight);
    }

    /**
     * A section needs full horizontal containment but only its top edge inside the card. With a
     * card at y 10 and height 50, a section at y 40 and height 100 still counts.
     */
    private static boolean insideAnyCard(Section section, List<Panel> cards) {
        for (Panel card : cards) {
            boolean inside = section.x() >= card.x()
                    && section.x() + section.width() <= card.x() + card.width()
                    && section.y() >= card.y()
                    && section.y() < card.y() + card.height();
            if (inside) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edges within EDGE_MARGIN of either window side are the border, not a line. A window at x 100
     * and width 200 accepts only 104 to 296. Merging keeps the first value seen, so the surviving
     * x depends on section order.
     */
    private static void addBoundary(List<Integer> boundaries, int x, int windowLeft, int windowRight) {
        if (x <= windowLeft + EDGE_MARGIN || x >= windowRight - EDGE_MARGIN) {
            return;
        }
        for (Integer boundary : boundaries) {
            if (Math.abs(boundary - x) <= MERGE_DISTANCE) {
                return;
            }
        }
        boundaries.add(x);
    }

    /**
     * Paint the lower frame and body, then shade the sidebar gutter if there is one.
     */
    public void renderBody(PoseStack pose, int guiLeft, int guiTop) {
        drawLowerFrame(pose, chrome.offset(guiLeft, guiTop));
        // The shade ends at sidebarRight - 1, the column renderDividers uses for the first line.
        if (sidebarRight >= 0) {
            ModernUi.fill(pose, guiLeft + chrome.bodyLeft(), guiTop + chrome.bodyTop(),
                    guiLeft + sidebarRight - 1, guiTop + chrome.bodyBottom(), ThemedUi.palette().shade());
        }
    }

    /**
     * Frame a window: the frame, the footer under it, the body, and the corner brackets.
     */
    public static void drawLowerFrame(PoseStack pose, WindowChrome chrome) {
        drawLowerFrame(pose, chrome, true);
    }

    /**
     * Order matters. The body goes over the frame's middle, and brackets go last so nothing covers
     * them. The footer fills from the frame bottom down to the chrome bottom.
     */
    public static void drawLowerFrame(PoseStack pose, WindowChrome chrome, boolean solidFrame) {
        if (solidFrame) {
            // The frame drawn as one piece.
            WindowRenderer.drawPanel(pose, chrome.frameLeft(), chrome.frameTop(),
                    chrome.frameRight() - chrome.frameLeft(),
                    chrome.frameBottom() - chrome.frameTop(),
                    FRAME_WOOD_X, FRAME_WOOD_Y);
        } else {
            // The frame drawn as a band around the body's hole.
            drawFrameBand(pose, chrome);
        }
        WindowRenderer.drawPanel(pose, chrome.left(), chrome.frameBottom(),
                chrome.width(), chrome.bottom() - chrome.frameBottom(),
                FOOTER_WOOD_X, FOOTER_WOOD_Y);
        drawBody(pose, chrome.bodyLeft(), chrome.bodyTop(),
                chrome.bodyRight() - chrome.bodyLeft(), chrome.bodyBottom() - chrome.bodyTop());
        drawBrackets(pose, chrome.left(), chrome.top(), chrome.width(),
                chrome.height(), chrome.hasStatusFooter());
    }

    /**
     * Frame a panel-driven window with a fixed 6px band around the panels. The
     * title, when there is one, sits at the top of the body with a dotted rule.
     */
    public static void drawPlainFrame(PoseStack pose, Font font, Component title,
                                      int x, int y, int width, int height) {
        // The frame sits band pixels outside the rectangle. A 100x80 area at (20, 30) gets a frame
        // at (14, 24), 112x92, and brackets always include the bottom pair.
        int band = 6;
        WindowRenderer.drawFrame(pose, x - band, y - band, width + band * 2, height + band * 2);
        drawBody(pose, x, y, width, height);
        drawBrackets(pose, x - band, y - band, width + band * 2, height + band * 2, true);

        // An empty title draws no text and no dotted rule.
        if (title.getString().isEmpty()) {
            return;
        }
        // Text may be up to width - 16 wide. The rule below it at y + 17 is inset 8px on each
        // side.
        ThemedUi.bodyText(pose, font, title, x + width / 2.0f, y + 6, width - 16,
                ModernUi.Align.CENTER, ThemedUi.palette().title());
        ThemedUi.region(pose, ThemeRegion.DIVIDER_DOTTED, x + 8, y + 17, width - 16, 1);
    }

    /**
     * The frame's wood as four pieces around the body hole, followed by the
     * window edge around the whole frame.
     */
    private static void drawFrameBand(PoseStack pose, WindowChrome chrome) {
        int left = chrome.frameLeft();
        int top = chrome.frameTop();
        int width = chrome.frameRight() - left;
        int height = chrome.frameBottom() - top;
        // The body, in frame-local units.
        int bodyTop = chrome.bodyTop() - top;
        int bodyBottom = chrome.bodyBottom() - top;
        int bodyLeft = chrome.bodyLeft() - left;
        int bodyRight = chrome.bodyRight() - left;

        // Top and bottom pieces span the full width, and the flanks only the body's height, so no
        // area is painted twice and the body stays open.
        woodPiece(pose, left, top, 0, 0, width, bodyTop);                     // above
        woodPiece(pose, left, top, 0, bodyBottom, width, height - bodyBottom); // below
        woodPiece(pose, left, top, 0, bodyTop, bodyLeft, bodyBottom - bodyTop); // left flank
        woodPiece(pose, left, top, bodyRight, bodyTop, width - bodyRight, bodyBottom - bodyTop); // right flank

        ThemedUi.frame(pose, ThemeRegion.WINDOW_EDGE, left, top, width, height);
    }

    private static void woodPiece(PoseStack pose, int frameLeft, int frameTop,
                                  int offsetX, int offsetY, int width, int height) {
        ThemeSkin.drawSurface(pose, ThemedUi.theme(), ThemeSurface.WOOD,
                frameLeft + offsetX, frameTop + offsetY, width, height,
                FRAME_WOOD_X + offsetX, FRAME_WOOD_Y + offsetY);
    }

    /**
     * The body fill: the body surface, a vignette over it, and the inset frame
     * one pixel outside it.
     */
    public static void drawBody(PoseStack pose, int x, int y, int width, int height) {
        ThemeSkin.drawSurface(pose, ThemedUi.theme(), ThemeSurface.BODY, x, y, width, height,
                BODY_ORIGIN_X, BODY_ORIGIN_Y);
        ThemedUi.region(pose, ThemeRegion.VIGNETTE, x, y, width, height);
        // The inset frame grows the body by one pixel each side, e.g. a 50x40 body gets a 52x42
        // frame.
        ThemedUi.frame(pose, ThemeRegion.BODY_INSET, x - 1, y - 1, width + 2, height + 2);
    }

    /** The drawn bracket sits this far outside the framed rectangle. */
    private static final int BRACKET_OVERHANG = 1;

    /**
     * Corner brackets on the rectangle's outer corners, hanging a pixel out. The
     * top pair is always drawn; the bottom pair only when {@code bottomCorners} is set.
     */
    public static void drawBrackets(PoseStack pose, int left, int top, int width, int height,
                                    boolean bottomCorners) {
        // The top-right bracket's width places both right brackets, and the bottom-left height
        // places both bottom ones. Their outer edges end BRACKET_OVERHANG past the rectangle: with
        // left 0, width 100 and an 8-unit bracket, right is 93.
        int right = left + width + BRACKET_OVERHANG - ThemeRegion.BRACKET_TOP_RIGHT.widthUnits();
        int bottom = top + height + BRACKET_OVERHANG - ThemeRegion.BRACKET_BOTTOM_LEFT.heightUnits();
        ThemedUi.fixed(pose, ThemeRegion.BRACKET_TOP_LEFT, left - BRACKET_OVERHANG, top - BRACKET_OVERHANG);
        ThemedUi.fixed(pose, ThemeRegion.BRACKET_TOP_RIGHT, right, top - BRACKET_OVERHANG);
        if (!bottomCorners) {
            return;
        }
        ThemedUi.fixed(pose, ThemeRegion.BRACKET_BOTTOM_LEFT, left - BRACKET_OVERHANG, bottom);
        ThemedUi.fixed(pose, ThemeRegion.BRACKET_BOTTOM_RIGHT, right, bottom);
    }

    /**
     * One-pixel vertical lines between side-by-side sections, from the body top
     * down to where each divider stops, inset 2px at both ends.
     */
    public void renderDividers(PoseStack pose, int guiLeft, int guiTop) {
        for (Divider divider : dividers) {
            // The line takes the pixel column just left of the boundary x.
            int x = guiLeft + divider.x() - 1;
            ModernUi.fill(pose, x, guiTop + divider.top() + 2,
                    x + 1, guiTop + divider.bottom() - 2, ThemedUi.palette().rule());
        }
    }

    public Window window() {
        return window;
    }

    public WindowChrome chrome() {
        return chrome;
    }

    /** A vertical boundary line between two side-by-side sections. */
    private record Divider(int x, int top, int bottom) {}
}
