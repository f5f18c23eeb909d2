package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.StatusBar;
import com.bralevo.masugui.element.data.KeyHint;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws a {@link StatusBar}.
 *
 * <p>Each hint is drawn as its key followed by its action. Hints fill left to
 * right until the next one would clip, then stop, rather than being squeezed
 * to fit.</p>
 *
 * <p>Keys use the palette's wood key colour and actions its wood ink, so the
 * glyph is set off from its action.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class StatusBarRenderer implements ElementRenderer {

    private static final int TEXT_INSET = 5;
    /**
     * Baseline of the text, measured from the bar's top edge.
     */
    private static final int TEXT_TOP = 12;
    /**
     * Horizontal space left after each hint's action before the next key.
     */
    private static final int HINT_GAP = 24;

    @Override
    public void render(final PoseStack pose, final GuiElement element,
                       final int guiLeft, final int guiTop, final int mouseX, final int mouseY,
                       final Font font, final Screen screen) {
        final StatusBar bar = (StatusBar) element;
        final ThemePalette palette = ThemedUi.palette();

        // Text area, inset from the bar's own edges.
        final int left = guiLeft + bar.x() + TEXT_INSET;
        final int right = guiLeft + bar.x() + bar.width() - TEXT_INSET;
        final int y = guiTop + bar.y() + TEXT_TOP;

        int cursor = left;
        for (final KeyHint hint : bar.hints()) {
            // Stop once there's no room for the key, its gap and at least an
            // ellipsis of the action.
            final Component key = new TextComponent(hint.key());
            // An action starting with ":" sits right against its key. Any other action is
            // separated from its key by one space.
            final int actionLeft = cursor + font.m_92852_(key)
                + (hint.action().startsWith(":") ? 0 : font.m_92895_(" "));
            // Once one hint doesn't fit, this hint and every later one are dropped, even a shorter
            // one that might fit.
            if (actionLeft + font.m_92895_("..") > right) {
                break;
            }

            // The glyph first, then its action.
            ThemedUi.woodText(pose, font, key, cursor, y,
                0, ModernUi.Align.LEFT, palette.onWoodKey(), 1.0f);
            final Component action = new TextComponent(hint.action());
            // The action is clipped to whatever room is left before the right inset.
            ThemedUi.woodText(pose, font, action, actionLeft, y,
                right - actionLeft, ModernUi.Align.LEFT, palette.onWood(), 1.0f);

            // Advances by the width actually drawn, capped at the remaining room, so a clipped
            // action doesn't push the cursor past right.
            cursor = actionLeft + Math.min(font.m_92852_(action), right - actionLeft) + HINT_GAP;
        }

        // Right-justified text, flush to the right inset.
        final int rightSpace = right - Math.max(left, cursor - HINT_GAP + 12);
        // The right text is skipped when empty or when there is no more room than an ellipsis.
        if (!bar.right().getString().isEmpty() && rightSpace > font.m_92895_("..")) {
            ThemedUi.woodText(pose, font, bar.right(), right, y, rightSpace,
                ModernUi.Align.RIGHT, palette.onWood(), 1.0f);
        }
    }
}
