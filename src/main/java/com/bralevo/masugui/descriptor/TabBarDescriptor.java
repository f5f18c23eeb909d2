/*
 * Maps a tab-bar element between its JSON template, its NBT form and the fallback menu.
 * parseFields copies the five tab-bar keys from JSON into the template. resolve later turns that
 * template into a TabBar, resolving each string and number against the GuiContext. Handlers are
 * bound only when the tab bar carries a change handler. Both that handler and the fallback entries
 * report clicks as a tab index, so index i in the fallback row matches index i passed to the
 * handler.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.TabBar;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class TabBarDescriptor extends ServerElementDescriptor<TabBar> {
    TabBarDescriptor() {
        // The key list names the template fields this type owns, the same five keys that
        // parseFields copies.
        super(ElementType.TAB_BAR, TabBar.class,
                List.of("tabs", "activeTab", "activeColor", "inactiveColor", "tabHeight"));
    }

    @Override
    public TabBar decode(String id, CompoundTag tag) {
        return TabBar.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.stringList(json, "tabs", template);
        JsonFieldCopy.any(json, "activeTab", template);
        JsonFieldCopy.any(json, "activeColor", template);
        JsonFieldCopy.any(json, "inactiveColor", template);
        JsonFieldCopy.integer(json, "tabHeight", template);
    }

    @Override
    public TabBar resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        // Width defaults to 120 when the request gives none.
        TabBar tabBar = new TabBar(request.id(), request.x(), request.y(),
                request.widthOr(120));
        Object tabs = t.get("tabs");
        // Tabs are replaced only when the template holds a list; any other value, or no value,
        // leaves the TabBar's tab list as constructed. Each entry goes through toString first, so
        // a number in the JSON list still becomes a tab label.
        if (tabs instanceof List<?> tabList) {
            List<Component> tabComponents = new java.util.ArrayList<>();
            for (Object tab : tabList) {
                tabComponents.add(new TextComponent(
                        TemplateValues.resolveString(tab.toString(), ctx)));
            }
            tabBar.tabs(tabComponents);
        }
        tabBar.activeTab(TemplateValues.resolveInt(t.get("activeTab"), "activeTab", ctx, 0));
        tabBar.activeColor(TemplateValues.resolveColor(t.get("activeColor"), "activeColor", ctx, 0xFF3355AA));
        tabBar.inactiveColor(TemplateValues.resolveColor(t.get("inactiveColor"), "inactiveColor", ctx, 0xFF333333));
        // tabHeight is set only when the key is present, so an absent key keeps TabBar's own
        // default rather than the 20 passed here.
        if (t.has("tabHeight")) {
            tabBar.tabHeight(t.getInt("tabHeight", 20));
        }
        return tabBar;
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.indexedClick(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(TabBar tabBar, ElementHandlers target) {
        if (tabBar.tabChangeHandler() != null) {
            target.registerIndexedClick(tabBar.id(),
                    (player, idx) -> tabBar.tabChangeHandler().accept(player, idx));
        }
    }

    // Fallback: a tab bar renders as a row, each tab its own
    // indexed-click slot.
    @Override
    protected boolean fallbackRow(TabBar tabBar) {
        return true;
    }

    @Override
    protected List<ComponentFallbacks.Entry> fallbackSequence(TabBar tabBar) {
        List<ComponentFallbacks.Entry> entries = new ArrayList<>();
        for (int i = 0; i < tabBar.tabs().size(); i++) {
            // If activeTab falls outside 0 to size-1, no entry is marked active and every tab
            // shows gray with the "Click to switch" hint; with activeTab 1 and three tabs, only
            // the second entry is green and marked "Currently selected".
            boolean active = i == tabBar.activeTab();
            ItemStack tab = new ItemStack(active ? Items.f_42540_ : Items.f_42490_);
            tab.m_41714_(tabBar.tabs().get(i).m_6881_()
                    .m_130940_(active ? ChatFormatting.GREEN : ChatFormatting.GRAY));
            ComponentFallbacks.addLore(tab, List.of(
                    ComponentFallbacks.gray(active ? "Currently selected" : "Click to switch")));
            entries.add(new ComponentFallbacks.Entry(tab, ComponentFallbacks.click(tabBar.id(), i)));
        }
        return entries;
    }
}
