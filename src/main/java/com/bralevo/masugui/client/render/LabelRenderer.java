package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.layout.DrawnText;
import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Label;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders a {@link Label}.
 *
 * Two shapes, one element. With MAXWIDTH set and wrapping on, the text breaks
 * at word boundaries and every wrapped row self-centers when the label is
 * centered. Otherwise a single line is drawn, with MAXWIDTH as a cap that
 * ellipsizes through {@link ModernUi#fit}, and an optional icon in front.
 * Scale composes through the pose stack.
 */
@OnlyIn(Dist.CLIENT)
public final class LabelRenderer implements ElementRenderer {

    /** Px between an icon and its text (pre-scale). */
    private static final int ICON_GAP = 3;

    @Override
    public void render(
            PoseStack poseStack,
            GuiElement element,
            int guiLeft,
            int guiTop,
            int mouseX,
            int mouseY,
            Font font,
            Screen screen) {
        Label label = (Label) element;

        float scale = label.scale();
        float left = guiLeft + label.x();
        float top = guiTop + label.y();

        // Palette and color are resolved at the label's position.
        ThemePalette palette = ThemedUi.paletteAt(left, top);
        int color = RenderHelper.applyOpacity(
                color(label, palette, left, top),
                label.opacity());
        boolean shadow = palette.bodyShadow();

        if (label.maxWidth() > 0 && label.wraps()) {
            // Wrapping: the text breaks at word boundaries within MAXWIDTH;
            // centered labels center every row on its own.
            List<FormattedCharSequence> lines = font.m_92923_(label.text(),
                    (int) (label.maxWidth() / scale));
            for (int i = 0; i < lines.size(); i++) {
                FormattedCharSequence wrappedLine = lines.get(i);
                float wrappedLeft = label.isCentered()
                        ? left - (font.m_92724_(wrappedLine) * scale) / 2f
                        : left;
                // Row pitch is f_92710_ plus 1px, then scaled.
                float wrappedTop = top + i * (font.f_92710_ + 1) * scale;
                DrawnText.record(wrappedLeft, wrappedTop,
                        font.m_92724_(wrappedLine) * scale, ModernUi.TEXT_HEIGHT * scale,
                        label.text(), false);
                drawLine(poseStack, font, wrappedLine, wrappedLeft,
                        wrappedTop, scale, color, shadow);
            }
            return;
        }

        // 13 = 10px icon + 3px gap, pre-scale.
        int iconSpace = label.icon().m_41619_() ? 0 : 13; // 10px icon + gap, pre-scale
        // A capped single line ellipsizes to the width left after the icon.
        int textLimit = label.maxWidth() > 0
                ? (int) ((label.maxWidth() - iconSpace) / scale)
                : 0; // 0 = no cap
        Component shown = textLimit > 0
                ? ModernUi.fit(font, label.text(), textLimit)
                : label.text();
        float textWidth = font.m_92852_(shown) * scale;
        float lineLeft = label.isCentered()
                ? (float) Math.floor(left - (iconSpace + textWidth) / 2f)
                : left; // width includes icon + gap: center the whole unit

        if (iconSpace > 0) {
            // Icon sits one pixel above the text top.
            drawIcon(poseStack, label.icon(), lineLeft, top - 1f);
            lineLeft += iconSpace;
        }
        // Record and draw the possibly truncated text; the record notes
        // whether it was truncated.
        DrawnText.record(lineLeft, top, textWidth, ModernUi.TEXT_HEIGHT * scale,
                label.text(), shown != label.text());
        drawLine(poseStack, font, shown.m_7532_(),
                lineLeft, top, scale, color,
                shadow);
    }

    /**
     * Player heads draw their owner's face through
     * {@link PlayerHeadRenderer#drawFace}; any other icon draws as a flat
     * 2D item.
     */
    private static void drawIcon(PoseStack poseStack, ItemStack icon,
            float x, float y) {
        GameProfile owner = headOwner(icon);
        if (owner != null) {
            PlayerHeadRenderer.drawFace(poseStack,
                    PlayerHeadRenderer.skinFor(owner), x, y, 10);
            return;
        }
        ModernUi.item(poseStack, icon, x, y, 10f, false);
    }

    /**
     * The skull owner when this label's icon is a player head whose profile
     * carries an id or a name. Null otherwise.
     */
    @Nullable
    private static GameProfile headOwner(ItemStack icon) {
        CompoundTag tag = icon.m_41783_();
        // Requires an item matching Items.f_42680_ with a SkullOwner entry of NBT type 10, a
        // compound.
        if (!icon.m_150930_(Items.f_42680_) || tag == null
                || !tag.m_128425_("SkullOwner", 10)) {
            return null;
        }
        GameProfile profile = NbtUtils.m_129228_(
                tag.m_128469_("SkullOwner"));
        // A profile with neither id nor name is dropped, so the icon falls back to the flat item.
        return profile == null
                || (profile.getId() == null && profile.getName() == null)
                ? null : profile;
    }

    private static int color(Label label, ThemePalette palette,
            float x, float y) {
        return switch (label.role()) {
            case TITLE -> palette.title();
            case INK -> palette.ink();
            case LABEL -> palette.label();
            case MUTED -> palette.muted();
            case PRICE -> palette.price();
            case GOOD -> palette.good();
            case BAD -> palette.bad();
            // Only NONE uses the label's own color, falling back to ink, resolved at the label's
            // position.
            case NONE -> ThemedUi.dataColorAt(label.color(), palette.ink(),
                    x, y);
        };
    }

    /**
     * Draws one line in its own pose scope at the given position and scale,
     * styled for the surface beneath it.
     */
    private static void drawLine(PoseStack poseStack, Font font,
            FormattedCharSequence line, float startX, float startY,
            float scale, int color, boolean shadow) {
        // Push and pop keep this line's translate and scale out of the next line. The text itself
        // draws at 0,0.
        poseStack.m_85836_();
        poseStack.m_85837_(startX, startY, 0);
        poseStack.m_85841_(scale, scale, 1f);
        FormattedCharSequence visible =
                ThemedUi.surfaceStyled(line, startX, startY);
        if (shadow) {
            font.m_92744_(poseStack, visible, 0, 0, color);
        } else {
            font.m_92877_(poseStack, visible, 0, 0, color);
        }
        poseStack.m_85849_();
    }
}
