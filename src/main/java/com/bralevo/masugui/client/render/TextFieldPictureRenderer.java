package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.TextField;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renderer for text input fields - handles drawing only.
 * <p>
 * The field is a well; an empty field shows its placeholder text.
 * </p>
 */
@OnlyIn(Dist.CLIENT)
public final class TextFieldPictureRenderer implements ElementRenderer {

    /** Left inset of the search icon. */
    private static final int SEARCH_ICON_INSET = 5;

    /** Text left inset with search icon. */
    private static final int TEXT_INSET_WITH_ICON = 19;

    /** Text left inset on the well. */
    private static final int TEXT_INSET = 5;

    /** Focus outline colour — a translucent amber. */
    private static final int FOCUS_RING = 0x80E0A53A;

    @Override
    public void render(final PoseStack poseStack, final GuiElement element, final int guiLeft, final int guiTop, final int mouseX, final int mouseY, final Font font, final Screen screen) {
        final TextField field = (TextField) element;
        final int x = guiLeft + field.x();
        final int y = guiTop + field.y();

        // render always passes false, so it never draws the focus ring.
        drawWell(poseStack, field, x, y, false);

        // An empty value shows the placeholder instead, then stops.
        if (field.currentValue().isEmpty()) {
            drawPlaceholder(poseStack, font, field, x, y);
            return;
        }

        // The field's current value.
        final int textLeft = x + textInset(field);
        // Text stops 4px short of the right edge. A 100px field with no icon has 91px for text.
        ThemedUi.woodText(poseStack, font, new TextComponent(field.currentValue()),
            textLeft, textTop(field, y), x + field.width() - 4 - textLeft, ModernUi.Align.LEFT,
            ThemedUi.palette().onWood(), 1.0f);
    }

    /** The well plus its focus ring and search glass, shared by a text field
     *  that has no value and one that does. */
    public static void drawWell(final PoseStack pose, final TextField field,
                         final int x, final int y, final boolean focused) {
        // A text field is drawn as a well, same as a slider's value track.
        ThemedUi.region(pose, ThemeRegion.WELL, x, y, field.width(), field.height());

        if (focused) {
            // The ring sits 1px inside the well's edge.
            ModernUi.outline(pose, x + 1, y + 1, x + field.width() - 1, y + field.height() - 1, FOCUS_RING);
        }

        if (field.searchIcon()) {
            // The icon is centred vertically within the field's height.
            ThemedUi.fixed(pose, ThemeRegion.ICON_SEARCH, x + SEARCH_ICON_INSET,
                y + (field.height() - ThemeRegion.ICON_SEARCH.heightUnits()) / 2);
        }
    }

    /** The dimmed hint text shown while a field is empty. */
    public static void drawPlaceholder(final PoseStack pose, final Font font, final TextField field,
                                final int x, final int y) {
        // An empty placeholder leaves the well bare.
        if (field.placeholder().isEmpty()) {
            return;
        }
        final ThemePalette palette = ThemedUi.palette();
        final int textLeft = x + textInset(field);
        final Component placeholder = new TextComponent(field.placeholder());
        ModernUi.drawText(pose, font, placeholder, textLeft, textTop(field, y),
            x + field.width() - 4 - textLeft, ModernUi.Align.LEFT,
            palette.placeholder(), 1.0f, false);
    }

    /** Where text starts inside a field, past the search glass if there is one. */
    public static int textInset(final TextField field) {
        // 19 clears the search icon, which starts 5px in.
        return field.searchIcon() ? TEXT_INSET_WITH_ICON : TEXT_INSET;
    }

    /** Glyphs are 7px tall, so centre them vertically regardless of the box. */
    public static int textTop(final TextField field, final int y) {
        // An 18px-high field puts the text top at y + 5, from (18 - 7) / 2 rounded down.
        return y + (field.height() - 7) / 2;
    }
}
