/*
 * Describes the item display element. parseFields copies the item, the tooltip provider, the size
 * and the frame flag. resolve builds an ItemDisplay from a single size value (default 18), and its
 * item comes from ItemFields.resolve, so it may be a $provider name or an item id. A $-prefixed
 * tooltipOverride pulls a tooltip from the data providers. Clicks use the non-indexed click path.
 * The fallback entry is the client-resolved stack with the tooltip override added as lore.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ItemDisplay;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.DataProviderRegistry;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class ItemDisplayDescriptor extends ServerElementDescriptor<ItemDisplay> {

	ItemDisplayDescriptor() {
		super(ElementType.ITEM_DISPLAY, ItemDisplay.class, List.of("item", "tooltipOverride", "size", "framed"));
	}

	@Override public ItemDisplay decode(String id, CompoundTag tag) { return ItemDisplay.fromNbt(id, tag); }

	@Override
	public void parseFields(JsonObject json, ElementTemplate t) {
		JsonFieldCopy.string(json, "item", t);
		JsonFieldCopy.string(json, "tooltipOverride", t);
		JsonFieldCopy.integer(json, "size", t);
		JsonFieldCopy.bool(json, "framed", t);
	}

	@Override
	public ItemDisplay resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		DataProviderRegistry dp = request.dataProviders();
		String id = request.id();

		int size = t.getInt("size", 18);
		ItemDisplay display = new ItemDisplay(id, request.x(), request.y(), size);
		display.item(ItemFields.resolve(t.getString("item"), request));

		String provider = t.getString("tooltipOverride");
		// Only the $provider form is read here; a tooltipOverride without $ sets no tooltip in
		// resolve.
		if (provider != null && provider.startsWith("$")) {
			String name = provider.substring(1);
			List<Component> tooltip = dp.getTooltip(name);
			// An empty tooltip is never applied. The warning fires only when no provider of that
			// name is registered, so a registered provider that currently returns nothing stays
			// silent.
			if (!tooltip.isEmpty()) display.tooltip(tooltip);
			else if (!dp.hasTooltip(name)) TemplateValues.warn("No tooltip provider '{}' for element '{}'", name, id);
		}

		// Interactivity depends only on whether the template has an action, not on whether a
		// handler exists.
		display.interactive(t.action() != null);
		display.framed(t.getBoolean("framed", false));
		return display;
	}

	@Override
	public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
		ActionWiring.clickIfPresent(elementId, action, actions, target);
	}

	@Override
	protected void bindHandlers(ItemDisplay element, ElementHandlers target) {
		if (element.clickHandler() != null) target.registerClick(element.id(), element.clickHandler());
	}

	@Override
	protected ComponentFallbacks.Entry fallbackItem(ItemDisplay element, boolean placed) {
		ItemStack stack = GuiElement.resolveItemForClient(element.item());
		// A null return means this display adds no fallback entry.
		if (stack.m_41619_()) return null;
		// The tooltip override is added to the item's lore.
		if (!element.tooltipOverride().isEmpty()) ComponentFallbacks.addLore(stack, element.tooltipOverride());
		// A click is attached, with index -1, only when a click handler exists; otherwise the
		// entry just shows the item.
		return new ComponentFallbacks.Entry(stack, element.hasClickHandler() ? ComponentFallbacks.click(element.id(), -1) : null);
	}
}
