/*
 * Describes the divider: resolve builds a Divider with a default width of 80 and a default color,
 * and the fallback screen treats every divider as visual-only.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.Divider;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * Renders a visual divider. Reads the divider-specific fields off the
 * {@link ElementTemplate}; a divider is purely cosmetic, so it is visual-only
 * in the fallback screen.
 */
final class DividerDescriptor extends ServerElementDescriptor<Divider> {

    DividerDescriptor() {
        super(ElementType.DIVIDER, Divider.class, List.of("color", "horizontal", "thickness"));
    }

    @Override
    public Divider decode(String id, CompoundTag tag) {
        return Divider.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.any(json, "color", template);
        JsonFieldCopy.bool(json, "horizontal", template);
        JsonFieldCopy.integer(json, "thickness", template);
    }

    @Override
    public Divider resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        Divider d = new Divider(request.id(), request.x(), request.y(), request.widthOr(80));
        d.color(TemplateValues.resolveColor(t.get("color"), "color", request.context(), 0xFF555555));
        // Orientation is set only when the field exists; without it the Divider keeps whatever
        // orientation it already has.
        if (t.has("horizontal")) {
            if (t.getBoolean("horizontal", true)) {
                d.horizontal();
            } else {
                d.vertical();
            }
        }
        // thickness is likewise applied only when present, with 1 passed as the default to getInt.
        if (t.has("thickness")) {
            d.thickness(t.getInt("thickness", 1));
        }
        return d;
    }

    @Override
    protected boolean fallbackVisualOnly(Divider element) {
        // This is always true, whatever the divider's fields hold.
        return true;
    }
}
