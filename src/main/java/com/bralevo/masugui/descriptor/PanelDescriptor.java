/*
 * Maps the PANEL element type between template JSON, NBT and the live Panel. parseFields copies
 * each supported key with a type-specific copier, and resolve turns those values into the panel's
 * style, background, border, optional gradient and optional nine-slice texture. Panels register no
 * handlers and their fallback is visual only.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Panel;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

final class PanelDescriptor extends ServerElementDescriptor<Panel> {

    PanelDescriptor() {
        super(
                ElementType.PANEL,
                Panel.class,
                List.of(
                        "style",
                        "backgroundColor", "borderColor",
                        "hasBorder", "noBorder",
                        "gradientEndColor", "hasGradient", "gradientHorizontal",
                        "nineSliceTexture", "nineSliceSize", "nineSliceTexWidth", "nineSliceTexHeight"
                )
        );
    }

    @Override
    public Panel decode(String id, CompoundTag tag) {
        return Panel.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        // Colors are copied as any value because resolveColor interprets them later, while flags
        // are copied as booleans and the nine-slice sizes as integers.
        JsonFieldCopy.string(json, "style", template);
        JsonFieldCopy.any(json, "backgroundColor", template);
        JsonFieldCopy.any(json, "borderColor", template);
        JsonFieldCopy.bool(json, "hasBorder", template);
        JsonFieldCopy.bool(json, "noBorder", template);
        JsonFieldCopy.any(json, "gradientEndColor", template);
        JsonFieldCopy.bool(json, "hasGradient", template);
        JsonFieldCopy.bool(json, "gradientHorizontal", template);
        JsonFieldCopy.string(json, "nineSliceTexture", template);
        JsonFieldCopy.integer(json, "nineSliceSize", template);
        JsonFieldCopy.integer(json, "nineSliceTexWidth", template);
        JsonFieldCopy.integer(json, "nineSliceTexHeight", template);
    }

    @Override
    public Panel resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        Panel panel = new Panel(
                request.id(),
                request.x(), request.y(),
                request.widthOr(100), request.heightOr(60)
        );

        // An absent style becomes an empty string, which is blank and so never triggers the
        // warning below.
        String style = TemplateValues.resolveString(t.getString("style", ""), ctx);
        panel.style(Panel.Style.parse(style));
        // The warning fires only when a non-blank style parses to a constant whose name differs
        // from it ignoring case; a style spelled like a constant name in any case passes silently.
        if (!style.isBlank() && !panel.style().name().equalsIgnoreCase(style)) {
            TemplateValues.warn("Unknown PANEL style '{}' on element '{}' (card, well or plain); drawn plain",
                    style, request.id());
        }
        // The background defaults to 0xCC000000 when unset.
        panel.color(TemplateValues.resolveColor(t.get("backgroundColor"), "backgroundColor", ctx, 0xCC000000));

        // noBorder wins over hasBorder, so with both true no border is drawn; hasBorder defaults
        // to true, so an untouched template gets a 0xFF333333 border.
        boolean noBorder = t.getBoolean("noBorder", false);
        if (noBorder) {
            panel.noBorder();
        } else {
            boolean hasBorder = t.getBoolean("hasBorder", true);
            if (hasBorder) {
                panel.border(TemplateValues.resolveColor(t.get("borderColor"), "borderColor", ctx, 0xFF333333));
            } else {
                panel.noBorder();
            }
        }

        // The gradient end color defaults to fully transparent, and the gradient runs horizontally
        // only when gradientHorizontal is true.
        if (t.getBoolean("hasGradient", false)) {
            int gradEnd = TemplateValues.resolveColor(t.get("gradientEndColor"), "gradientEndColor", ctx, 0x00000000);
            boolean horizontal = t.getBoolean("gradientHorizontal", false);
            if (horizontal) {
                panel.gradientHorizontal(gradEnd);
            } else {
                panel.gradient(gradEnd);
            }
        }

        String nineSlice = t.getString("nineSliceTexture");
        // Nine-slice applies only when a texture is named, with slice size 4 and a 32 by 32
        // texture unless overridden; these sizes are read as plain ints, not resolved against the
        // context.
        if (nineSlice != null) {
            int sliceSize = t.getInt("nineSliceSize", 4);
            int texW = t.getInt("nineSliceTexWidth", 32);
            int texH = t.getInt("nineSliceTexHeight", 32);
            panel.nineSlice(nineSlice, sliceSize, texW, texH);
        }

        return panel;
    }

    @Override protected boolean fallbackVisualOnly(Panel element) { return true; }
}
