/*
 * Maps a text-field element between its JSON template, its NBT form and the fallback menu. resolve
 * builds a TextField with a default size of 100 by 16. It resolves placeholder and value through
 * the GuiContext and takes maxLength, modern and searchIcon as plain values. bindHandlers
 * registers the change and submit handlers separately, each only if set. The fallback turns the
 * field into a single clickable item carrying a TEXT_INPUT action.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.TextField;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.fallback.FallbackMenu;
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
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class TextFieldDescriptor extends ServerElementDescriptor<TextField> {
    TextFieldDescriptor() {
        super(ElementType.TEXT_FIELD, TextField.class,
                List.of("placeholder", "value", "maxLength", "modern", "searchIcon", "submitAction"));
    }

    @Override
    public TextField decode(String id, CompoundTag tag) {
        return TextField.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.any(json, "placeholder", template);
        JsonFieldCopy.any(json, "value", template);
        JsonFieldCopy.integer(json, "maxLength", template);
        JsonFieldCopy.bool(json, "modern", template);
        JsonFieldCopy.bool(json, "searchIcon", template);
        JsonFieldCopy.string(json, "submitAction", template);
    }

    @Override
    public TextField resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        TextField textField = new TextField(request.id(), request.x(), request.y(),
                request.widthOr(100), request.heightOr(16));
        // A missing placeholder or value is resolved from an empty string.
        textField.placeholder(TemplateValues.resolveString(t.getString("placeholder", ""), ctx));
        textField.value(TemplateValues.resolveString(t.getString("value", ""), ctx));
        // maxLength falls back to TextField.DEFAULT_MAX_LENGTH when the key is absent.
        textField.maxLength(t.getInt("maxLength", TextField.DEFAULT_MAX_LENGTH));
        textField.modern(t.getBoolean("modern", false));
        textField.searchIcon(t.getBoolean("searchIcon", false));
        return textField;
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.text(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(TextField textField, ElementHandlers target) {
        if (textField.changeHandler() != null) {
            // Change and submit are independent registrations under the same element id, so a
            // field may have either, both or neither.
            target.registerText(textField.id(), textField.changeHandler());
        }
        if (textField.submitHandler() != null) {
            target.registerTextSubmit(textField.id(), textField.submitHandler());
        }
    }

    // Fallback: a text field renders as an item whose click is a
    // TEXT_INPUT slot action.
    @Override
    protected ComponentFallbacks.Entry fallbackItem(TextField textField, boolean explicitlyPlaced) {
        // An empty current value shows the placeholder instead, so a blank field with placeholder
        // "Search" displays "Search". When both are empty, the label is empty.
        String text = textField.currentValue().isEmpty() ? textField.placeholder() : textField.currentValue();
        ItemStack item = new ItemStack(Items.f_42656_);
        item.m_41714_(new TextComponent(text).m_130940_(ChatFormatting.AQUA));
        ComponentFallbacks.addLore(item, List.of(ComponentFallbacks.hint("Click", "to type")));
        // The index is -1 because a text field has no sub-items, unlike the tab bar's per-tab
        // indices. TEXT_INPUT is the interaction type carried with this field's id.
        return new ComponentFallbacks.Entry(item,
                new FallbackMenu.SlotAction(textField.id(), -1, InteractionType.TEXT_INPUT));
    }
}
