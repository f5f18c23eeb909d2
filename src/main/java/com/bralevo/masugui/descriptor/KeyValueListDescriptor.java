/*
 * Describes the key-value list. parseFields copies every field of the type at once. resolve builds
 * a KeyValueList with a default width of 120, whose rows come either from a $-prefixed key-value
 * provider or from an inline array of row maps. Inline rows are filtered by an optional visible
 * flag, and each row's label, value and color are resolved against the context. In the fallback
 * the list is visual only unless it has a fallback slot, and it produces an item only when placed.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.KeyValueList;
import com.bralevo.masugui.element.data.KeyValueRow;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class KeyValueListDescriptor extends ServerElementDescriptor<KeyValueList> {

	KeyValueListDescriptor() {
		super(ElementType.KEY_VALUE, KeyValueList.class, List.of("rows", "rowHeight", "fallbackName"));
	}

	@Override public KeyValueList decode(String id, CompoundTag tag) { return KeyValueList.fromNbt(id, tag); }

	@Override public void parseFields(JsonObject json, ElementTemplate t) { JsonFieldCopy.allTypeFields(json, t); }

	@Override
	public KeyValueList resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		GuiContext ctx = request.context();
		// rowHeight defaults to 12, and fallbackName is resolved as context text.
		KeyValueList list = new KeyValueList(request.id(), request.x(), request.y(), request.widthOr(120))
				.rowHeight(TemplateValues.resolveInt(t.get("rowHeight"), "rowHeight", ctx, 12))
				.fallbackName(TemplateValues.text(t, "fallbackName", ctx));

		Object rows = t.get("rows");
		// A $provider string replaces inline rows completely and returns early, so the visible
		// filter never applies to provider rows.
		if (rows instanceof String provider && provider.startsWith("$")) {
			// Rows come from a server data provider.
			return list.rows(request.dataProviders().getKeyValues(provider.substring(1)));
		}

		List<KeyValueRow> resolved = new ArrayList<>();
		// Any other rows value, including a string without $, goes through TemplateValues.maps.
		for (Map<String, Object> row : TemplateValues.maps(rows)) {
			// A row without a visible key is always kept. A row that has one is dropped when it
			// resolves false, for example visible: false.
			if (row.containsKey("visible") && !TemplateValues.resolveBoolean(row.get("visible"), ctx, true)) continue;
			resolved.add(new KeyValueRow(
					TemplateValues.string(row.get("label"), ctx),
					TemplateValues.string(row.get("value"), ctx),
					TemplateValues.rgb(row.get("color"), "color", ctx)));
		}
		return list.rows(resolved);
	}

	@Override
	protected boolean fallbackVisualOnly(KeyValueList element) { return element.fallbackSlot() < 0; }

	@Override
	protected ComponentFallbacks.Entry fallbackItem(KeyValueList element, boolean placed) {
		// Only an explicitly placed list gets a fallback item.
		if (!placed) return null;
		ItemStack book = new ItemStack(Items.f_42516_);
		// An empty fallbackName falls back to a gold "Details"; otherwise the given name is used,
		// styled gold.
		book.m_41714_(element.fallbackName().getString().isEmpty()
				? new TextComponent("Details").m_130940_(ChatFormatting.GOLD)
				: element.fallbackName().m_6881_().m_130940_(ChatFormatting.GOLD));
		List<Component> lore = new ArrayList<>();
		// Each row becomes one labelled lore line, in row order.
		for (KeyValueRow row : element.rows()) lore.add(ComponentFallbacks.labelled(row.label(), row.value(), row.color()));
		ComponentFallbacks.addLore(book, lore);
		// The entry has no click action and only shows data.
		return new ComponentFallbacks.Entry(book, null);
	}
}
