/*
 * Maps the PROGRESS_BAR element type between template JSON, NBT and the live ProgressBar. resolve
 * reads a fractional progress, fill and background colors and an optional label. The fallback
 * turns progress into a whole percentage, picks one of three items by that percentage and names
 * the item with the label and the percentage.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.ProgressBar;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class ProgressBarDescriptor extends ServerElementDescriptor<ProgressBar> {

    ProgressBarDescriptor() {
        super(
                ElementType.PROGRESS_BAR,
                ProgressBar.class,
                List.of("progress", "fillColor", "backgroundColor", "label")
        );
    }

    @Override
    public ProgressBar decode(String id, CompoundTag tag) {
        return ProgressBar.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.any(json, "progress", template);
        JsonFieldCopy.any(json, "fillColor", template);
        JsonFieldCopy.any(json, "backgroundColor", template);
        JsonFieldCopy.any(json, "label", template);
    }

    @Override
    public ProgressBar resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        ProgressBar bar = new ProgressBar(
                request.id(),
                request.x(), request.y(),
                request.widthOr(80), request.heightOr(8)
        );
        // Progress defaults to 0, the fill color to 0xFF00AA00 and the background to 0xFF333333.
        bar.progress(TemplateValues.resolveFloat(t.get("progress"), "progress", ctx, 0.0f));
        bar.fillColor(TemplateValues.resolveColor(t.get("fillColor"), "fillColor", ctx, 0xFF00AA00));
        bar.backgroundColor(TemplateValues.resolveColor(t.get("backgroundColor"), "backgroundColor", ctx, 0xFF333333));

        Object labelVal = t.get("label");
        if (labelVal != null) {
            // A label that resolves to empty text is treated the same as no label.
            String labelText = TemplateValues.resolveString(labelVal.toString(), ctx);
            if (!labelText.isEmpty()) {
                bar.label(new TextComponent(labelText));
            }
        }
        return bar;
    }

    @Override
    protected ComponentFallbacks.Entry fallbackItem(ProgressBar bar, boolean explicitlyPlaced) {
        // The cast truncates toward zero: progress 0.678 gives 67, which picks the first item,
        // 0.66 gives 66 and picks the second, and 0.33 gives 33 and picks the third; values
        // outside 0..1 are not clamped here.
        int pct = (int) (bar.progress() * 100);
        ItemStack item = new ItemStack(pct > 66 ? Items.f_42540_ : pct > 33 ? Items.f_42539_ : Items.f_42497_);
        // With a label the name is the label followed by the percentage in gray, such as "Mana
        // (67%)"; without one it is just "67%".
        item.m_41714_(bar.label() != null
                ? bar.label().m_6881_().m_7220_(new TextComponent(" (" + pct + "%)").m_130940_(ChatFormatting.GRAY))
                : new TextComponent(pct + "%"));
        return new ComponentFallbacks.Entry(item, null);
    }
}
