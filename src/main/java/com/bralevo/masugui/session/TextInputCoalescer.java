package com.bralevo.masugui.session;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Retains only the newest text draft for each element. The ordered map keeps first-draft order
 * for deterministic flushing.
 */
final class TextInputCoalescer {
    private final Map<String, String> pendingByElementId = new LinkedHashMap<>();

    void offer(String elementId, String value) {
        // Putting an existing id replaces the value but keeps that id's first position in the
        // order.
        pendingByElementId.put(elementId, value);
    }

    void discard(String elementId) {
        pendingByElementId.remove(elementId);
    }

    Map<String, String> takeAll() {
        // The empty result is immutable; only non-empty results are new maps the caller owns.
        if (pendingByElementId.isEmpty()) return Map.of();
        // The copy is made before clearing, so the returned map is unaffected by later offers.
        Map<String, String> taken = new LinkedHashMap<>(pendingByElementId);
        pendingByElementId.clear();
        return taken;
    }

    boolean isEmpty() {
        return pendingByElementId.isEmpty();
    }

    /** Truncates to at most maxLength chars; a negative limit yields an empty string. */
    static String cap(String value, int maxLength) {
        int limit = Math.max(0, maxLength);
        // Length counts chars, so "hello" with a limit of 3 gives "hel".
        return value.length() <= limit ? value : value.substring(0, limit);
    }
}
