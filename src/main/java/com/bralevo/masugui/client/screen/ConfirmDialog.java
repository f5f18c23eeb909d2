package com.bralevo.masugui.client.screen;

import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.client.render.ModernUi;
import com.bralevo.masugui.client.render.PaneLayout;
import com.bralevo.masugui.client.render.ThemedUi;
import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.Button;
import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** The client-only "are you sure?" modal for buttons that ask for confirmation.
 *  Owns nothing but the dialog itself: the screen asks {@link #isOpen()} to route
 *  input, and {@link #click} / {@link #confirmByKey} report back only the request
 *  to ship — this sends no packets itself. */
@OnlyIn(Dist.CLIENT)
final class ConfirmDialog {
    /** A "are you sure?" request: blocks an action until the player confirms it. */
    record Pending(String elementId, CompoundTag clickData, String message, Component confirmLabel) {}

    /**
     * The message wraps to WIDTH - 2 * PADDING = 180 px, so each line keeps 10 px clear on both
     * sides of the box.
     */
    private static final int WIDTH = 200;
    private static final int PADDING = 10;
    private static final int LINE_HEIGHT = 10;
    /**
     * A message that wraps past four lines is cut off, not scrolled. The tallest box is 10 + 40 +
     * 10 + 16 + 10 = 86 px.
     */
    private static final int MAX_LINES = 4;
    private static final int BUTTON_WIDTH = 84;
    private static final int BUTTON_HEIGHT = 16;
    private static final int BUTTON_GAP = 8;
    private static final int DIM = 0x70000000;
    private static final Component CANCEL = new TextComponent("Cancel");

    @Nullable
    private Pending pending;

    boolean isOpen() {
        return pending != null;
    }

    void open(Pending request) {
        pending = request;
    }

    void close() {
        pending = null;
    }

    /** Whether an open dialog's button is still visible, enabled and not fallback-only
     *  in the given definition; false when the button is gone. True when nothing is open. */
    boolean stillApplies(GuiDefinition definition) {
        // This returns true when nothing is open, so a caller only ever closes a dialog that is
        // open and stale.
        if (pending == null) {
            return true;
        }
        for (GuiElement element : definition.elements()) {
            if (element instanceof Button button && button.id().equals(pending.elementId())) {
                return button.isVisible() && !button.isFallbackOnly() && button.enabled();
            }
        }
        // There is no button with the pending id in this definition.
        return false;
    }

    /** The dim and the box. */
    void render(PoseStack pose, Font font, int guiLeft, int guiTop, int guiWidth, int guiHeight,
                int screenWidth, int screenHeight, double mouseX, double mouseY) {
        if (pending == null) {
            return;
        }
        // The layout is rebuilt every frame from the same inputs that click() uses, so the hit
        // areas always match the drawn buttons.
        Layout layout = layout(font, guiLeft, guiTop, guiWidth, guiHeight);
        // Lift the whole dialog above the screen content.
        pose.m_85836_();
        pose.m_85837_(0, 0, 400);
        ModernUi.fill(pose, 0, 0, screenWidth, screenHeight, DIM);
        PaneLayout.drawPlainFrame(pose, font, TextComponent.f_131282_, layout.left, layout.top, WIDTH, layout.height);
        ThemePalette palette = ThemedUi.palette();
        for (int i = 0; i < layout.lines.size(); i++) {
            FormattedCharSequence line = layout.lines.get(i);
            // Each line is centred in the box. A 120 px line sits (200 - 120) / 2 = 40 px in from
            // the left edge.
            float lx = layout.left + (WIDTH - font.m_92724_(line)) / 2f;
            float ly = layout.top + PADDING + i * LINE_HEIGHT;
            if (palette.bodyShadow()) {
                font.m_92744_(pose, line, lx, ly, palette.ink());
            } else {
                font.m_92877_(pose, line, lx, ly, palette.ink());
            }
        }
        boolean cancelHover = inside(mouseX, mouseY, layout.cancelLeft, layout.buttonsTop);
        drawButton(pose, font, CANCEL, layout.cancelLeft, layout.buttonsTop,
                cancelHover ? ThemeRegion.BUTTON_SECONDARY_HOVER : ThemeRegion.BUTTON_SECONDARY);
        boolean confirmHover = inside(mouseX, mouseY, layout.confirmLeft, layout.buttonsTop);
        drawButton(pose, font, pending.confirmLabel(), layout.confirmLeft, layout.buttonsTop,
                confirmHover ? ThemeRegion.BUTTON_DANGER_HOVER : ThemeRegion.BUTTON_DANGER);
        pose.m_85849_();
    }

    /** Routes a click while the dialog is open. Returns the request to ship on a
     *  confirm click, empty otherwise; closes the dialog on cancel or a click
     *  outside (dismiss = cancel). */
    Optional<Pending> click(Font font, int guiLeft, int guiTop, int guiWidth, int guiHeight,
                            double mouseX, double mouseY) {
        if (pending == null) {
            return Optional.empty();
        }
        Layout layout = layout(font, guiLeft, guiTop, guiWidth, guiHeight);
        // Keep the request before clearing the field, because the confirm branch nulls it and
        // still has to return it.
        Pending clicked = pending;
        boolean onDialog = ModernUi.inside(mouseX, mouseY, layout.left, layout.top,
                layout.left + WIDTH, layout.top + layout.height);
        // A confirm click ships the request and closes the dialog.
        if (inside(mouseX, mouseY, layout.confirmLeft, layout.buttonsTop)) {
            pending = null;
            return Optional.of(clicked);
        }
        // A click on the box body that misses both buttons leaves the dialog open.
        if (inside(mouseX, mouseY, layout.cancelLeft, layout.buttonsTop) || !onDialog) {
            pending = null;
        }
        return Optional.empty();
    }

    /** Enter press: confirms the pending action and closes the dialog. Empty when
     *  nothing was open. */
    Optional<Pending> confirmByKey() {
        // Read, then clear. A second Enter finds nothing open and returns empty, so one request
        // ships at most once.
        Pending confirmed = pending;
        pending = null;
        return Optional.ofNullable(confirmed);
    }

    private Layout layout(Font font, int guiLeft, int guiTop, int guiWidth, int guiHeight) {
        // This dereferences pending, so call it only while the dialog is open.
        List<FormattedCharSequence> lines = font.m_92923_(new TextComponent(pending.message()), WIDTH - 2 * PADDING);
        if (lines.size() > MAX_LINES) {
            lines = lines.subList(0, MAX_LINES);
        }
        // Example: two lines give 10 + 20 + 10 + 16 + 10 = 66 px.
        int height = PADDING + lines.size() * LINE_HEIGHT + PADDING + BUTTON_HEIGHT + PADDING;
        // Centred on the gui body with integer division. A body narrower than 200 px puts left to
        // the left of guiLeft.
        int left = guiLeft + (guiWidth - WIDTH) / 2;
        int top = guiTop + (guiHeight - height) / 2;
        // The button pair is 2 * 84 + 8 = 176 px wide, so it starts (200 - 176) / 2 = 12 px in.
        // Confirm starts 12 + 84 + 8 = 104 px in.
        int buttonsLeft = left + (WIDTH - (2 * BUTTON_WIDTH + BUTTON_GAP)) / 2;
        return new Layout(left, top, height, lines,
                buttonsLeft, buttonsLeft + BUTTON_WIDTH + BUTTON_GAP, top + height - PADDING - BUTTON_HEIGHT);
    }

    private static boolean inside(double mouseX, double mouseY, int left, int top) {
        return ModernUi.inside(mouseX, mouseY, left, top, left + BUTTON_WIDTH, top + BUTTON_HEIGHT);
    }

    private static void drawButton(PoseStack pose, Font font, Component label, int left, int top, ThemeRegion face) {
        ThemedUi.region(pose, face, left, top, BUTTON_WIDTH, BUTTON_HEIGHT);
        ThemedUi.ButtonInk ink = ThemedUi.buttonInk(face);
        // The label is centred and limited to BUTTON_WIDTH - 6 = 78 px, drawn 4 px below the
        // button top.
        ModernUi.drawText(pose, font, label, left + BUTTON_WIDTH / 2f, top + 4, BUTTON_WIDTH - 6,
                ModernUi.Align.CENTER, ink.argb(), 1f, ink.shadow());
    }

    private record Layout(int left, int top, int height, List<FormattedCharSequence> lines,
                          int cancelLeft, int confirmLeft, int buttonsTop) {}
}
