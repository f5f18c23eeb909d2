package com.bralevo.masugui.client.editor;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A rectangle of the editor screen.
 */
@OnlyIn(Dist.CLIENT)
record EditorRegion(int x, int y, int width, int height) {

    /**
     * Half-open bounds, as ModernUi.inside.
     */
    boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
