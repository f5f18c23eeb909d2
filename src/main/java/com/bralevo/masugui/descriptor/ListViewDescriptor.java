/*
 * Maps the LIST element type between its template JSON, its NBT form and the live ListView, and
 * builds an item-per-row fallback. resolve reads layout values from the template, pulls rows from
 * the request's data providers by reference and builds columns from a list of maps. wireAction and
 * bindHandlers route row clicks through indexed button handlers. In the fallback, fallbackSequence
 * emits one entry per row, pairing rowStack's item with a click that carries the row index and the
 * key from fallbackEntryKeys at the same position, so both lists must stay in row order.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ListView;
import com.bralevo.masugui.element.data.Cell;
import com.bralevo.masugui.element.data.ListColumn;
import com.bralevo.masugui.element.data.ListRow;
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
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Descriptor for LIST: columned rows, shown as paginated items in the fallback view. The selected
 * row is marked with a "> Selected" lore line.
 */
final class ListViewDescriptor extends ServerElementDescriptor<ListView> {

    /**
     * Registers the LIST type, its element class and the template field names this descriptor
     * accepts with the superclass.
     */
    ListViewDescriptor() {
        super(
                ElementType.LIST,
                ListView.class,
                List.of(
                        "rows", "columns", "rowHeight", "selected", "emptyText", "fallbackHints", "fallbackSearch"
                )
        );
    }

    @Override
    public ListView decode(String id, CompoundTag tag) {
        return ListView.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.allTypeFields(json, template);
    }

    /**
     * Builds a list whose rows come from the request's data providers.
     * Columns and row height are read from the template.
     */
    @Override
    public ListView resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        String id = request.id();
        // Width and height fall back to 160 by 90, row height to 18 and selection to -1 when the
        // template gives none; the list only takes clicks when the template names an action.
        ListView list = new ListView(id, request.x(), request.y(),
                request.widthOr(160), request.heightOr(90))
                .rowHeight(TemplateValues.resolveInt(t.get("rowHeight"), "rowHeight", ctx, 18))
                .selected(TemplateValues.resolveInt(t.get("selected"), "selected", ctx, -1))
                .interactive(t.action() != null);
        // emptyText is left untouched unless the template sets it, so the ListView keeps its own
        // value otherwise.
        if (t.get("emptyText") != null) {
            list.emptyText(TemplateValues.text(t, "emptyText", ctx));
        }

        // The rows field holds a reference rather than row data; the data providers turn that
        // reference into the actual row list.
        var rows = request.dataProviders()
                .getRows(TemplateValues.reference(t.get("rows"), id, "rows"));
        list.rows(rows);

        List<ListColumn> columns = new ArrayList<>();
        // Each column map yields a header and an x offset, with offset 8 when missing.
        for (Map<String, Object> col : TemplateValues.maps(t.get("columns"))) {
            columns.add(new ListColumn(
                    TemplateValues.string(col.get("header"), ctx),
                    TemplateValues.resolveInt(col.get("offset"), "offset", ctx, 8)));
        }
        return list.columns(columns)
                .fallbackHints(TemplateValues.hints(t.get("fallbackHints"), ctx))
                .fallbackSearch(TemplateValues.resolveBoolean(t.get("fallbackSearch"), ctx, false));
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.indexedClick(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(ListView list, ElementHandlers target) {
        // A list built without a click handler registers no indexed handler.
        if (list.clickHandler() != null) target.registerIndexedButtonClick(list.id(), list.clickHandler());
    }

    /**
     * A list's fallback is always paginated, whatever its row count.
     */
    @Override protected boolean fallbackPaginated(ListView list) { return true; }

    @Override
    protected List<ComponentFallbacks.Entry> fallbackSequence(ListView list) {
        List<ComponentFallbacks.Entry> sequence = new ArrayList<>();
        List<EntryKey> keys = fallbackEntryKeys(list);
        // Entries follow row order, and the same index goes to rowStack and to the click, so a
        // fallback click reports the index of the row it shows; non-interactive lists get entries
        // with no click.
        for (int row = 0; row < list.rows().size(); row++) {
            sequence.add(new ComponentFallbacks.Entry(rowStack(list, row),
                    list.interactive() ? ComponentFallbacks.click(list.id(), row, keys.get(row)) : null));
        }
        return sequence;
    }

    @Override protected List<EntryKey> fallbackEntryKeys(ListView list) {
        // One key per row, in row order, pairing the row's icon with its name, so keys.get(row) in
        // fallbackSequence lines up with the row at that index.
        return list.rows().stream().map(row -> EntryKey.of(row.icon(), row.name())).toList();
    }

    private static ItemStack rowStack(ListView list, int index) {
        ListRow row = list.rows().get(index);
        // Switch rows show one item for SWITCH_ON and another for any other state; other rows use
        // m_41619_ on the icon to choose between a fixed item and the icon resolved for the
        // client.
        ItemStack stack = row.hasSwitch()
                ? new ItemStack(row.switchState() == ListRow.SWITCH_ON ? Items.f_42540_ : Items.f_42490_)
                : row.icon().m_41619_() ? new ItemStack(Items.f_42516_) : GuiElement.resolveItemForClient(row.icon());
        // The row name is styled gray for dim rows and white otherwise.
        stack.m_41714_(row.name().m_6881_().m_130948_(Style.f_131099_
                .m_131140_(row.dim() ? ChatFormatting.GRAY : ChatFormatting.WHITE)
                .m_131155_(false)));

        List<Component> lore = new ArrayList<>();
        // Lore gets one line per column only while both the row's cells and the list's columns
        // last; a row with 3 cells under 2 columns shows 2 lines and drops the third cell.
        for (int column = 0; column < row.cells().size() && column < list.columns().size(); column++) {
            Cell cell = row.cells().get(column);
            Component header = list.columns().get(column).header();
            // A header whose text is empty shows the cell alone in its color; any other header
            // labels the cell.
            lore.add(header.getString().isEmpty()
                    ? ComponentFallbacks.colored(cell.text(), cell.color())
                    : ComponentFallbacks.labelled(header, cell.text(), cell.color()));
        }
        lore.addAll(row.tooltip());
        // The selected marker comes after the tooltip lines; with the default selection of -1 no
        // row is marked.
        if (index == list.selectedIndex()) lore.add(new TextComponent("> Selected").m_130940_(ChatFormatting.GREEN));
        // Dim rows get no click hints, though fallbackSequence still attaches a click to them when
        // the list is interactive.
        if (list.interactive() && !row.dim()) lore.addAll(ComponentFallbacks.clickHints(list.fallbackHints()));
        ComponentFallbacks.addLore(stack, lore);
        return stack;
    }
}
