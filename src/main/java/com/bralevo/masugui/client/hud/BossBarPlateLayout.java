package com.bralevo.masugui.client.hud;

/**
 * Pure geometry of a plate boss row for one {@code nameWidth}; owns every plate constant.
 * Width hugs the name (floor 200, capped to the screen) and the bar sits below the name.
 */
public record BossBarPlateLayout(int plateX, int plateY, int plateWidth,
                                 int nameMaxWidth, int nameY, int barX, int barY) {

    /** Bar content width. */
    public static final int BAR_WIDTH = 182;
    public static final int BAR_HEIGHT = 5;
    public static final int PLATE_HEIGHT = 26;
    /** Row advance: one boss row per plate, no overlap. */
    public static final int ROW_INCREMENT = 28;

    static final int PADDING_X = 8;

    static final int SCREEN_MARGIN = 4;

    static final int PLATE_ABOVE_ROW = 10;

    static final int NAME_TOP = 5;

    static final int BAR_TOP = 16;

    /** Center-anchored, clamped layout for a boss row at {@code rowY} on a {@code screenWidth} GUI. */
    public static BossBarPlateLayout of(int screenWidth, int rowY, int nameWidth) {
        // Example: screen 320 and name 100 give cap 312 and plate 200. Name 400 wants 416 and is
        // capped to 312. Below screen 208 the cap stays 200, so the plate can be wider than the
        // screen.
        int floor = 200;
        int cap = Math.max(floor, screenWidth - 2 * SCREEN_MARGIN);
        int plateWidth = Math.min(cap, Math.max(floor, nameWidth + 2 * PADDING_X));
        int center = screenWidth / 2;
        // The plate starts 10 above the row, so the bar sits at rowY + 6.
        int plateY = rowY - PLATE_ABOVE_ROW;
        // The bar is centred on the screen, not derived from plateX. This matches because the
        // plate is also centred.
        return new BossBarPlateLayout(center - plateWidth / 2, plateY, plateWidth,
                plateWidth - 2 * PADDING_X, plateY + NAME_TOP, center - BAR_WIDTH / 2, plateY + BAR_TOP);
    }

    public int centerX() {
        return plateX + plateWidth / 2;
    }
}
