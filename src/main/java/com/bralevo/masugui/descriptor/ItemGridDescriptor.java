/*
 * Describes the item grid. parseFields copies layout, provider and color fields. resolve builds an
 * ItemGrid of columns by rows (default 9 by 5), whose items and per-slot tooltips come from
 * $-prefixed data provider names. Clicks are indexed and are registered either from a named action
 * or from the grid's own click handler. In the fallback the grid is paginated: fallbackSequence
 * emits one entry per item, adds tooltip lore, and keys each click by fallbackEntryKeys, which
 * must match the items list in length and order.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ItemGrid;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.fallback.EntryKey;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.DataProviderRegistry;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class ItemGridDescriptor extends ServerElementDescriptor<ItemGrid> {

	ItemGridDescriptor() {
		super(ElementType.ITEM_GRID, ItemGrid.class,
				List.of("columns", "rows", "cellSize", "items", "tooltips", "clientSideScroll",
						"cellBackgroundColor", "hoverHighlightColor"));
	}

	@Override public ItemGrid decode(String id, CompoundTag tag) { return ItemGrid.fromNbt(id, tag); }

	@Override
	public void parseFields(JsonObject json, ElementTemplate t) {
		JsonFieldCopy.integer(json, "columns", t);
		JsonFieldCopy.integer(json, "rows", t);
		JsonFieldCopy.integer(json, "cellSize", t);
		JsonFieldCopy.string(json, "items", t);
		JsonFieldCopy.string(json, "tooltips", t);
		JsonFieldCopy.bool(json, "clientSideScroll", t);
		JsonFieldCopy.any(json, "cellBackgroundColor", t);
		JsonFieldCopy.any(json, "hoverHighlightColor", t);
	}

	@Override
	public ItemGrid resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		GuiContext ctx = request.context();
		DataProviderRegistry dp = request.dataProviders();
		String id = request.id();

		int columns = t.getInt("columns", 9);
		int rows = t.getInt("rows", 5);
		ItemGrid grid = new ItemGrid(id, request.x(), request.y(), columns, rows);

		int cellSize = t.getInt("cellSize", 0);
		// A cellSize of 0 or less keeps the ItemGrid's own cell size.
		if (cellSize > 0) grid.cellSize(cellSize);

		String items = t.getString("items");
		// Only a $provider name is read; any other items string leaves the grid's items untouched.
		if (items != null && items.startsWith("$")) {
			String name = items.substring(1);
			// Items are set before the existence check, so a missing provider still stores
			// whatever getItemList returns for that name, and a warning is logged.
			grid.items(dp.getItemList(name));
			if (!dp.hasItemList(name)) TemplateValues.warn("No item list provider '{}' for element '{}'", name, id);
		}

		String tooltips = t.getString("tooltips");
		if (tooltips != null && tooltips.startsWith("$")) {
			String name = tooltips.substring(1);
			List<List<Component>> tooltipList = dp.getTooltipList(name);
			if (!tooltipList.isEmpty()) {
				// The lambda captures the list fetched now. Indices past its end yield null; for
				// example, 3 tooltips for 5 items leave slots 3 and 4 without one.
				grid.tooltipProvider(index -> index < tooltipList.size() ? tooltipList.get(index) : null);
			} else if (!dp.hasTooltipList(name)) {
				TemplateValues.warn("No tooltip list provider '{}' for element '{}'", name, id);
			}
		}

		// Scrolling defaults to client side.
		grid.clientSideScroll(t.getBoolean("clientSideScroll", true));
		int cellBackground = TemplateValues.resolveColor(t.get("cellBackgroundColor"), "cellBackgroundColor", ctx, 0x00000000);
		// A resolved color of 0 is not applied and leaves the grid's own value, which also covers
		// the 0 default.
		if (cellBackground != 0) grid.cellBackground(cellBackground);
		int hoverHighlight = TemplateValues.resolveColor(t.get("hoverHighlightColor"), "hoverHighlightColor", ctx, 0x00000000);
		if (hoverHighlight != 0) grid.hoverHighlight(hoverHighlight);
		// Interactivity depends only on whether the template has an action.
		grid.interactive(t.action() != null);
		return grid;
	}

	@Override
	public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
		ActionWiring.indexedClick(elementId, action, actions, target);
	}

	@Override
	protected void bindHandlers(ItemGrid element, ElementHandlers target) {
		if (element.clickHandler() != null) target.registerIndexedClick(element.id(), element.clickHandler());
	}

	@Override
	protected boolean fallbackPaginated(ItemGrid element) { return true; }

	@Override
	protected List<ComponentFallbacks.Entry> fallbackSequence(ItemGrid grid) {
		List<ComponentFallbacks.Entry> entries = new ArrayList<>();
		List<EntryKey> keys = fallbackEntryKeys(grid);
		// keys.get(index) relies on fallbackEntryKeys mapping grid.items() one to one in the same
		// order, so both lists have the same size.
		for (int index = 0; index < grid.items().size(); index++) {
			ItemStack stack = grid.items().get(index);
			ItemStack server = GuiElement.resolveItemForClient(stack);
			List<Component> tooltip = grid.tooltipFor(index);
			// A null tooltip leaves the slot without added lore.
			if (tooltip != null) ComponentFallbacks.addLore(server, tooltip);
			// Click indices are absolute positions in the items list.
			entries.add(new ComponentFallbacks.Entry(server,
					grid.hasClickHandler() ? ComponentFallbacks.click(grid.id(), index, keys.get(index)) : null));
		}
		return entries;
	}

	/** Keys each entry by its stack and hover name rather than its list position. */
	@Override
	protected List<EntryKey> fallbackEntryKeys(ItemGrid grid) {
		// Keys are built from the grid's original stacks, before client resolution and before the
		// lore added in fallbackSequence.
		return grid.items().stream().map(itemStack -> EntryKey.of(itemStack, itemStack.m_41786_())).toList();
	}
}
