package com.bralevo.masugui.client.screen;

import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.render.TextFieldPictureRenderer;
import com.bralevo.masugui.client.render.ThemedUi;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Stepper;
import com.bralevo.masugui.element.TextField;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Owns every value-entry EditBox: {@code TextField} fields keyed by element id and the transient
 * field that backs an open {@code Stepper} inline edit.
 */
@OnlyIn(Dist.CLIENT)
final class ScreenEditBoxes {

    /**
     * Numeric stepper edits take at most 9 characters, all of them digits; text stepper edits take
     * at most 16 characters of any kind.
     */
    private static final int NUMBER_EDIT_MAX_LENGTH = 9;
    private static final int TEXT_EDIT_MAX_LENGTH = 16;

    private final DataDrivenScreen screen;
    /**
     * Keyed by TextField element id. This map never holds the stepper box, and rebuild() empties
     * and refills it.
     */
    private final Map<String, EditBox> editBoxes = new HashMap<>();
    /**
     * Non-null exactly while a Stepper inline edit is open; editingStepper() and keyPressed() rely
     * on that.
     */
    @Nullable
    private EditBox stepperEditBox;

    ScreenEditBoxes(DataDrivenScreen screen) {
        this.screen = screen;
    }

    /**
     * Begin inline text entry on a {@code Stepper} in place of its value readout. Numeric steppers
     * only accept digits; {@code editText} steppers accept any text up to the text length cap.
     * Enter submits, Escape cancels. Only one stepper edit is open at a time.
     */
    void startStepperEdit(Stepper stepper) {
        // Closing the previous edit without submitting keeps at most one stepper box alive, so its
        // unsubmitted text is discarded.
        stopStepperEdit(false);
        Font font = screen.screenFont();
        // The box sits 15 px in from each side of the stepper and 3 px down, and is 9 px tall. A
        // stepper 80 wide gives a box 50 wide at stepper x + 15.
        EditBox box = new EditBox(font,
                screen.getGuiLeft() + stepper.x() + 15, screen.getGuiTop() + stepper.y() + 3,
                stepper.width() - 30, 9, new TextComponent(stepper.label().getString()));
        box.m_94182_(false);
        box.m_94202_(ThemedUi.palette().onWood());
        if (stepper.editText()) {
            box.m_94199_(TEXT_EDIT_MAX_LENGTH);
        } else {
            box.m_94199_(NUMBER_EDIT_MAX_LENGTH);
            // Any non-digit rejects the whole string, so signs and decimal points cannot be typed.
            // The empty string passes, and stopStepperEdit then sends nothing.
            box.m_94153_(text -> text.chars().allMatch(Character::isDigit));
        }
        box.m_94144_(stepper.editValue());
        box.m_94201_();
        box.m_94208_(0);
        box.m_94178_(true);
        screen.addEditBox(box);
        screen.m_7522_(box);
        stepperEditBox = box;
        // stopStepperEdit reads this id back to address the submission.
        ClientGuiState.setEditingStepper(stepper.id());
    }

    /** Close any open Stepper inline edit, submitting its text only when {@code submit} and it is non-empty. */
    void stopStepperEdit(boolean submit) {
        if (stepperEditBox == null) {
            return;
        }
        // The id and text must be read before the state is cleared below, because
        // setEditingStepper(null) drops the id.
        String stepperId = ClientGuiState.editingStepperId();
        String value = stepperEditBox.m_94155_();
        // All edit state is cleared before the interaction is sent, so the send runs with no
        // stepper edit open.
        screen.removeEditBox(stepperEditBox);
        stepperEditBox = null;
        ClientGuiState.setEditingStepper(null);
        // Empty text is dropped even on Enter. A sent value always carries Submit=true.
        if (submit && stepperId != null && !value.isEmpty()) {
            CompoundTag data = new CompoundTag();
            data.m_128359_("Value", value);
            data.m_128379_("Submit", true);
            screen.sendInteraction(stepperId, InteractionType.TEXT_INPUT, data);
        }
    }

    boolean editingStepper() {
        return stepperEditBox != null;
    }

    /** Whether a click lands on the open Stepper inline edit field. */
    boolean stepperFieldContains(double mouseX, double mouseY) {
        return stepperEditBox != null && stepperEditBox.m_5953_(mouseX, mouseY);
    }

    boolean clickStepperField(double mouseX, double mouseY, int button) {
        return stepperEditBox != null && stepperEditBox.m_6375_(mouseX, mouseY, button);
    }

    /** Enter/Escape while a Stepper inline edit is open, else Enter submits the focused {@code TextField}. */
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (stepperEditBox != null) {
            // Keys 257 and 335 both count as Enter here. Every key is consumed while an edit is
            // open, so nothing else sees it.
            if (keyCode == 257 || keyCode == 335) {
                stopStepperEdit(true);        // Enter confirms the stepper value.
            } else if (keyCode == 256) {
                stopStepperEdit(false);       // Escape cancels.
            } else {
                stepperEditBox.m_7933_(keyCode, scanCode, modifiers);
            }
            return true;
        }
        // Enter while a `TextField` is focused submits it (editBoxes holds only `TextField`s,
        // since the stepper box early-returns above).
        if (keyCode == 257 || keyCode == 335) {
            // The map is unordered; the first focused box found is the one submitted.
            for (var entry : editBoxes.entrySet()) {
                if (!entry.getValue().m_93696_()) {
                    continue;
                }
                CompoundTag data = new CompoundTag();
                // Submit=true marks an Enter submission. The change callback set in rebuild()
                // sends Value alone.
                data.m_128359_("Value", entry.getValue().m_94155_());
                data.m_128379_("Submit", true);
                screen.sendInteraction(entry.getKey(), InteractionType.TEXT_INPUT, data);
                return true;
            }
        }
        return false;
    }

    /** Whether any value-entry field holds keyboard focus. */
    boolean anyTextFieldFocused() {
        return editBoxes.values().stream().anyMatch(AbstractWidget::m_93696_);
    }

    /**
     * Rebuild the {@code TextField} EditBoxes from the current definition, preserving a focused
     * field's id, text, and caret across the rebuild.
     */
    void rebuild(GuiDefinition definition) {
        // Capture the focused field before tearing the boxes down so the rebuild can re-focus it
        // and keep the player's text and caret.
        String focusedId = null;
        String focusedValue = null;
        int focusedCursor = 0;
        for (var entry : editBoxes.entrySet()) {
            if (entry.getValue().m_93696_()) {
                focusedId = entry.getKey();
                focusedValue = entry.getValue().m_94155_();
                focusedCursor = entry.getValue().m_94207_();
                break;
            }
        }
        // Boxes are removed from the screen before the map is cleared; otherwise they would stay
        // on screen with no handle left to remove them.
        editBoxes.values().forEach(screen::removeEditBox);
        editBoxes.clear();
        Font font = screen.screenFont();
        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();
        for (GuiElement element : definition.elements()) {
            // Hidden and fallback-only fields get no box, so their ids are absent from the map.
            if (!(element instanceof TextField field) || !element.isVisible() || element.isFallbackOnly()) {
                continue;
            }

            EditBox editBox;
            if (field.modern()) {
                // The text starts at textInset past the field's left edge. Width is the field
                // width minus that inset minus 4; for example, width 100 and inset 6 give 90.
                editBox = new EditBox(font, modernTextLeft(field), TextFieldPictureRenderer.textTop(field, guiTop + element.y()),
                        element.width() - (modernTextLeft(field) - guiLeft - element.x()) - 4,
                        9, new TextComponent(field.placeholder()));
                editBox.m_94182_(false);
                editBox.m_94202_(ThemedUi.palette().onWood());
            } else {
                // Classic fields are inset 2 px on every side, so they are 4 px narrower and 4 px
                // shorter than the element.
                editBox = new EditBox(font, guiLeft + element.x() + 2, guiTop + element.y() + 2,
                        element.width() - 4, element.height() - 4, new TextComponent(field.placeholder()));
            }
            editBox.m_94199_(field.maxLength());
            boolean wasFocused = element.id().equals(focusedId);
            // The focused field keeps the player's typed text rather than the definition's value,
            // so a rebuild mid-typing loses nothing.
            editBox.m_94144_(wasFocused ? focusedValue : field.currentValue());
            editBox.m_94151_(value -> {
                CompoundTag data = new CompoundTag();
                data.m_128359_("Value", value);
                screen.sendInteraction(element.id(), InteractionType.TEXT_INPUT, data);
            });
            screen.addEditBox(editBox);
            editBoxes.put(element.id(), editBox);
            // Focus is restored by id match, so a focused field that vanished from the definition
            // simply loses focus.
            if (wasFocused) {
                editBox.m_94178_(true);
                editBox.m_94196_(focusedCursor);
                screen.m_7522_(editBox);
            }
        }
    }

    /**
     * This paints the well behind each modern field and, when needed, its placeholder; classic
     * fields are not touched here.
     */
    void renderModernFields(PoseStack poseStack, List<GuiElement> drawOrder, int mouseX, int mouseY) {
        Font font = screen.screenFont();
        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();
        for (GuiElement element : drawOrder) {
            if (!(element instanceof TextField field) || !field.modern() || !element.isVisible() || element.isFallbackOnly()) {
                continue;
            }
            EditBox box = editBoxes.get(field.id());
            boolean focused = box != null && box.m_93696_();
            TextFieldPictureRenderer.drawWell(poseStack, field, guiLeft + field.x(), guiTop + field.y(), focused);
            // The placeholder shows only when a box exists, is empty, is unfocused and has a
            // non-empty placeholder.
            if (box != null && box.m_94155_().isEmpty() && !focused && !field.placeholder().isEmpty()) {
                TextFieldPictureRenderer.drawPlaceholder(poseStack, font, field,
                        guiLeft + field.x(), guiTop + field.y());
            }
        }
    }

    /**
     * The same left edge feeds both the box x and the width math in rebuild(), keeping the two
     * aligned.
     */
    private int modernTextLeft(TextField field) {
        return screen.getGuiLeft() + field.x() + TextFieldPictureRenderer.textInset(field);
    }
}
