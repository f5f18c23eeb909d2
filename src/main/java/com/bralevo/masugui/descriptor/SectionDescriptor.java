/*
 * Maps the SECTION element type: it copies all of its type's template fields, resolves a label and
 * a right-side text against the context, and takes only a position and a width, defaulting to 120.
 * Its fallback is visual only.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Section;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

final class SectionDescriptor extends ServerElementDescriptor<Section> {

    SectionDescriptor() {
        super(ElementType.SECTION, Section.class, List.of("label", "right"));
    }

    @Override public Section decode(String id, CompoundTag tag) { return Section.fromNbt(id, tag); }
    @Override public void parseFields(JsonObject json, ElementTemplate template) { JsonFieldCopy.allTypeFields(json, template); }

    @Override
    public Section resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        // Both texts go through TemplateValues.text with the same context whether or not the
        // template sets them, and no height is read.
        return new Section(request.id(), request.x(), request.y(), request.widthOr(120))
                .label(TemplateValues.text(t, "label", request.context()))
                .right(TemplateValues.text(t, "right", request.context()));
    }

    @Override protected boolean fallbackVisualOnly(Section element) { return true; }
}
