package com.bralevo.masugui.fallback;

import java.util.Set;

/**
 * Slot layout helper for centering a row of buttons.
 */
final class CenteredRow {
    static final int ROW_WIDTH = 9;

    private CenteredRow() {
    }

    /**
     * First slot index for centering {@code count} buttons in the 9-wide
     * row starting at {@code rowStart}, with {@code chestSlots} as the end
     * bound. Returns {@code rowStart}, i.e. plain placement, when the
     * buttons do not fit in one row, {@code rowStart} is not at a row
     * boundary, the row does not fit below {@code chestSlots}, a slot of
     * the row is already occupied, or an occupied slot has no occupied
     * mirrored partner.
     */
    static int firstSlot(int count, int rowStart, int chestSlots, Set<Integer> occupied) {
        // A count of 9 or more fills the whole row, so there is nothing to center; a count of zero
        // or less has nothing to place.
        if (count <= 0 || count >= ROW_WIDTH || rowStart % ROW_WIDTH != 0
                || rowStart + ROW_WIDTH > chestSlots) {
            return rowStart;
        }
        for (int slot = rowStart; slot < rowStart + ROW_WIDTH; slot++) {
            if (occupied.contains(slot)) {
                return rowStart;
            }
        }
        // Occupied slots below the end bound must be symmetric around
        // their row's center.
        for (int slot : occupied) {
            // Only slots below the end bound are checked, so occupied slots at or past chestSlots
            // never block centering.
            if (slot < chestSlots && !occupied.contains(mirror(slot))) {
                return rowStart;
            }
        }
        // Example: 3 buttons in the row at 18 start at 18 + (9 - 3) / 2 = 21 and fill 21-23. An
        // even count leans left: 4 buttons get offset 2, leaving 2 free slots on the left and 3 on
        // the right.
        return rowStart + (ROW_WIDTH - count) / 2;
    }

    /**
     * Reflects a slot across the center of its own row: column c maps to 8 - c. For example, slot
     * 11 (column 2) maps to 15, and column 4 maps to itself.
     */
    private static int mirror(int slot) {
        int rowStart = slot - (slot % ROW_WIDTH);
        return rowStart + (ROW_WIDTH - 1) - (slot % ROW_WIDTH);
    }
}
