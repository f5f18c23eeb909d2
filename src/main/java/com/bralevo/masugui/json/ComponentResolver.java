/*
 * Turns one template of a composite element kind into its element object, given the type string,
 * id, bounds, the template, a context for resolving placeholders and a registry of data providers.
 * resolve dispatches on the type and either builds the element inline or hands off to window,
 * list, sidebar, cards or keyValues. Each of these reads raw template values through t.get and
 * passes them through TemplateResolver with ctx before use. A field written as a string starting
 * with $ is fetched by name from the provider registry; otherwise lists are read as inline maps or
 * strings. Missing sizes fall back to per-type defaults, and a bad provider reference or item id
 * raises IllegalArgumentException.
 */
package com.bralevo.masugui.json;

import com.bralevo.masugui.element.Banner;
import com.bralevo.masugui.element.CardGrid;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.KeyValueList;
import com.bralevo.masugui.element.ListView;
import com.bralevo.masugui.element.Section;
import com.bralevo.masugui.element.Segmented;
import com.bralevo.masugui.element.Sidebar;
import com.bralevo.masugui.element.StatusBar;
import com.bralevo.masugui.element.Stepper;
import com.bralevo.masugui.element.ToggleSwitch;
import com.bralevo.masugui.element.Window;
import com.bralevo.masugui.element.data.Chip;
import com.bralevo.masugui.element.data.KeyHint;
import com.bralevo.masugui.element.data.ListColumn;
import com.bralevo.masugui.element.data.SidebarEntry;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Builds component elements from resolved templates and data providers. */
final class ComponentResolver {
    private ComponentResolver() {}

    /**
     * A width or height of zero or less selects the per-type default, so a SECTION with w 0 gets
     * width 120 and a STEPPER gets 58. Height reaches only WINDOW, LIST, SIDEBAR and CARD_GRID.
     * Any type not listed here throws.
     */
    static GuiElement resolve(String type, String id, int x, int y, int w, int h, ElementTemplate t,
                              GuiContext ctx, DataProviderRegistry dp) {
        return switch (type) {
            case "WINDOW" -> window(id, w, h, t, ctx, dp);
            case "SECTION" -> new Section(id, x, y, w > 0 ? w : 120)
                    .label(text(t, "label", ctx)).right(text(t, "right", ctx));
            case "LIST" -> list(id, x, y, w, h, t, ctx, dp);
            case "SIDEBAR" -> sidebar(id, x, y, w, h, t, ctx, dp);
            case "CARD_GRID" -> cards(id, x, y, w, h, t, ctx, dp);
            // fallbackIcon uses the given Items constant when the template has none, and editValue
            // becomes the empty string when absent rather than going through resolveString.
            case "STEPPER" -> new Stepper(id, x, y, w > 0 ? w : 58)
                    .label(text(t, "label", ctx)).value(text(t, "value", ctx))
                    .valueColor(rgb(t.get("valueColor"), ctx))
                    .fallbackIcon(new ItemStack(item(t.get("fallbackIcon"), ctx, Items.f_42350_)))
                    .editValue(t.get("editValue") != null
                            ? TemplateResolver.resolveString(String.valueOf(t.get("editValue")), ctx) : "");
            case "SWITCH" -> new ToggleSwitch(id, x, y, w > 0 ? w : 160)
                    .on(TemplateResolver.resolveBoolean(t.get("on"), ctx, false))
                    .label(text(t, "label", ctx)).description(text(t, "description", ctx));
            case "SEGMENTED" -> new Segmented(id, x, y, w > 0 ? w : 120)
                    .options(options(t.get("options"), ctx, dp))
                    .selected(TemplateResolver.resolveInt(t.get("selected"), ctx, 0))
                    .label(text(t, "label", ctx));
            case "KEY_VALUE" -> keyValues(id, x, y, w, t, ctx, dp);
            // kind defaults to "info" before resolution, so Banner.parseKind is always handed a
            // resolved string.
            case "BANNER" -> new Banner(id, x, y, w > 0 ? w : 160)
                    .text(text(t, "text", ctx))
                    .kind(Banner.parseKind(TemplateResolver.resolveString(
                            String.valueOf(t.get("kind") != null ? t.get("kind") : "info"), ctx)));
            case "STATUS_BAR" -> new StatusBar(id, x, y, w > 0 ? w : 160)
                    .hints(hints(t.get("hints"), ctx)).right(text(t, "right", ctx));
            default -> throw new IllegalArgumentException("Not a component type: " + type);
        };
    }

    /**
     * Windows take no position, only width and height. accent defaults to 0xFFFFAA00 and the close
     * button stays on unless close resolves false.
     */
    private static Window window(String id, int w, int h, ElementTemplate t, GuiContext ctx,
                                 DataProviderRegistry dp) {
        Window window = new Window(id, w, h)
                .title(text(t, "title", ctx)).subtitle(text(t, "subtitle", ctx))
                .accent(TemplateResolver.resolveColor(t.get("accent"), ctx, 0xFFFFAA00))
                .closeButton(TemplateResolver.resolveBoolean(t.get("close"), ctx, true))
                .fallbackIcon(new ItemStack(item(t.get("fallbackIcon"), ctx, Items.f_42517_)));
        Object chips = t.get("chips");
        // A "$name" string loads every chip from provider name. Any other value is read as an
        // inline list of maps with label, value and color, and a non-list value yields no chips.
        if (chips instanceof String ref && ref.startsWith("$")) {
            window.chips(dp.getChips(ref.substring(1)));
        } else {
            for (Map<String, Object> chip : maps(chips)) {
                window.chip(new Chip(string(chip.get("label"), ctx), string(chip.get("value"), ctx),
                        rgb(chip.get("color"), ctx)));
            }
        }
        List<net.minecraft.network.chat.Component> info = new java.util.ArrayList<>();
        // Each fallbackInfo string becomes one TextComponent line in order; a missing or non-list
        // value leaves the info list empty.
        for (String line : strings(t.get("fallbackInfo"), ctx)) {
            info.add(new TextComponent(line));
        }
        window.fallbackInfo(info);
        // Back navigation is turned on when the template has an action or back resolves true;
        // otherwise hasBack is not called.
        if (t.action() != null || TemplateResolver.resolveBoolean(t.get("back"), ctx, false)) {
            window.hasBack(true);
        }
        return window;
    }

    /**
     * rowHeight defaults to 18 and selected to -1. The list is interactive only when the template
     * has an action.
     */
    private static ListView list(String id, int x, int y, int w, int h, ElementTemplate t,
                                 GuiContext ctx, DataProviderRegistry dp) {
        ListView list = new ListView(id, x, y, w > 0 ? w : 160, h > 0 ? h : 90)
                .rowHeight(TemplateResolver.resolveInt(t.get("rowHeight"), ctx, 18))
                .selected(TemplateResolver.resolveInt(t.get("selected"), ctx, -1))
                .interactive(t.action() != null);
        // emptyText is called only when the key is present.
        if (t.get("emptyText") != null) list.emptyText(text(t, "emptyText", ctx));
        // rows must be a "$provider" string. An inline list or a missing value throws through
        // reference, with this element's id in the message.
        list.rows(dp.getRows(reference(t.get("rows"), id, "rows")));
        List<ListColumn> columns = new java.util.ArrayList<>();
        // Each column map gives a header and an x offset, 8 when absent; non-map entries are
        // skipped.
        for (Map<String, Object> column : maps(t.get("columns"))) {
            columns.add(new ListColumn(string(column.get("header"), ctx),
                    TemplateResolver.resolveInt(column.get("offset"), ctx, 8)));
        }
        return list.columns(columns).fallbackHints(hints(t.get("fallbackHints"), ctx));
    }

    private static Sidebar sidebar(String id, int x, int y, int w, int h, ElementTemplate t,
                                   GuiContext ctx, DataProviderRegistry dp) {
        Sidebar sidebar = new Sidebar(id, x, y, w > 0 ? w : 80, h > 0 ? h : 100)
                .rowHeight(TemplateResolver.resolveInt(t.get("rowHeight"), ctx, 14))
                .active(TemplateResolver.resolveInt(t.get("active"), ctx, 0))
                .interactive(t.action() != null);
        // The compact fallback is applied only when fallbackCompact resolves true. Without a
        // fallbackIcon it uses ItemStack.f_41583_ instead of the Items fallback.
        if (TemplateResolver.resolveBoolean(t.get("fallbackCompact"), ctx, false)) {
            sidebar.fallbackCompact(text(t, "fallbackLabel", ctx),
                    t.get("fallbackIcon") != null
                            ? new ItemStack(item(t.get("fallbackIcon"), ctx, Items.f_42351_))
                            : ItemStack.f_41583_);
        }
        Object entries = t.get("entries");
        // A provider reference returns early with the provider's entries, and the inline path
        // below is skipped.
        if (entries instanceof String ref && ref.startsWith("$")) {
            return sidebar.entries(dp.getEntries(ref.substring(1)));
        }
        List<SidebarEntry> resolved = new java.util.ArrayList<>();
        for (Map<String, Object> entry : maps(entries)) {
            Object icon = entry.get("icon");
            // An inline entry needs neither icon nor count: a missing icon gives
            // ItemStack.f_41583_ and a missing count the empty string.
            resolved.add(new SidebarEntry(string(entry.get("label"), ctx),
                    icon != null ? new ItemStack(item(icon, ctx, Items.f_41852_)) : ItemStack.f_41583_,
                    entry.get("count") != null
                            ? TemplateResolver.resolveString(String.valueOf(entry.get("count")), ctx) : ""));
        }
        return sidebar.entries(resolved);
    }

    /**
     * Defaults are 200 by 120, 3 columns, card height 26 and gap 4. As with list rows, cards must
     * be a "$provider" reference.
     */
    private static CardGrid cards(String id, int x, int y, int w, int h, ElementTemplate t,
                                  GuiContext ctx, DataProviderRegistry dp) {
        return new CardGrid(id, x, y, w > 0 ? w : 200, h > 0 ? h : 120)
                .columns(TemplateResolver.resolveInt(t.get("columns"), ctx, 3))
                .cardHeight(TemplateResolver.resolveInt(t.get("cardHeight"), ctx, 26))
                .gap(TemplateResolver.resolveInt(t.get("gap"), ctx, 4))
                .largeIcons(TemplateResolver.resolveBoolean(t.get("largeIcons"), ctx, false))
                .interactive(t.action() != null)
                .fallbackHints(hints(t.get("fallbackHints"), ctx))
                .cards(dp.getCards(reference(t.get("cards"), id, "cards")));
    }

    /**
     * No height is taken, and rowHeight defaults to 12.
     */
    private static KeyValueList keyValues(String id, int x, int y, int w, ElementTemplate t,
                                          GuiContext ctx, DataProviderRegistry dp) {
        KeyValueList list = new KeyValueList(id, x, y, w > 0 ? w : 120)
                .rowHeight(TemplateResolver.resolveInt(t.get("rowHeight"), ctx, 12))
                .fallbackName(text(t, "fallbackName", ctx));
        Object rows = t.get("rows");
        if (rows instanceof String ref && ref.startsWith("$")) {
            return list.rows(dp.getKeyValues(ref.substring(1)));
        }
        List<com.bralevo.masugui.element.data.KeyValueRow> resolved = new java.util.ArrayList<>();
        for (Map<String, Object> row : maps(rows)) {
            // A row is dropped only when it has a visible key and that value resolves false; rows
            // without the key are always kept.
            if (row.containsKey("visible")
                    && !TemplateResolver.resolveBoolean(row.get("visible"), ctx, true)) continue;
            resolved.add(new com.bralevo.masugui.element.data.KeyValueRow(
                    string(row.get("label"), ctx), string(row.get("value"), ctx), rgb(row.get("color"), ctx)));
        }
        return list.rows(resolved);
    }

    /**
     * A "$name" value takes its texts from that provider. Otherwise each list entry is resolved as
     * a string, and each label becomes a TextComponent in the same order.
     */
    static List<net.minecraft.network.chat.Component> options(Object value, GuiContext ctx,
                                                              DataProviderRegistry dp) {
        List<String> labels = value instanceof String ref && ref.startsWith("$")
                ? dp.getTexts(ref.substring(1)) : strings(value, ctx);
        return labels.stream().<net.minecraft.network.chat.Component>map(TextComponent::new).toList();
    }

    /**
     * Each map yields a KeyHint from its key and action. A missing field is stringified to "null"
     * before resolution, and non-map entries are skipped.
     */
    private static List<KeyHint> hints(Object value, GuiContext ctx) {
        List<KeyHint> hints = new java.util.ArrayList<>();
        for (Map<String, Object> hint : maps(value)) {
            hints.add(new KeyHint(TemplateResolver.resolveString(String.valueOf(hint.get("key")), ctx),
                    TemplateResolver.resolveString(String.valueOf(hint.get("action")), ctx)));
        }
        return hints;
    }

    /**
     * Strips the $ prefix, so "$rows" gives "rows". Any other value, including null or a
     * non-string, throws with a message such as Element 'list1' needs "rows": "$provider".
     */
    private static String reference(Object value, String elementId, String field) {
        if (value instanceof String ref && ref.startsWith("$")) return ref.substring(1);
        throw new IllegalArgumentException("Element '" + elementId + "' needs \"" + field + "\": \"$provider\"");
    }
    private static net.minecraft.network.chat.Component text(ElementTemplate t, String key, GuiContext ctx) {
        return string(t.get(key), ctx);
    }
    /**
     * Null gives TextComponent.f_131282_ without touching ctx; any other value is stringified,
     * resolved and wrapped in a new TextComponent.
     */
    private static net.minecraft.network.chat.Component string(Object value, GuiContext ctx) {
        return value == null ? net.minecraft.network.chat.TextComponent.f_131282_
                : new TextComponent(TemplateResolver.resolveString(String.valueOf(value), ctx));
    }
    /**
     * Keeps only the low 24 bits, so a resolved 0xFF44AA44 becomes 0x44AA44. Null gives 0 without
     * resolving.
     */
    private static int rgb(Object value, GuiContext ctx) {
        return value == null ? 0 : TemplateResolver.resolveColor(value, ctx, 0) & 0xFFFFFF;
    }
    /**
     * Null returns the given fallback. Otherwise the resolved id is parsed with
     * ResourceLocation.m_135820_ and looked up in the Forge item registry. A null parse, a null
     * lookup, or a result equal to Items.f_41852_ for any id other than "minecraft:air" throws,
     * with the id in the message.
     */
    static net.minecraft.world.item.Item item(Object value, GuiContext ctx, net.minecraft.world.item.Item fallback) {
        if (value == null) return fallback;
        String id = TemplateResolver.resolveString(String.valueOf(value), ctx);
        net.minecraft.resources.ResourceLocation location = net.minecraft.resources.ResourceLocation.m_135820_(id);
        net.minecraft.world.item.Item item = location != null ? net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(location) : null;
        if (item == null || (item == Items.f_41852_ && !"minecraft:air".equals(id))) {
            throw new IllegalArgumentException("Unknown item '" + id + "'");
        }
        return item;
    }
    /**
     * A non-list value, including null, gives an empty list; each entry is stringified and
     * resolved in order.
     */
    private static List<String> strings(Object value, GuiContext ctx) {
        List<String> result = new java.util.ArrayList<>();
        if (value instanceof List<?> list) for (Object entry : list) {
            result.add(TemplateResolver.resolveString(String.valueOf(entry), ctx));
        }
        return result;
    }
    /**
     * Keeps only the map entries of a list, in order; any other value yields an empty list. The
     * cast is unchecked, so keys are not verified to be strings.
     */
    private static List<Map<String, Object>> maps(Object value) {
        List<Map<String, Object>> result = new java.util.ArrayList<>();
        if (value instanceof List<?> list) for (Object entry : list) {
            if (entry instanceof Map<?, ?> map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> typed = (Map<String, Object>) map;
                result.add(typed);
            }
        }
        return result;
    }
}
