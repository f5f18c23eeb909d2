/*
 * Maps names to suppliers of the data a GUI template draws from: item stacks, tooltips, rows,
 * cards, sidebar entries, key-value rows, chips and text lines. Registration methods store a
 * supplier and return this for chaining, and lookups call the supplier on every request, so values
 * are computed fresh each time. Unknown names are handled two ways: the texts, rows, cards,
 * entries, key-value and chip getters go through require and throw, while the item and tooltip
 * getters answer a fallback. A copy made by lenientCopy records unknown names in a shared set and
 * answers empty instead of throwing.
 */
package com.bralevo.masugui.json;

import com.bralevo.masugui.element.data.Card;
import com.bralevo.masugui.element.data.Chip;
import com.bralevo.masugui.element.data.KeyValueRow;
import com.bralevo.masugui.element.data.ListRow;
import com.bralevo.masugui.element.data.SidebarEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class DataProviderRegistry {

    /**
     * Each kind has its own map, so one name can hold an item supplier and a rows supplier at
     * once. Registering the same name again in one kind replaces the earlier supplier.
     */
    private final Map<String, Supplier<List<ItemStack>>> itemListProviders = new HashMap<>();

    private final Map<String, Supplier<ItemStack>> itemProviders = new HashMap<>();

    private final Map<String, Supplier<List<List<Component>>>> tooltipListProviders = new HashMap<>();

    private final Map<String, Supplier<List<Component>>> tooltipProviders = new HashMap<>();

    private final Map<String, Supplier<List<ListRow>>> rowProviders = new HashMap<>();

    private final Map<String, Supplier<List<Card>>> cardProviders = new HashMap<>();

    private final Map<String, Supplier<List<SidebarEntry>>> entryProviders = new HashMap<>();

    private final Map<String, Supplier<List<KeyValueRow>>> keyValueProviders = new HashMap<>();

    private final Map<String, Supplier<List<Chip>>> chipProviders = new HashMap<>();

    private final Map<String, Supplier<List<String>>> textProviders = new HashMap<>();
    /** When set, {@link #require} collects missing names here instead of throwing; null = throw (default). */
    private Set<String> missingSink;



    public DataProviderRegistry itemList(String name, Supplier<List<ItemStack>> provider) {
        itemListProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry item(String name, Supplier<ItemStack> provider) {
        itemProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry tooltipList(String name, Supplier<List<List<Component>>> provider) {
        tooltipListProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry tooltip(String name, Supplier<List<Component>> provider) {
        tooltipProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry rows(String name, Supplier<List<ListRow>> provider) {
        rowProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry cards(String name, Supplier<List<Card>> provider) {
        cardProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry entries(String name, Supplier<List<SidebarEntry>> provider) {
        entryProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry keyValues(String name, Supplier<List<KeyValueRow>> provider) {
        keyValueProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry chips(String name, Supplier<List<Chip>> provider) {
        chipProviders.put(name, provider);
        return this;
    }

    public DataProviderRegistry texts(String name, Supplier<List<String>> provider) {
        textProviders.put(name, provider);
        return this;
    }

    /**
     * Calls the supplier on every request, so the result reflects current state. An unknown name
     * throws IllegalStateException unless this registry is a lenient copy.
     */
    public List<String> getTexts(String name) {
        return require(textProviders, name, "texts").get();
    }

    public List<ListRow> getRows(String name) {
        return require(rowProviders, name, "rows").get();
    }

    public List<Card> getCards(String name) {
        return require(cardProviders, name, "cards").get();
    }

    public List<SidebarEntry> getEntries(String name) {
        return require(entryProviders, name, "entries").get();
    }

    public List<KeyValueRow> getKeyValues(String name) {
        return require(keyValueProviders, name, "keyValues").get();
    }

    public List<Chip> getChips(String name) {
        return require(chipProviders, name, "chips").get();
    }

    /**
     * Checks only the map; unlike the getters, a missing name here is never added to missingSink.
     */
    public boolean hasRows(String name) {
        return rowProviders.containsKey(name);
    }

    public boolean hasKeyValues(String name) {
        return keyValueProviders.containsKey(name);
    }

    /**
     * Returns the stored supplier when one exists. Otherwise, if a sink is set, it records the
     * name and returns a supplier of an empty List; the unchecked cast holds only because every
     * caller asks for a list type. Without a sink it throws with the kind and name, for example
     * "No rows provider '$shop' registered".
     */
    @SuppressWarnings("unchecked")
    private <T> Supplier<T> require(Map<String, Supplier<T>> providers, String name, String kind) {
        Supplier<T> provider = providers.get(name);
        if (provider != null) return provider;
        if (missingSink != null) {
            missingSink.add(name);
            return () -> (T) List.of();
        }
        throw new IllegalStateException("No " + kind + " provider '$" + name + "' registered");
    }

    /** Non-throwing copy: unknown names are collected into {@code missingSink} and answer empty. */
    public DataProviderRegistry lenientCopy(Set<String> missingSink) {
        // Copies the map entries as they stand now, so suppliers registered on this registry
        // afterwards are not seen by the copy, and the reverse. The sink set is shared by
        // reference, so the caller reads the collected names from the same set it passed in. The
        // original registry keeps throwing on unknown names.
        DataProviderRegistry copy = new DataProviderRegistry();
        copy.itemListProviders.putAll(itemListProviders);
        copy.itemProviders.putAll(itemProviders);
        copy.tooltipListProviders.putAll(tooltipListProviders);
        copy.tooltipProviders.putAll(tooltipProviders);
        copy.rowProviders.putAll(rowProviders);
        copy.cardProviders.putAll(cardProviders);
        copy.entryProviders.putAll(entryProviders);
        copy.keyValueProviders.putAll(keyValueProviders);
        copy.chipProviders.putAll(chipProviders);
        copy.textProviders.putAll(textProviders);
        copy.missingSink = missingSink;
        return copy;
    }

    /**
     * Sorted union of the names across all ten provider maps; a name used in several kinds is
     * listed once.
     */
    public Set<String> names() {
        Set<String> names = new TreeSet<>();
        names.addAll(itemListProviders.keySet());
        names.addAll(itemProviders.keySet());
        names.addAll(tooltipListProviders.keySet());
        names.addAll(tooltipProviders.keySet());
        names.addAll(rowProviders.keySet());
        names.addAll(cardProviders.keySet());
        names.addAll(entryProviders.keySet());
        names.addAll(keyValueProviders.keySet());
        names.addAll(chipProviders.keySet());
        names.addAll(textProviders.keySet());
        return names;
    }



    /**
     * Unlike the require-based getters, the item and tooltip getters never throw. An unknown name
     * gives an empty list here and is recorded only when a sink is set.
     */
    public List<ItemStack> getItemList(String name) {
        Supplier<List<ItemStack>> provider = itemListProviders.get(name);
        if (provider == null && missingSink != null) missingSink.add(name);
        return provider != null ? provider.get() : Collections.emptyList();
    }

    public ItemStack getItem(String name) {
        Supplier<ItemStack> provider = itemProviders.get(name);
        if (provider == null && missingSink != null) missingSink.add(name);
        // An unknown item name falls back to the ItemStack.f_41583_ constant rather than to null.
        return provider != null ? provider.get() : ItemStack.f_41583_;
    }

    public List<List<Component>> getTooltipList(String name) {
        Supplier<List<List<Component>>> provider = tooltipListProviders.get(name);
        if (provider == null && missingSink != null) missingSink.add(name);
        return provider != null ? provider.get() : Collections.emptyList();
    }

    public List<Component> getTooltip(String name) {
        Supplier<List<Component>> provider = tooltipProviders.get(name);
        if (provider == null && missingSink != null) missingSink.add(name);
        return provider != null ? provider.get() : Collections.emptyList();
    }

    public boolean hasItemList(String name) {
        return itemListProviders.containsKey(name);
    }

    public boolean hasItem(String name) {
        return itemProviders.containsKey(name);
    }

    public boolean hasTooltipList(String name) {
        return tooltipListProviders.containsKey(name);
    }

    public boolean hasTooltip(String name) {
        return tooltipProviders.containsKey(name);
    }
}
