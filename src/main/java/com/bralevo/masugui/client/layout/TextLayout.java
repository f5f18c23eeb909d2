package com.bralevo.masugui.client.layout;

/**
 * Where things in a text column go, and whether two rectangles in it collide.
 *
 * <p>Everything is in the same coordinates the GUI draws in, in whole pixels.
 */
public final class TextLayout {

    /** Gap between adjacent columns. */
    public static final int COLUMN_GAP = 7;

    /** Gap between a key and the value it introduces. */
    public static final int KEY_VALUE_GAP = 6;

    /**
     * The share of a row's width a key/value label column is always allowed, even when the values
     * would leave it less room.
     */
    private static final float KEY_VALUE_LABEL_SHARE = 0.45f;

    private TextLayout() {
    }

    /**
     * The right edge of each column when a run of columns is packed leftwards from a right edge.
     */
    public static int[] columnRightEdges(int right, int[] columnWidths, int gap) {
        // Index 0 is the rightmost column, and each later column sits one width plus one gap
        // further left. For example, right 100, widths {20, 30} and gap 7 give rights {100, 73}.
        int[] rights = new int[columnWidths.length];
        int cursor = right;
        for (int i = 0; i < columnWidths.length; i++) {
            rights[i] = cursor;
            cursor -= columnWidths[i] + gap;
        }
        return rights;
    }

    /** The left edge of the whole run of columns, so a label can be held off it. */
    public static int leftOfColumns(int right, int[] columnRightEdges, int[] columnWidths, int gap) {
        // With no columns the run is empty, and its left edge is the right edge itself. Continuing
        // the example, 73 - 30 - 7 = 36, which is one gap left of the last column's left edge at
        // 43.
        return columnRightEdges.length == 0
                ? right
                : columnRightEdges[columnRightEdges.length - 1] - columnWidths[columnRightEdges.length - 1] - gap;
    }

    /**
     * How wide the label column of a key/value column may be.
     *
     * <p>Takes whatever the values leave alone, but at least the fixed share of the row, and never
     * more than the labels' own width.</p>
     */
    public static int keyValueLabelWidth(int widestLabel, int widestValue, int rowWidth) {
        // This can go negative when the values are wider than the row, and the fixed share then
        // still applies. For example, label 80, value 50 and row 120 give room 64 and share 54, so
        // the result is min(80, 64) = 64.
        int roomBesideValues = rowWidth - widestValue - KEY_VALUE_GAP;
        return Math.min(widestLabel, Math.max((int) (rowWidth * KEY_VALUE_LABEL_SHARE), roomBesideValues));
    }

    /** How wide the value column may be once the label column has taken its share. */
    public static int keyValueValueWidth(int labelWidth, int rowWidth) {
        // Clamped at zero so that a label wider than the row never yields a negative value width.
        return Math.max(0, rowWidth - labelWidth - KEY_VALUE_GAP);
    }

    /** Two boxes overlap when they share any interior area; touching edges do not count. */
    public static boolean overlaps(int leftA, int topA, int rightA, int bottomA,
                                   int leftB, int topB, int rightB, int bottomB) {
        // The comparisons are strict, so boxes that only meet on an edge, such as right 10 and
        // left 10, do not overlap.
        return leftA < rightB && leftB < rightA && topA < bottomB && topB < bottomA;
    }
}
