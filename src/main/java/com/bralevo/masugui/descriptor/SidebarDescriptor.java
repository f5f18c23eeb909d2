/*
 * Turns sidebar templates into Sidebar elements, wires their clicks by entry index, and renders
 * them as container fallback items. resolve reads sizes and the active index with defaults,
 * optionally sets a compact fallback, then fills entries either from a named data provider or from
 * an inline list of maps. In the fallback a non-compact sidebar becomes a row with one item per
 * entry through fallbackSequence, while a compact one yields a single cycling item through
 * fallbackItem; fallbackCompact picks exactly one of the two. Entry keys are built from the same
 * entry list in the same order, so index i pairs each item with its key.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.Sidebar;
import com.bralevo.masugui.element.data.SidebarEntry;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.fallback.EntryKey;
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

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class SidebarDescriptor extends ServerElementDescriptor<Sidebar> {

	SidebarDescriptor() {
		super(ElementType.SIDEBAR, Sidebar.class, List.of(
				"entries", "active", "rowHeight", "fallbackCompact", "fallbackLabel", "fallbackIcon"));
	}

	@Override
	public Sidebar decode(String id, CompoundTag tag) {
		return Sidebar.fromNbt(id, tag);
	}

	@Override
	public void parseFields(JsonObject json, ElementTemplate template) {
		JsonFieldCopy.allTypeFields(json, template);
	}

	@Override
	public Sidebar resolve(ElementResolveRequest request) {
		ElementTemplate t = request.template();
		GuiContext ctx = request.context();
		// Defaults are 80 wide, 100 tall, rows 14 high and the first entry active; the sidebar
		// counts as interactive only when the template names an action, which later decides
		// whether fallback items carry a click.
		Sidebar sidebar = new Sidebar(request.id(), request.x(), request.y(),
				request.widthOr(80), request.heightOr(100))
				.rowHeight(TemplateValues.resolveInt(t.get("rowHeight"), "rowHeight", ctx, 14))
				.active(TemplateValues.resolveInt(t.get("active"), "active", ctx, 0))
				.interactive(t.action() != null);
		// The label and icon are only read when compact is on; without a fallbackIcon the
		// ItemStack.f_41583_ constant is stored.
		if (TemplateValues.resolveBoolean(t.get("fallbackCompact"), ctx, false)) {
			sidebar.fallbackCompact(TemplateValues.text(t, "fallbackLabel", ctx),
					t.get("fallbackIcon") != null
							? new ItemStack(TemplateValues.item(t.get("fallbackIcon"), ctx, Items.f_42351_))
							: ItemStack.f_41583_);
		}

		Object entries = t.get("entries");

		// A "$name" reference takes the entries from a data provider.
		if (entries instanceof String ref && ref.startsWith("$")) {
			// For example "$tabs" asks the data provider for "tabs"; returning here skips inline
			// parsing entirely.
			return sidebar.entries(request.dataProviders().getEntries(ref.substring(1)));
		}
		List<SidebarEntry> resolved = new ArrayList<>();

		// Each map gives one entry; a count is passed through String.valueOf before resolution, so
		// a numeric 3 becomes "3", and a missing count becomes "", which fallbackSequence leaves
		// out of the lore.
		for (Map<String, Object> entry : TemplateValues.maps(entries)) {
			Object icon = entry.get("icon");
			resolved.add(new SidebarEntry(
					TemplateValues.string(entry.get("label"), ctx),
					icon != null ? new ItemStack(TemplateValues.item(icon, ctx, Items.f_41852_)) : ItemStack.f_41583_,
					entry.get("count") != null ? TemplateValues.resolveString(String.valueOf(entry.get("count")), ctx) : ""));
		}

		return sidebar.entries(resolved);
	}

	@Override
	public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
		// Covers the JSON path; bindHandlers registers the same kind of indexed click for
		// Java-built sidebars.
		ActionWiring.indexedClick(elementId, action, actions, target);
	}

	@Override
	protected void bindHandlers(Sidebar sidebar, ElementHandlers target) {
		if (sidebar.clickHandler() != null) {
			target.registerIndexedButtonClick(sidebar.id(), sidebar.clickHandler());
		}
	}

	@Override
	protected boolean fallbackRow(Sidebar sidebar) {
		// Any non-compact sidebar lays out as a row; a compact one is drawn by fallbackItem
		// instead.
		return !sidebar.fallbackCompact();
	}

	@Override
	protected List<ComponentFallbacks.Entry> fallbackSequence(Sidebar sidebar) {
		List<ComponentFallbacks.Entry> entries = new ArrayList<>();
		// Built from the same entries, so keys.get(i) always matches entry i.
		List<EntryKey> keys = fallbackEntryKeys(sidebar);

		for (int i = 0; i < sidebar.entries().size(); i ++) {
			SidebarEntry entry = sidebar.entries().get(i);
			// With activeIndex 1 and three entries, only the second gets the green name and ">
			// Viewing" line; the others are yellow with a click hint.
			boolean active = i == sidebar.activeIndex();
			ItemStack stack = entry.icon().m_41619_()
					? new ItemStack(active ? Items.f_42540_ : Items.f_42490_)
					: entry.icon().m_41777_();
			stack.m_41714_(entry.label().m_6881_().m_130940_(active ? ChatFormatting.GREEN : ChatFormatting.YELLOW));

			List<Component> lore = new ArrayList<>();

			if (!entry.count().isEmpty()) {
				lore.add(ComponentFallbacks.gray(entry.count()));
			}
			lore.add(active
					? new TextComponent("> Viewing").m_130940_(ChatFormatting.GREEN)
					: ComponentFallbacks.hint("Click", "to open"));
			ComponentFallbacks.addLore(stack, lore);

			// A non-interactive sidebar still shows every item, but with no click action attached.
			entries.add(new ComponentFallbacks.Entry(stack,
					sidebar.interactive() ? ComponentFallbacks.click(sidebar.id(), i, keys.get(i)) : null));
		}

		return entries;
	}

	@Override
	protected List<EntryKey> fallbackEntryKeys(Sidebar sidebar) {
		return sidebar.entries().stream()
				.map(entry -> EntryKey.of(entry.icon(), entry.label()))
				.toList();
	}

	@Override
	protected ComponentFallbacks.Entry fallbackItem(Sidebar sidebar, boolean explicitlyPlaced) {
		// null means no single entry, leaving the non-compact sidebar to the row path.
		if (!sidebar.fallbackCompact()) {
			return null;
		}
		List<Component> labels = sidebar.entries().stream().map(SidebarEntry::label).toList();
		ItemStack icon = sidebar.fallbackIcon().m_41619_() ? new ItemStack(Items.f_42351_) : sidebar.fallbackIcon().m_41777_();
		ComponentFallbacks.Entry entry = ComponentFallbacks.cycle(sidebar.id(), icon, sidebar.fallbackLabel(), labels,
				sidebar.activeIndex());
		// cycle receives every label and the active index; for a non-interactive sidebar the stack
		// is kept and the action dropped.
		return sidebar.interactive() ? entry : new ComponentFallbacks.Entry(entry.stack(), null);
	}
}
