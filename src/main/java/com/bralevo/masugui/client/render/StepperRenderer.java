package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Stepper;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws a {@link Stepper}: two &minus;/+ buttons either side of a value box
 * holding the value.
 *
 * <p>The value gets the theme's data colour, which can be overridden
 * per-element.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class StepperRenderer implements ElementRenderer {

    /** Square buttons flanking the value box. */
    private static final int BUTTON = 13;

    @Override
    public void render(final PoseStack pose, final GuiElement element,
                       final int guiLeft, final int guiTop, final int mouseX, final int mouseY,
                       final Font font, final Screen screen) {
        final Stepper stepper = (Stepper) element;
        final int x1 = guiLeft + stepper.x();
        final int y1 = guiTop + stepper.y();
        final int x2 = x1 + stepper.width();
        // -1 means the left button, 1 the right button and 0 anything else.
        final int side = hit(stepper, mouseX, mouseY, guiLeft, guiTop);

        stepButton(pose, font, "-", x1, y1, side < 0);
        stepButton(pose, font, "+", x2 - BUTTON, y1, side > 0);

        // The value box is a card holding the number; a value that can be
        // typed gains a roll-over wash. While it's being typed in, only an
        // empty well is drawn here.
        final int middleLeft = x1 + BUTTON + 1;
        // The box spans the width minus both buttons and a 1px gap on each side. A 60px stepper
        // gets a 32px box.
        final int middleWidth = stepper.width() - 2 * BUTTON - 2;
        // While this stepper is being typed into, the return skips the hover wash and the value
        // text.
        if (stepper.id().equals(ClientGuiState.editingStepperId())) {
            ThemedUi.region(pose, ThemeRegion.WELL, middleLeft, y1, middleWidth, BUTTON);
            return;
        }
        ThemedUi.region(pose, ThemeRegion.CARD, middleLeft, y1, middleWidth, BUTTON);
        // hit returns 0 outside the stepper too, so containsPoint is what limits the wash to the
        // box itself.
        final boolean typeable = stepper.editable() && side == 0
            && stepper.containsPoint(mouseX, mouseY, guiLeft, guiTop);
        if (typeable) {
            ThemedUi.region(pose, ThemeRegion.HOVER, middleLeft, y1, middleWidth, BUTTON);
        }
        // Centred on the whole stepper, which is also the box's centre because both buttons are
        // the same width.
        ThemedUi.bodyText(pose, font, stepper.value(), (x1 + x2) / 2.0f, y1 + 3,
            middleWidth - 4, ModernUi.Align.CENTER,
            ThemedUi.dataColor(stepper.valueColor(), ThemedUi.palette().ink()));
    }

    private static void stepButton(final PoseStack pose, final Font font, final String glyph,
                                   final int x, final int y, final boolean hovered) {
        // A stepper button is a small secondary button.
        final ThemeRegion face = hovered ? ThemeRegion.BUTTON_SECONDARY_HOVER : ThemeRegion.BUTTON_SECONDARY;
        ThemedUi.region(pose, face, x, y, BUTTON, BUTTON);
        final ThemedUi.ButtonInk ink = ThemedUi.buttonInk(face);
        // The glyph colour and shadow follow the face, so a hovered button gets matching ink.
        ModernUi.drawText(pose, font, new TextComponent(glyph),
            x + BUTTON / 2.0f + 0.5f, y + 3,
            0, ModernUi.Align.CENTER, ink.argb(), 1.0f, ink.shadow());
    }

    @Override
    public List<Component> getTooltip(final GuiElement element,
                                      final int mouseX, final int mouseY,
                                      final int guiLeft, final int guiTop) {
        final Stepper stepper = (Stepper) element;
        // hit also returns 0 when the cursor is outside the stepper entirely, so this check alone
        // does not require the cursor to be on the box.
        if (stepper.editable() && hit(stepper, mouseX, mouseY, guiLeft, guiTop) == 0
            && !stepper.id().equals(ClientGuiState.editingStepperId())) {
            return List.of(new TextComponent("Click to type an amount"));
        }
        // Null means no tooltip.
        return null;
    }

    /** The left button (`-1`), right button (`1`), or anything else,
     *  including the value box in the middle (`0`), at the given point. */
    public static int hit(final Stepper stepper, final double mouseX, final double mouseY,
                          final int guiLeft, final int guiTop) {
        final int x1 = guiLeft + stepper.x();
        final int y1 = guiTop + stepper.y();
        final int x2 = x1 + stepper.width();
        // The left button is tested first, so it wins wherever the two buttons overlap on a
        // stepper narrower than two buttons.
        if (ModernUi.inside(mouseX, mouseY, x1, y1, x1 + BUTTON, y1 + BUTTON)) {
            return -1;
        }
        if (ModernUi.inside(mouseX, mouseY, x2 - BUTTON, y1, x2, y1 + BUTTON)) {
            return 1;
        }
        return 0;
    }
}
