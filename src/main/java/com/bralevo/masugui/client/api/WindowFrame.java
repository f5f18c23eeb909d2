package com.bralevo.masugui.client.api;

import com.bralevo.masugui.client.render.WindowChrome;

/**
 * A skinned window: the frame bands around the body, the header, and an
 * optional status footer. Content fills the body rectangle.
 */
public final class WindowFrame {

    /** Header height. */
    public static final int HEADER_HEIGHT = 22;

    /** Status footer height (optional). */
    public static final int FOOTER_HEIGHT = 17;

    /** Bottom band height when there is no status footer. */
    public static final int BASE_HEIGHT = 5;

    /** Frame band width on each side of the body. */
    public static final int FRAME_BAND = 6;

    /** The frame cap height above and below the body. */
    public static final int FRAME_CAP = 3;

    /** Overhang past the frame band, on each side. */
    public static final int PLAQUE_OVERHANG = 4;

    /** Body inset from the window's inner edges. */
    public static final int BODY_PADDING = 4;

    /** Header icon button size. */
    public static final int ICON_BUTTON_SIZE = 14;

    /** Width added around body content: overhang and frame band on both sides. */
    public static final int EXTRA_WIDTH = 20;

    private final WindowChrome chrome;

    private WindowFrame(WindowChrome chrome) {
        this.chrome = chrome;
    }

    /**
     * Builds a frame around a body rectangle, in screen coordinates.
     */
    public static WindowFrame aroundBody(int x, int y, int width, int height,
            boolean statusFooter) {
        // WindowChrome takes edges, not sizes, so width and height become right and bottom here.
        return new WindowFrame(
                WindowChrome.aroundBody(x, y, x + width, y + height,
                        statusFooter));
    }

    /** Shrinks an outer box inward to the window body it encloses. */
    public static WindowFrame ofOuterBox(int x, int y, int width, int height,
            boolean statusFooter) {
        // Inverse of aroundBody, one side at a time: overhang plus band, 4 + 6 = 10 on each side.
        // An outer box x=0, width=200 gives body 10..190, a width of 180 = 200 - EXTRA_WIDTH.
        int bodyLeft = x + PLAQUE_OVERHANG + FRAME_BAND;
        int bodyTop = y + HEADER_HEIGHT + FRAME_CAP;
        int bodyRight = x + width - PLAQUE_OVERHANG - FRAME_BAND;
        // The bottom reserve depends on the footer. With y=0, height=100 and no footer, the body
        // spans 25..92, 67 high = 100 - extraHeight(false). Nothing is clamped, so a box smaller
        // than the frame gives a negative body size.
        int bodyBottom = y + height - (statusFooter ? FOOTER_HEIGHT : BASE_HEIGHT) - FRAME_CAP;
        return aroundBody(bodyLeft, bodyTop, bodyRight - bodyLeft, bodyBottom - bodyTop,
                statusFooter);
    }

    /**
     * Height added around window body content: header, frame caps, and the
     * bottom band or status footer.
     */
    public static int extraHeight(boolean statusFooter) {
        // 22 + 2*3 + 5 = 33 without a footer, and 22 + 6 + 17 = 45 with one. EXTRA_WIDTH is the
        // matching horizontal figure, 2 * (4 + 6) = 20, and is kept in step by hand.
        return HEADER_HEIGHT + 2 * FRAME_CAP + (statusFooter ? FOOTER_HEIGHT : BASE_HEIGHT);
    }

    WindowChrome chrome() {
        return chrome;
    }

    public int left() {
        return chrome.left();
    }

    public int top() {
        return chrome.top();
    }

    public int right() {
        return chrome.right();
    }

    public int bottom() {
        return chrome.bottom();
    }

    public int frameLeft() {
        return chrome.frameLeft();
    }

    public int frameTop() {
        return chrome.frameTop();
    }

    public int frameRight() {
        return chrome.frameRight();
    }

    public int frameBottom() {
        return chrome.frameBottom();
    }

    public int bodyLeft() {
        return chrome.bodyLeft();
    }

    public int bodyTop() {
        return chrome.bodyTop();
    }

    public int bodyRight() {
        return chrome.bodyRight();
    }

    public int bodyBottom() {
        return chrome.bodyBottom();
    }

    /** Whether the window draws a status footer band. */
    public boolean statusFooter() {
        return chrome.hasStatusFooter();
    }

    public int width() {
        return chrome.width();
    }

    public int height() {
        return chrome.height();
    }

    public int bodyWidth() {
        return bodyRight() - bodyLeft();
    }

    public int bodyHeight() {
        return bodyBottom() - bodyTop();
    }

    public int titleY() {
        return chrome.titleY();
    }

    public int iconButtonY() {
        return chrome.iconButtonY();
    }

    /** Y of the status footer text, just below the frame. */
    public int statusTextY() {
        // A fixed 5 below frameBottom. This only means something when statusFooter() is true.
        return frameBottom() + 5;
    }

    /** Frames are equal when their chrome is equal. */
    @Override
    public boolean equals(Object other) {
        // Matches hashCode, which also delegates to chrome, so equal frames hash alike.
        return other instanceof WindowFrame frame && frame.chrome.equals(chrome);
    }

    @Override
    public int hashCode() {
       return chrome.hashCode();
    }

    @Override
    public String toString() {
       return "WindowFrame" + chrome;
    }

}
