package com.bralevo.masugui.fallback;

import java.util.Locale;

final class FallbackSearch {
    private FallbackSearch() {
    }

    /** Case-insensitive substring match; a blank query matches everything. */
    static boolean matches(String entryName, String query) {
        // Only the query is trimmed: " sto " matches "Stone", but the entry name is used as it is.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        return needle.isEmpty() || entryName.toLowerCase(Locale.ROOT).contains(needle);
    }
}
