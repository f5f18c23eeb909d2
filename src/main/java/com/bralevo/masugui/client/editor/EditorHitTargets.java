package com.bralevo.masugui.client.editor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Ordered click targets registered while rendering.
 *
 * <p>Panels that scroll register their hit areas clipped to the viewport, so a row scrolled out of
 * view can no longer absorb clicks.
 *
 * <p>Lookup is topmost-first: targets accumulate in registration order, and later ones win.
 */
@OnlyIn(Dist.CLIENT)
final class EditorHitTargets {
    /** One registered clickable area; {@code action} runs on click. */
    record Target(int x1, int y1, int x2, int y2, Runnable action, boolean keepsFocus) {
    }

    private final List<Target> targets = new ArrayList<>();

    /** Empties the registry. */
    void clear() {
        targets.clear();
    }

    /**
     * Unclipped and never keeps focus, so it suits fixed areas such as tab strips rather than rows
     * inside a scrolling panel.
     */
    void add(int x1, int y1, int x2, int y2, Runnable action) {
        targets.add(new Target(x1, y1, x2, y2, action, false));
    }

    /** Registers a target clipped to {@code panel}, dropping it when scrolled out of view. */
    void addClipped(EditorRegion panel, int x1, int y1, int x2, int y2, Runnable action) {
        addClipped(panel, x1, y1, x2, y2, action, false);
    }

    /** Registers a clipped target carrying the given {@code keepsFocus} flag. */
    void addClipped(EditorRegion panel, int x1, int y1, int x2, int y2, Runnable action, boolean keepsFocus) {
        // Clipping is vertical only, and x1/x2 pass through unchanged. With panel y 30 and height
        // 100, a row at 120..140 registers as 120..130.
        int top = Math.max(y1, panel.y());
        int bottom = Math.min(y2, panel.y() + panel.height());
        // A row wholly above or below the viewport gives bottom <= top and is dropped.
        if (bottom > top) {
            targets.add(new Target(x1, top, x2, bottom, action, keepsFocus));
        }
    }

    /**
     * The topmost target under the point, if any. Iterating back to front lets later registrations
     * win over earlier ones.
     */
    @Nullable
    Target at(double mouseX, double mouseY) {
        for (int i = targets.size() - 1; i >= 0; i--) {
            Target target = targets.get(i);
            // Bounds are half-open, so two rows sharing an edge never both match a point on it.
            if (mouseX >= target.x1() && mouseX < target.x2()
                    && mouseY >= target.y1() && mouseY < target.y2()) {
                return target;
            }
        }
        return null;
    }
}
