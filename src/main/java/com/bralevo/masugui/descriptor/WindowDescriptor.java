/*
 * Maps a window element between its JSON template, its NBT form and the fallback menu. resolve
 * sizes the window from the request. It then fills title, subtitle, accent, close button, fallback
 * icon, chips and fallback info lines from the template, each resolved against the GuiContext. A
 * back button is enabled either by an action on the template or by a true back field. The back
 * handler, when present, is registered as a plain click. In the fallback menu the window is marked
 * visual only.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Window;
import com.bralevo.masugui.element.data.Chip;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class WindowDescriptor extends ServerElementDescriptor<Window> {
    WindowDescriptor() {
        super(ElementType.WINDOW, Window.class,
                List.of("title", "subtitle", "accent", "close", "back", "chips", "fallbackIcon", "fallbackInfo"));
    }

    @Override
    public Window decode(String id, CompoundTag tag) {
        return Window.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.allTypeFields(json, template);
    }

    @Override
    public Window resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        // Unlike the other descriptors, width and height come straight from the request with no
        // default. The close button defaults to true.
        Window window = new Window(request.id(), request.width(), request.height())
                .title(TemplateValues.text(t, "title", ctx))
                .subtitle(TemplateValues.text(t, "subtitle", ctx))
                .accent(TemplateValues.resolveColor(t.get("accent"), "accent", ctx, 0xFFFFAA00))
                .closeButton(TemplateValues.resolveBoolean(t.get("close"), ctx, true))
                .fallbackIcon(new ItemStack(
                        TemplateValues.item(t.get("fallbackIcon"), ctx, Items.f_42517_)));
        // Chips: either a "$name" reference resolved via a data provider,
        // or an inline list of {label, value, color} maps.
        Object chips = t.get("chips");
        if (chips instanceof String reference && reference.startsWith("$")) {
            // The leading $ is stripped before lookup, so "$stats" asks the data providers for
            // chips named stats. That whole list is set at once instead of being added chip by
            // chip.
            window.chips(request.dataProviders().getChips(reference.substring(1)));
        } else {
            for (Map<String, Object> chip : TemplateValues.maps(chips)) {
                // Each inline map supplies label and value as strings and color as an RGB value
                // read under the field name color.
                window.chip(new Chip(
                        TemplateValues.string(chip.get("label"), ctx),
                        TemplateValues.string(chip.get("value"), ctx),
                        TemplateValues.rgb(chip.get("color"), "color", ctx)));
            }
        }
        // Fallback info lines, one text component per resolved string.
        List<net.minecraft.network.chat.Component> info = new java.util.ArrayList<>();
        for (String line : TemplateValues.strings(t.get("fallbackInfo"), ctx)) {
            info.add(new TextComponent(line));
        }
        window.fallbackInfo(info);
        // resolve only ever sets hasBack to true, never to false, so a template with an action
        // gets a back button even when back is false.
        if (t.action() != null || TemplateValues.resolveBoolean(t.get("back"), ctx, false)) {
            window.hasBack(true);
        }
        return window;
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.click(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(Window window, ElementHandlers target) {
        if (window.backHandler() != null) {
            target.registerClick(window.id(), window.backHandler());
        }
    }

    // Fallback: a window is visual only.
    @Override
    protected boolean fallbackVisualOnly(Window window) {
        return true;
    }
}
