/*
 * Maps a toggle-switch element between its JSON template, its NBT form and the fallback menu. All
 * type fields are copied from JSON in one call. resolve then reads on, label and description, with
 * on defaulting to false and width to 160. The toggle handler is registered only when set, and the
 * fallback shows the label together with the current on or off state.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.ToggleSwitch;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

final class ToggleSwitchDescriptor extends ServerElementDescriptor<ToggleSwitch> {
    ToggleSwitchDescriptor() {
        super(ElementType.SWITCH, ToggleSwitch.class, List.of("on", "label", "description"));
    }

    @Override
    public ToggleSwitch decode(String id, CompoundTag tag) {
        return ToggleSwitch.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.allTypeFields(json, template);
    }

    @Override
    public ToggleSwitch resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        // The setters chain on the one new ToggleSwitch, applying on, label and description in
        // that order to the instance that is returned.
        return new ToggleSwitch(request.id(), request.x(), request.y(), request.widthOr(160))
                .on(TemplateValues.resolveBoolean(t.get("on"), ctx, false))
                .label(TemplateValues.text(t, "label", ctx))
                .description(TemplateValues.text(t, "description", ctx));
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.toggle(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(ToggleSwitch toggle, ElementHandlers target) {
        if (toggle.toggleHandler() != null) {
            // Without a toggle handler nothing is registered for this id, so clicks on the switch
            // reach no handler from this descriptor.
            target.registerToggle(toggle.id(), toggle.toggleHandler());
        }
    }

    // Fallback: a toggle entry showing the current state, with the
    // description, if any, as gray lore.
    @Override
    protected ComponentFallbacks.Entry fallbackItem(ToggleSwitch toggle, boolean explicitlyPlaced) {
        // Lore is empty when the description's plain text is empty, so a toggle with no
        // description gets no lore line. Otherwise the description, styled GRAY, is the single
        // lore line.
        List<Component> lore = toggle.description().getString().isEmpty() ? List.of()
                : List.of(toggle.description().m_6881_().m_130940_(ChatFormatting.GRAY));
        return ComponentFallbacks.toggle(toggle.id(), toggle.label(), toggle.isOn(), lore);
    }
}
