// Host part of the client stand-in (not a game class): every text and item icon drawn, with its screen position.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;

import java.util.ArrayList;
import java.util.List;

/**
 * Font draws and ItemRenderer icons land here. Positions are screen (GUI-scaled) coordinates:
 * the PoseStack's translate/scale, then RenderSystem's model-view stack. scale is the combined
 * x scale. The host reads {@link #entries()} after a render and calls {@link #clear()}.
 */
public final class DrawnTextLog {
    /** One drawn piece: plain text, or an item's hover name when item is true (color then -1). */
    public record Entry(String text, float x, float y, float scale, int color, boolean item) {
    }

    /** One fill call, in the caller's (untransformed) coordinates. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static final List<Fill> FILLS = new ArrayList<>();

    private DrawnTextLog() {
    }

    public static synchronized List<Entry> entries() {
        return List.copyOf(ENTRIES);
    }

    /** The fills since the last clear (GuiComponent.fill), e.g. to find an outline's colour. */
    public static synchronized List<Fill> fills() {
        return List.copyOf(FILLS);
    }

    public static synchronized void clear() {
        ENTRIES.clear();
        FILLS.clear();
    }

    static synchronized void fill(int x1, int y1, int x2, int y2, int color) {
        FILLS.add(new Fill(x1, y1, x2, y2, color));
    }

    static void text(PoseStack pose, String text, float x, float y, int color) {
        if (text.isEmpty()) {
            return;
        }
        Matrix4f matrix = pose.m_85850_().m_85861_();
        add(text, matrix.transformX(x), matrix.transformY(y), matrix.scaleX(), color, false);
    }

    /** An item icon at (x, y) under the model-view stack, named by its item's hover name. */
    public static void item(String name, float x, float y) {
        add(name, x, y, 1, -1, true);
    }

    private static synchronized void add(String text, float x, float y, float scale, int color, boolean item) {
        Matrix4f view = RenderSystem.m_157191_().m_85850_().m_85861_();
        ENTRIES.add(new Entry(text, view.transformX(x), view.transformY(y), scale * view.scaleX(), color, item));
    }
}
