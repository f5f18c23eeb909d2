/*
 * Describes the checkbox. resolve builds a Checkbox from template values, and toggle handlers come
 * from a bound action through ActionWiring.toggle or from one set on the checkbox. In the fallback
 * screen it becomes a toggle entry that carries its label, checked state and tooltip.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.Checkbox;
import com.bralevo.masugui.element.ElementType;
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
import net.minecraft.network.chat.TextComponent;

/**
 * Renders a checkbox. Reads the checkbox-specific fields off the
 * {@link ElementTemplate} and mirrors the checkbox to a toggle entry in the
 * fallback screen.
 */
final class CheckboxDescriptor extends ServerElementDescriptor<Checkbox> {

    CheckboxDescriptor() {
        super(ElementType.CHECKBOX, Checkbox.class,
                List.of("checked", "label", "framed", "checkColor", "boxColor"));
    }

    @Override
    public Checkbox decode(String id, CompoundTag tag) {
        return Checkbox.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.any(json, "checked", template);
        JsonFieldCopy.any(json, "label", template);
        JsonFieldCopy.any(json, "checkColor", template);
        JsonFieldCopy.any(json, "boxColor", template);
        // framed is read back in resolve with getBoolean directly, so unlike the other fields it
        // is not resolved through the context.
        JsonFieldCopy.bool(json, "framed", template);
    }

    @Override
    public Checkbox resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        Checkbox cb = new Checkbox(request.id(), request.x(), request.y());
        cb.checked(TemplateValues.resolveBoolean(t.get("checked"), ctx, false));
        Object labelVal = t.get("label");
        // A label that resolves to an empty string is skipped, which leaves the checkbox without a
        // label.
        if (labelVal != null) {
            String text = TemplateValues.resolveString(labelVal.toString(), ctx);
            if (!text.isEmpty()) {
                cb.label(new TextComponent(text));
            }
        }
        // Each color falls back to a fixed default when its field is absent.
        cb.checkColor(TemplateValues.resolveColor(t.get("checkColor"), "checkColor", ctx, -16724992));
        cb.boxColor(TemplateValues.resolveColor(t.get("boxColor"), "boxColor", ctx, -12303292));
        cb.framed(t.getBoolean("framed", false));
        // An explicit size is applied only when both width and height are positive; a width of 20
        // with a height of 0 leaves the size unset here.
        if (request.width() > 0 && request.height() > 0) {
            cb.size(request.width(), request.height());
        }
        return cb;
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.toggle(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(Checkbox checkbox, ElementHandlers target) {
        if (checkbox.toggleHandler() != null) {
            target.registerToggle(checkbox.id(), checkbox.toggleHandler());
        }
    }

    @Override
    protected ComponentFallbacks.Entry fallbackItem(Checkbox checkbox, boolean explicitlyPlaced) {
        // A null tooltip is replaced with an empty list before it is passed on.
        return ComponentFallbacks.toggle(checkbox.id(), checkbox.label(), checkbox.checked(),
                checkbox.tooltip() != null ? checkbox.tooltip() : List.of());
    }
}
