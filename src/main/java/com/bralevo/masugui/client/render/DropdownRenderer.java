package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.client.theme.ThemeSkin;
import com.bralevo.masugui.client.theme.ThemeSurface;
import com.bralevo.masugui.element.Dropdown;
import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Renders a {@link Dropdown} (closed face + expanded overlay) and hit-tests its option list. */
@OnlyIn(Dist.CLIENT)
public final class DropdownRenderer implements ElementRenderer {

    /** Where the closed face's caret sits from the dropdown's left edge. */
    private static final int CARET_INSET = 7;
    /** Where the closed face's label starts: clear of the caret plus a small gap. */
    private static final int TEXT_INSET = 19;

    /** Builds the closed-state text: the selected option (or "Select..."), prefixed by the label if any. */
    private static Component selectedLabel(Dropdown dd) {
        Component sel;
        // An index outside the option list, including -1, falls back to the placeholder instead of
        // throwing.
        if (dd.selectedIndex() >= 0 && dd.selectedIndex() < dd.options().size()) {
            sel = dd.options().get(dd.selectedIndex());
        } else {
            sel = Component.m_130674_("Select...");
        }
        // An empty label yields just the selection; a label "Mode" with option "Fast" yields
        // "Mode: Fast".
        return dd.label().getString().isEmpty() ? sel
                : new TextComponent(dd.label().getString() + ": ").m_7220_(sel);
    }

    /** Returns true if the given dropdown is currently expanded (showing its option list). */
    public static boolean isExpanded(String dropdownId) {
        // Expanded state is shared client state keyed by dropdown id, so dropdowns with the same
        // id open and close together.
        return ClientGuiState.expandedDropdowns().contains(dropdownId);
    }

    /** Returns true if any dropdown is currently expanded. */
    public static boolean hasAnyExpanded() {
        return !ClientGuiState.expandedDropdowns().isEmpty();
    }

    /** Toggles a dropdown's expanded state, collapsing any other dropdown (only one open at a time). */
    public static void toggleExpanded(String dropdownId) {
        if (ClientGuiState.expandedDropdowns().contains(dropdownId)) {
            ClientGuiState.expandedDropdowns().remove(dropdownId);
        } else {
            // The set is cleared before adding, so toggling leaves at most one id expanded.
            // Toggling the open dropdown leaves none open.
            ClientGuiState.expandedDropdowns().clear();
            ClientGuiState.expandedDropdowns().add(dropdownId);
        }
    }

    /** Collapses every expanded dropdown. */
    public static void collapseAll() {
        ClientGuiState.expandedDropdowns().clear();
    }

    /** Returns the option index hit by a click while expanded, or -1 if none. */
    public static int getClickedOption(Dropdown dd, double mouseX, double mouseY, int guiLeft, int guiTop) {
        // A collapsed dropdown reports no hit, so a click where its list would be falls through.
        if (!isExpanded(dd.id())) {
            return -1;
        }
        int ddX = guiLeft + dd.x();
        // The list starts right below the closed face and each row is as tall as the face. With y
        // 40 and height 20, rows start at 60 and option 2 covers 100 to 119, plus guiTop.
        int listTop = guiTop + dd.y() + dd.height();
        for (int i = 0; i < dd.options().size(); i++) {
            int optionY = listTop + i * dd.height();
            // Bounds are half-open: a point on the right or bottom edge belongs to the next row or
            // lies outside.
            if (mouseX >= ddX && mouseX < ddX + dd.width() && mouseY >= optionY && mouseY < optionY + dd.height()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen parentScreen) {
        Dropdown dd = (Dropdown) element;
        // Dropdown rendering honors the element's opacity.
        float opacity = dd.opacity();
        int x = guiLeft + dd.x(), y = guiTop + dd.y(), w = dd.width(), h = dd.height();
        boolean hovered = element.containsPoint(mouseX, mouseY, guiLeft, guiTop);

        if (dd.modern()) {
            // Themed closed face. The hover look is held while the list is expanded.
            boolean lit = hovered || isExpanded(dd.id());
            ThemeRegion face = lit ? ThemeRegion.BUTTON_SECONDARY_HOVER : ThemeRegion.BUTTON_SECONDARY;
            ThemedUi.region(poseStack, face, x, y, w, h);
            // The caret is centred vertically using its own height in theme units.
            ThemedUi.fixed(poseStack, ThemeRegion.CARET_DOWN, x + CARET_INSET,
                    y + (h - ThemeRegion.CARET_DOWN.heightUnits()) / 2);

            // The closed face uses button ink.
            ThemedUi.ButtonInk ink = ThemedUi.buttonInk(face);
            // The label gets the width minus TEXT_INSET and a 4px right margin, so a width of 100
            // allows 77px.
            int textMaxW = w - TEXT_INSET - 4;
            ModernUi.drawText(poseStack, font, selectedLabel(dd), x + TEXT_INSET,
                    y + (h - 7) / 2, textMaxW,
                    ModernUi.Align.LEFT, ink.argb(), 1.0F, ink.shadow());
            return;
        }

        // Every colour on the classic path is scaled by the element's opacity.
        int bgColor = hovered ? RenderHelper.applyOpacity(dd.hoverColor(), opacity)
                : RenderHelper.applyOpacity(dd.dropdownColor(), opacity);
        int border = RenderHelper.applyOpacity(dd.borderColor(), opacity);

        // Background + border.
        GuiComponent.m_93172_(poseStack, x, y, x + w, y + h, border);
        // Drawn after the border and inset 1px on each side, so the border shows as a 1px outline.
        GuiComponent.m_93172_(poseStack, x + 1, y + 1, x + w - 1, y + h - 1, bgColor);

        // Unlike the themed face, the classic face shows the option alone, without the label
        // prefix.
        Component selectedText = dd.selectedIndex() >= 0 && dd.selectedIndex() < dd.options().size()
                ? dd.options().get(dd.selectedIndex()) : Component.m_130674_("Select...");
        int textColor = RenderHelper.applyOpacity(0xFFFFFFFF, opacity);
        font.m_92763_(poseStack, selectedText, x + 4, y + (h - 8) / 2.0f, textColor);

        String arrow = isExpanded(dd.id()) ? "^" : "v";
        int arrowColor = RenderHelper.applyOpacity(0xFFAAAAAA, opacity);
        // The arrow sits 10px in from the right edge and flips to "^" while the list is open.
        font.m_92750_(poseStack, arrow, x + w - 10, y + (h - 8) / 2.0f, arrowColor);
    }

    /** Draws the expanded option list for an open dropdown (overlay layer). */
    public static void renderOverlay(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop,
                                     int mouseX, int mouseY, Font font) {
        // Elements that are not dropdowns are ignored, so every element can be passed through the
        // overlay pass.
        if (!(element instanceof Dropdown dd)) {
            return;
        }
        // Render nothing while collapsed. The expanded list is drawn only in this
        // overlay pass, z-pushed above all elements.
        if (!isExpanded(dd.id())) {
            return;
        }
        float opacity = dd.opacity();
        int x = guiLeft + dd.x(), y = guiTop + dd.y(), w = dd.width(), h = dd.height();

        if (dd.modern()) {
            // The themed list starts at y + h, directly below the closed face, with rows as tall
            // as the face.
            renderThemedOverlay(poseStack, dd, x, y + h, w, h, mouseX, mouseY, font);
            return;
        }

        int border = RenderHelper.applyOpacity(dd.borderColor(), opacity);
        int background = RenderHelper.applyOpacity(dd.dropdownColor(), opacity);
        int hover = RenderHelper.applyOpacity(dd.hoverColor(), opacity);
        int selectedColor = RenderHelper.applyOpacity(0xFF55FF55, opacity);
        int textColor = RenderHelper.applyOpacity(0xFFFFFFFF, opacity);

        int dropY = y + h;
        int totalOptionsH = dd.options().size() * h;

        // Render at z=400 so the list floats above the other elements.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.0D, 400.0D);

        // Main list border + background.
        GuiComponent.m_93172_(poseStack, x - 1, dropY - 1, x + w + 1, dropY + totalOptionsH + 1, border);
        GuiComponent.m_93172_(poseStack, x, dropY, x + w, dropY + totalOptionsH, background);

        for (int i = 0; i < dd.options().size(); i++) {
            int optY = dropY + i * h;
            // This uses the same half-open bounds as getClickedOption, so the highlighted row is
            // the one a click picks.
            boolean optHovered = mouseX >= x && mouseX < x + w && mouseY >= optY && mouseY < optY + h;
            if (optHovered) {
                GuiComponent.m_93172_(poseStack, x, optY, x + w, optY + h, hover);
            }
            // A selectedIndex of -1 or out of range matches no row, so every row keeps the plain
            // text colour.
            int optTextColor = (i == dd.selectedIndex()) ? selectedColor : textColor;
            font.m_92763_(poseStack, dd.options().get(i), x + 4, optY + (h - 8) / 2.0f, optTextColor);
        }

        // No return lies between the push above and this pop, so the stack stays balanced.
        poseStack.m_85849_();
    }

    /** The themed expanded list, drawn at z=400 above every element. */
    private static void renderThemedOverlay(PoseStack pose, Dropdown dd, int x, int top,
                                            int width, int optionHeight, int mouseX, int mouseY, Font font) {
        ThemePalette palette = ThemedUi.palette();
        pose.m_85836_();
        pose.m_85837_(0.0D, 0.0D, 400.0D);

        int height = dd.options().size() * optionHeight;
        // Body surface with a card on top, then each option's hover and text.
        ThemeSkin.drawSurface(pose, ThemedUi.theme(), ThemeSurface.BODY, x, top, width, height, x, top);
        ThemedUi.region(pose, ThemeRegion.CARD, x, top, width, height);

        for (int i = 0; i < dd.options().size(); i++) {
            int optionTop = top + i * optionHeight;
            if (ModernUi.inside(mouseX, mouseY, x, optionTop, x + width, optionTop + optionHeight)) {
                // The hover patch is inset 2px on each side of the row.
                ThemedUi.region(pose, ThemeRegion.HOVER, x + 2, optionTop, width - 4, optionHeight);
            }
            // The selected option uses the palette's title tone; the rest use the ink tone.
            int color = i == dd.selectedIndex() ? palette.title() : palette.ink();
            ThemedUi.bodyText(pose, font, dd.options().get(i), x + TEXT_INSET,
                    optionTop + (optionHeight - 7) / 2,
                    width - TEXT_INSET - 4, ModernUi.Align.LEFT, color);
        }
        pose.m_85849_();
    }
}
