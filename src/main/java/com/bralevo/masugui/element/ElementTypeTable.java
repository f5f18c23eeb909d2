package com.bralevo.masugui.element;

import java.util.EnumMap;
import java.util.Map;

/**
 * One entry per {@link ElementType}, installed once and read from any thread.
 *
 * @param <T> the kind of entry (decoder, JSON type, fallback mapping, handler binder)
 */
public final class ElementTypeTable<T> {

    /** Names the entry kind in error messages, e.g. "JSON type". */
    private final String what;
    /**
     * Published whole by install; null until then. Volatile because install runs at mod
     * construction while reads come from server, client and netty threads.
     */
    private volatile Map<ElementType, T> entries;

    public ElementTypeTable(final String what) {
        this.what = what;
    }

    /**
     * Installs one entry for every {@link ElementType}. The map is copied, so later changes to the
     * caller's map are not seen; a later install replaces the whole table.
     *
     * @throws IllegalStateException if a type has no entry
     */
    public void install(final Map<ElementType, ? extends T> entries) {
        final Map<ElementType, T> copy = new EnumMap<>(ElementType.class);
        for (final ElementType type : ElementType.values()) {
            final T entry = entries.get(type);
            // A missing type fails here, at install, rather than on the first element of that type.
            if (entry == null) {
                throw new IllegalStateException("No " + this.what + " for element type " + type);
            }
            copy.put(type, entry);
        }
        this.entries = copy;
    }

    /**
     * The entry for the type; never null.
     *
     * @throws IllegalStateException if the table is not installed yet or the type has no entry
     */
    public T get(final ElementType type) {
        final Map<ElementType, T> table = this.entries;
        if (table == null) {
            throw new IllegalStateException("No " + this.what + " installed yet (element type " + type + ")");
        }
        final T entry = type != null ? table.get(type) : null;
        if (entry == null) {
            throw new IllegalStateException("No " + this.what + " for element type " + type);
        }
        return entry;
    }
}
