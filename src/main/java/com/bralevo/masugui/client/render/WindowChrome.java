package com.bralevo.masugui.client.render;

import com.bralevo.masugui.element.StatusBar;
import com.bralevo.masugui.element.Window;

import javax.annotation.Nullable;

/**
 * The window chrome's geometry: outer bounds, frame and body, measured outward from the body.
 * The frame lies {@link #FRAME_BAND} outside the body at the sides and {@link #FRAME_CAP} above
 * and below; the outer bounds add {@link #PLAQUE_OVERHANG} at the sides, {@link #HEADER_HEIGHT}
 * on top and {@link #FOOTER_HEIGHT} or {@link #BASE_HEIGHT} below.
 */
public record WindowChrome(int left, int top, int right, int bottom,
                           int frameLeft, int frameTop, int frameRight, int frameBottom,
                           int bodyLeft, int bodyTop, int bodyRight, int bodyBottom) {
    public static final int BODY_PADDING = 4;
    public static final int FRAME_BAND = 6;
    public static final int FRAME_CAP = 3;
    public static final int PLAQUE_OVERHANG = 4;
    public static final int HEADER_HEIGHT = 22;
    public static final int FOOTER_HEIGHT = 17;
    public static final int BASE_HEIGHT = 5;
    public static final int ICON_BUTTON_SIZE = 14;
    public static final int BRACKET_OVERHANG = 1;

    /** Title inset from the frame's left edge. */
    public static final int TEXT_INSET = 15;
    public static final int STATUS_TEXT_TOP = 5;
    private static final int TITLE_TOP = 3;
    private static final int ICON_BUTTON_TOP = 4;
    private static final int CLOSE_BUTTON_FROM_RIGHT = 23;
    /**
     * 17px: one button plus a 3px gap.
     */
    private static final int ICON_BUTTON_STEP = ICON_BUTTON_SIZE + 3;

    public static WindowChrome of(Window window, @Nullable StatusBar statusBar) {
        // the body sits 1px inside the window, below its 20px header, padded outward
        int bodyLeft = window.x() + 1 - BODY_PADDING;
        // 50 + 20 + 1 - 4 = 67 for a window at y 50.
        int bodyTop = window.y() + 20 + 1 - BODY_PADDING;
        int bodyRight = window.x() + window.width() - 1 + BODY_PADDING;
        // With a status bar, the body ends at the bar's top instead of the window's bottom edge.
        int bodyBottom = (statusBar != null
                ? statusBar.y() : window.y() + window.height() - 1) + BODY_PADDING;
        // A window at x 100 gives bodyLeft 97, frameLeft 91 and left 87. Its bodyTop of 67 gives
        // frameTop 64 and top 42.
        return aroundBody(bodyLeft, bodyTop, bodyRight, bodyBottom, statusBar != null);
    }

    public static WindowChrome aroundBody(int bodyLeft, int bodyTop, int bodyRight, int bodyBottom,
            boolean statusFooter) {
        int frameLeft = bodyLeft - FRAME_BAND;
        int frameTop = bodyTop - FRAME_CAP;
        int frameRight = bodyRight + FRAME_BAND;
        int frameBottom = bodyBottom + FRAME_CAP;

        int left = frameLeft - PLAQUE_OVERHANG;
        int top = frameTop - HEADER_HEIGHT;
        int right = frameRight + PLAQUE_OVERHANG;
        int bottom = frameBottom + (statusFooter ? FOOTER_HEIGHT : BASE_HEIGHT);

        return new WindowChrome(left, top, right, bottom,
                frameLeft, frameTop, frameRight, frameBottom,
                bodyLeft, bodyTop, bodyRight, bodyBottom);
    }

    /** The chrome without a status footer. */
    public static WindowChrome header(Window window) {
        return of(window, null);
    }

    /** Translates every line by the same offset. */
    public WindowChrome offset(int dx, int dy) {
        return new WindowChrome(
                left + dx, top + dy, right + dx, bottom + dy,
                frameLeft + dx, frameTop + dy, frameRight + dx, frameBottom + dy,
                bodyLeft + dx, bodyTop + dy, bodyRight + dx, bodyBottom + dy);
    }

    public boolean hasStatusFooter() {
        // The footer is inferred from the bottom band. This relies on FOOTER_HEIGHT and
        // BASE_HEIGHT differing, and offset keeps the band unchanged.
        return bottom - frameBottom == FOOTER_HEIGHT;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public int titleX() {
        return frameLeft + TEXT_INSET;
    }

    public int titleY() {
        return top + TITLE_TOP;
    }

    public int iconButtonY() {
        return top + ICON_BUTTON_TOP;
    }

    public int closeButtonX() {
        return frameRight - CLOSE_BUTTON_FROM_RIGHT;
    }

    /** The theme button sits one step left of the close button when there is one. */
    public int themeButtonX(boolean hasCloseButton) {
        // Without a close button, the theme button takes the close button's slot.
        return closeButtonX() - (hasCloseButton ? ICON_BUTTON_STEP : 0);
    }

    /** The back button sits where the title starts. */
    public int backButtonX() {
        return titleX();
    }
}
