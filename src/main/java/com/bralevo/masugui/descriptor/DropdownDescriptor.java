/*
 * Describes the dropdown element to the shared descriptor machinery. parseFields copies JSON
 * fields into an ElementTemplate, and resolve later reads those same keys through the GuiContext
 * and data providers to build a Dropdown with a default size of 80 by 14. decode rebuilds a
 * Dropdown from NBT instead. Selection goes through indexed-click handlers, both for a named
 * action in wireAction and for a handler already set on the element in bindHandlers. fallbackItem
 * turns the dropdown into a cycling entry that carries its label, options and current selection.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.Dropdown;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class DropdownDescriptor extends ServerElementDescriptor<Dropdown> {

	DropdownDescriptor() {
		// The base class receives the same seven keys that parseFields copies.
		super(ElementType.DROPDOWN, Dropdown.class,
				List.of("options", "selectedIndex", "label", "dropdownColor", "hoverColor", "borderColor", "modern"));
	}

	@Override
	public Dropdown decode(String id, CompoundTag tag) {
		return Dropdown.fromNbt(id, tag);
	}

	@Override
	public void parseFields(JsonObject json, ElementTemplate t) {
		// options may be a JSON string list or, when stringList reports it copied none, a single
		// string; resolve passes whichever form was stored to TemplateValues.options along with
		// the data providers.
		if (!JsonFieldCopy.stringList(json, "options", t)) JsonFieldCopy.string(json, "options", t);
		JsonFieldCopy.any(json, "selectedIndex", t);
		JsonFieldCopy.any(json, "dropdownColor", t);
		JsonFieldCopy.any(json, "hoverColor", t);
		JsonFieldCopy.any(json, "borderColor", t);
		JsonFieldCopy.bool(json, "modern", t);
		JsonFieldCopy.any(json, "label", t);
	}

	@Override
	public Dropdown resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		GuiContext ctx = request.context();
		Dropdown d = new Dropdown(request.id(), request.x(), request.y(), request.widthOr(80), request.heightOr(14));
		d.options(TemplateValues.options(t.get("options"), ctx, request.dataProviders()));
		// The last argument to each resolver is its default, for example selectedIndex 0 and the
		// three colors below.
		d.selectedIndex(TemplateValues.resolveInt(t.get("selectedIndex"), "selectedIndex", ctx, 0));
		d.dropdownColor(TemplateValues.resolveColor(t.get("dropdownColor"), "dropdownColor", ctx, 0xFF222222));
		d.hoverColor(TemplateValues.resolveColor(t.get("hoverColor"), "hoverColor", ctx, 0xFF444444));
		d.borderColor(TemplateValues.resolveColor(t.get("borderColor"), "borderColor", ctx, 0xFF555555));
		d.modern(t.getBoolean("modern", false));
		// label is resolved as a plain string against the context and then wrapped in a
		// TextComponent.
		d.label(new TextComponent(TemplateValues.resolveString(t.getString("label", ""), ctx)));
		return d;
	}

	@Override
	public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
		ActionWiring.indexedClick(elementId, action, actions, target);
	}

	@Override
	protected void bindHandlers(Dropdown element, ElementHandlers target) {
		if (element.selectionHandler() != null) {
			// The lambda reads selectionHandler() when a click arrives rather than capturing it
			// here, so it calls whatever handler the element holds at that time.
			target.registerIndexedClick(element.id(), (player, index) -> element.selectionHandler().accept(player, index));
		}
	}

	@Override
	protected ComponentFallbacks.Entry fallbackItem(Dropdown element, boolean placed) {
		// The cycle entry gets the label, the option list and selectedIndex; the placed flag is
		// not used.
		return ComponentFallbacks.cycle(element.id(), new ItemStack(Items.f_42155_), element.label(), element.options(), element.selectedIndex());
	}
}
