package com.bralevo.masugui.fallback;

/**
 * Time-window rule of a confirm step: a second tap confirms only when it
 * arrives within a fixed window after the first.
 */
final class ConfirmStep {
    static final long WINDOW_MILLIS = 4_000L;

    private ConfirmStep() {
    }

    /** Whether {@code nowMillis} is a fresh tap for an action armed at {@code armedAtMillis}. */
    static boolean isArmed(long armedAtMillis, long nowMillis) {
        // A non-positive armed time means the action is not armed. Armed at 10000, a tap at 13999
        // confirms, but a tap at 14000 does not.
        return armedAtMillis > 0 && nowMillis - armedAtMillis < WINDOW_MILLIS;
    }
}
