package com.bralevo.masugui.fallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Slot positions of a pager row's controls: previous and next arrows, a search slot and an info
 * slot; NONE where a control got no slot.
 */
record PagerSlots(int previousSlot, int nextSlot, int searchSlot, int infoSlot) {

    static final int NONE = -1;
    private static final int ROW_WIDTH = 9;

    /**
     * Claims each control at the free inner slot of the row nearest its preferred column, skipping
     * occupied slots; the search slot is only claimed when requested.
     */
    static PagerSlots avoiding(int rowStart, Set<Integer> taken, boolean includeSearch) {
        // Works on a copy, so the caller's set stays unchanged while each claim marks its slot
        // taken for the controls after it.
        Set<Integer> takenSlots = new HashSet<>(taken);
        // Claim order settles conflicts: previous (column 3), then next (5), then info (4), then
        // search (1).
        int previous = claim(rowStart, rowStart + 3, takenSlots);
        int next = claim(rowStart, rowStart + 5, takenSlots);
        int info = claim(rowStart, rowStart + 4, takenSlots);
        int search = includeSearch ? claim(rowStart, rowStart + 1, takenSlots) : NONE;
        return new PagerSlots(previous, next, search, info);
    }

    boolean hasArrows() {
        return previousSlot != NONE && nextSlot != NONE;
    }

    /** The free inner row slot nearest the preferred column, preferring the left one on ties. */
    private static int claim(int rowStart, int target, Set<Integer> taken) {
        // Columns 0 and 8 are never used. With rowStart 45 and slot 48 taken, previous lands on
        // 47.
        int first = rowStart + 1;
        int last = rowStart + ROW_WIDTH - 2;
        for (int delta = 0; delta < ROW_WIDTH; delta++) {
            for (int slot : new int[]{target - delta, target + delta}) {
                if (slot >= first && slot <= last && taken.add(slot)) {
                    return slot;
                }
            }
        }
        // Reached only when every inner slot of the row is taken.
        return NONE;
    }
}
