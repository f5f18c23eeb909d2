/*
 * Rate-limits clicks: a click runs at once only when nothing is waiting and WINDOW_MS have passed
 * since the last run; otherwise it waits in a FIFO capped at MAX_QUEUED, which the caller drains
 * one entry at a time.
 */
package com.bralevo.masugui.session;

import java.util.ArrayDeque;
import java.util.Deque;

final class ClickQueue {

    static final long WINDOW_MS = 50L;
    static final int MAX_QUEUED = 8;

    private final Deque<Runnable> queued = new ArrayDeque<>();
    /**
     * Long.MIN_VALUE means nothing has run yet, so the first click is never held back by the
     * window.
     */
    private long lastRunMillis = Long.MIN_VALUE;

    boolean offer(long nowMillis, boolean deferred, Runnable click) {
        // With the last run at 1000, a click at 1049 is queued and one at 1050 runs.
        boolean windowOpen = lastRunMillis == Long.MIN_VALUE || nowMillis - lastRunMillis >= WINDOW_MS;
        if (!deferred && queued.isEmpty() && windowOpen) {
            lastRunMillis = nowMillis;
            click.run();
            return true;
        }
        if (queued.size() >= MAX_QUEUED) {
            return false;
        }
        queued.addLast(click);
        return true;
    }

    /**
     * Runs the oldest waiting click without checking the window and restarts the window at
     * nowMillis.
     */
    void drainOne(long nowMillis) {
        Runnable next = queued.pollFirst();
        if (next != null) {
            lastRunMillis = nowMillis;
            next.run();
        }
    }

    void drainOne() {
        drainOne(System.currentTimeMillis());
    }

    boolean isIdle() {
        return queued.isEmpty();
    }
}
