/*
 * Describes the push button. parseFields copies its JSON fields into the template, and resolve
 * builds a Button from them with a default size of 60 by 16. Click handlers come either from a
 * bound action name through ActionWiring.click or from a click handler already set on the button.
 * In the fallback screen an enabled button becomes a styled, clickable item, while a disabled one
 * becomes a gray item with no click action.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.Button;
import com.bralevo.masugui.element.ButtonStyle;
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

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders a styled push button. Reads the button-specific fields off the
 * {@link ElementTemplate} and mirrors the button to a real item in the
 * fallback screen.
 */
final class ButtonDescriptor extends ServerElementDescriptor<Button> {

    ButtonDescriptor() {
        super(ElementType.BUTTON, Button.class,
                List.of("label", "style", "enabled", "backgroundColor", "gradientEndColor",
                        "hasGradient", "flat", "confirm", "fallbackIcon"));
    }

    @Override
    public Button decode(String id, CompoundTag tag) {
        return Button.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.any(json, "label", template);
        JsonFieldCopy.any(json, "enabled", template);
        JsonFieldCopy.any(json, "backgroundColor", template);
        JsonFieldCopy.any(json, "gradientEndColor", template);
        // hasGradient and flat are read back in resolve with getBoolean directly, so unlike the
        // other fields they are not resolved through the context.
        JsonFieldCopy.bool(json, "hasGradient", template);
        JsonFieldCopy.bool(json, "flat", template);
        JsonFieldCopy.any(json, "confirm", template);
        JsonFieldCopy.any(json, "fallbackIcon", template);
        JsonFieldCopy.string(json, "style", template);
    }

    @Override
    public Button resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        Button b = new Button(request.id(), request.x(), request.y(), request.widthOr(60), request.heightOr(16));
        String labelText = TemplateValues.resolveString(t.getString("label", ""), ctx);
        b.label(new TextComponent(labelText));
        // enabled defaults to true when the field is absent.
        b.enabled(TemplateValues.resolveBoolean(t.get("enabled"), ctx, true));
        b.backgroundColor(TemplateValues.resolveColor(t.get("backgroundColor"), "backgroundColor", ctx, -11184811));
        // The end color is read only when hasGradient is true, so a gradientEndColor without
        // hasGradient has no effect.
        if (t.getBoolean("hasGradient", false)) {
            b.gradient(TemplateValues.resolveColor(t.get("gradientEndColor"), "gradientEndColor", ctx, 0));
        }
        if (t.getBoolean("flat", false)) {
            b.flat();
        }
        // The icon is stored only on the button; fallbackItem uses it for enabled buttons in place
        // of the style's item.
        if (t.get("fallbackIcon") != null) {
            b.fallbackIcon(new ItemStack(TemplateValues.item(t.get("fallbackIcon"), ctx, Items.f_41852_)));
        }
        // confirm and style are applied only when present; otherwise the Button keeps whatever it
        // already has.
        if (t.getString("confirm") != null) {
            b.confirm(TemplateValues.resolveString(t.getString("confirm"), ctx));
        }
        if (t.getString("style") != null) {
            b.style(ButtonStyle.parse(TemplateValues.resolveString(t.getString("style"), ctx)));
        }
        return b;
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.click(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(Button button, ElementHandlers target) {
        // A click handler attached in code is registered directly, without going through
        // ActionRegistry.
        if (button.clickHandler() != null) {
            target.registerClick(button.id(), button.clickHandler());
        }
    }

    @Override
    protected ComponentFallbacks.Entry fallbackItem(Button button, boolean explicitlyPlaced) {
        // Item precedence: a disabled button always shows the same fixed item. An enabled button
        // prefers its fallbackIcon and otherwise falls back to the item chosen by its style.
        ItemStack stack = !button.enabled()
                ? new ItemStack(Items.f_42306_)
                : button.fallbackIcon() != null && !button.fallbackIcon().m_41619_()
                        ? button.fallbackIcon().m_41777_()
                        : new ItemStack(buttonItem(button.style()));
        stack.m_41714_(button.label().m_6881_().m_130940_(
                button.enabled() ? buttonColor(button.style()) : ChatFormatting.GRAY));
        // Only enabled buttons get a click action, built with index -1 because a button is a
        // single entry.
        return new ComponentFallbacks.Entry(stack, button.enabled() ? ComponentFallbacks.click(button.id(), -1) : null);
    }

    /**
     * LEGACY and PRIMARY share an item, as do SECONDARY and GHOST. buttonColor below groups the
     * styles the same way, so each pair shares a color too.
     */
    private static Item buttonItem(ButtonStyle style) {
        return switch (style) {
            case LEGACY, PRIMARY -> Items.f_42304_;
            case SECONDARY, GHOST -> Items.f_42307_;
            case DANGER -> Items.f_42313_;
            case ACCENT -> Items.f_42247_;
        };
    }

    private static ChatFormatting buttonColor(ButtonStyle style) {
        return switch (style) {
            case LEGACY, PRIMARY -> ChatFormatting.GREEN;
            case SECONDARY, GHOST -> ChatFormatting.WHITE;
            case DANGER -> ChatFormatting.RED;
            case ACCENT -> ChatFormatting.GOLD;
        };
    }
}
