package com.bralevo.masugui.client.editor;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The editor's region sizes, computed from the screen size.
 */
@OnlyIn(Dist.CLIENT)
record EditorLayout(int width, int height, int leftWidth, int rightWidth, int bottomHeight) {
    static final int TOP_HEIGHT = 30;
    static final int STATUS_HEIGHT = 11;

    /** The bottom edge of the canvas, where the problems/JSON panel begins. */
    int canvasBottom() {
        // With height 240 and bottomHeight 80, this is 240 - 11 - 80 = 149.
        return height - STATUS_HEIGHT - bottomHeight;
    }
}
