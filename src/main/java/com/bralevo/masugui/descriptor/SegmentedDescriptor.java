/*
 * Maps the SEGMENTED element type, a set of options with one selected. resolve reads the options,
 * which may draw on the request's data providers, a selected index defaulting to 0 and a label.
 * Clicks are wired and bound as indexed button clicks, the same way LIST rows are. In the fallback
 * the whole control becomes one cycle entry built from its label, options and current index.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Segmented;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class SegmentedDescriptor extends ServerElementDescriptor<Segmented> {

    SegmentedDescriptor() {
        super(ElementType.SEGMENTED, Segmented.class, List.of("options", "selected", "label"));
    }

    @Override public Segmented decode(String id, CompoundTag tag) { return Segmented.fromNbt(id, tag); }
    @Override public void parseFields(JsonObject json, ElementTemplate template) { JsonFieldCopy.allTypeFields(json, template); }

    @Override
    public Segmented resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        // Width defaults to 120, and no height is taken from the request.
        return new Segmented(request.id(), request.x(), request.y(), request.widthOr(120))
                .options(TemplateValues.options(t.get("options"), ctx, request.dataProviders()))
                .selected(TemplateValues.resolveInt(t.get("selected"), "selected", ctx, 0))
                .label(TemplateValues.text(t, "label", ctx));
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.indexedClick(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(Segmented segmented, ElementHandlers target) {
        // A control without a select handler registers nothing.
        if (segmented.selectHandler() != null) target.registerIndexedButtonClick(segmented.id(), segmented.selectHandler());
    }

    @Override
    protected ComponentFallbacks.Entry fallbackItem(Segmented segmented, boolean explicitlyPlaced) {
        // Unlike LIST, the fallback is one item for the whole control rather than one per option,
        // carrying the selected index so the cycle starts from the current choice.
        return ComponentFallbacks.cycle(segmented.id(), new ItemStack(Items.f_42351_),
                segmented.label(), segmented.options(), segmented.selectedIndex());
    }
}
