package com.bralevo.masugui.client.layout;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Records what text a frame actually drew, and with what rectangle.
 *
 * <p>Every draw site states, as it draws, what it drew and where. Overlap is then read off what was
 * actually painted rather than measured in advance.</p>
 *
 * <p>Recording only happens between {@link #beginFrame()} and {@link #endFrame()}.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class DrawnText {

    /** Outline colour for colliding labels. */
    private static final int OVERLAP_COLOR = 0xFFFF2020;

    /**
     * Edges are whole pixels, and right and bottom are exclusive. Both shortenedTextAt and
     * TextLayout.overlaps read them that way.
     */
    private record Box(int left, int top, int right, int bottom, Component fullText, boolean shortened) {
    }

    /**
     * This is shared static state that only beginFrame clears. After endFrame, the last frame's
     * boxes stay available for hit-testing and overlap outlines.
     */
    private static final List<Box> boxes = new ArrayList<>();
    private static boolean collecting;

    private DrawnText() {
    }

    /** Clears last frame's record and starts collecting. */
    public static void beginFrame() {
        boxes.clear();
        collecting = true;
    }

    public static void endFrame() {
        collecting = false;
    }

    /**
     * Records one drawn line of text.
     *
     * <p>The box is widened outwards to whole pixels.</p>
     */
    public static void record(float left, float top, float width, float height, Component fullText, boolean shortened) {
        // Draws made outside a frame are dropped, so text drawn elsewhere never enters the record.
        if (!collecting) {
            return;
        }
        // Left and top are floored and right and bottom are ceiled, so the box never comes out
        // smaller than the text. For example, left 3.4 and width 10.2 give left 3 and right
        // ceil(13.6) = 14.
        boxes.add(new Box((int) Math.floor(left), (int) Math.floor(top),
                (int) Math.ceil(left + width), (int) Math.ceil(top + height), fullText, shortened));
    }

    /**
     * The full text of whichever shortened label the cursor is over, or empty. The most recently
     * drawn label wins.
     */
    public static Optional<Component> shortenedTextAt(double mouseX, double mouseY) {
        // The scan runs backwards so the later-drawn label wins where shortened labels stack.
        // Unshortened boxes are skipped even when they lie on top.
        for (int i = boxes.size() - 1; i >= 0; i--) {
            Box box = boxes.get(i);
            if (box.shortened() && mouseX >= box.left() && mouseX < box.right()
                    && mouseY >= box.top() && mouseY < box.bottom()) {
                return Optional.of(box.fullText());
            }
        }
        return Optional.empty();
    }

    /**
     * Draws a red box around every pair of labels whose drawn rectangles overlap.
     */
    public static void renderOverlaps(PoseStack pose) {
        pose.m_85836_();
        // Lift the outlines above what the screen already drew.
        pose.m_85837_(0, 0, 500);
        // Each pair is tested once. A box that collides with several others is outlined again for
        // each collision.
        for (int i = 0; i < boxes.size(); i++) {
            for (int j = i + 1; j < boxes.size(); j++) {
                Box a = boxes.get(i);
                Box b = boxes.get(j);
                if (TextLayout.overlaps(a.left(), a.top(), a.right(), a.bottom(),
                        b.left(), b.top(), b.right(), b.bottom())) {
                    outline(pose, a);
                    outline(pose, b);
                }
            }
        }
        pose.m_85849_();
    }

    /**
     * Four one-pixel strips are drawn along the inside of the box, so the outline stays within the
     * recorded rectangle.
     */
    private static void outline(PoseStack pose, Box box) {
        GuiComponent.m_93172_(pose, box.left(), box.top(), box.right(), box.top() + 1, OVERLAP_COLOR);
        GuiComponent.m_93172_(pose, box.left(), box.bottom() - 1, box.right(), box.bottom(), OVERLAP_COLOR);
        GuiComponent.m_93172_(pose, box.left(), box.top(), box.left() + 1, box.bottom(), OVERLAP_COLOR);
        GuiComponent.m_93172_(pose, box.right() - 1, box.top(), box.right(), box.bottom(), OVERLAP_COLOR);
    }
}
