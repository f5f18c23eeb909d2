package com.bralevo.masugui.client.api;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * One knob added to MasuGUI's own Settings menu. Build with {@link #of}.
 */
public final class SettingsChoice<T> {

    private final String id;
    private final String label;
    private final List<T> values;
    private final Supplier<T> current;
    private final Function<T, String> valueName;
    private final Function<T, String> description;
    private final Consumer<T> apply;

    private SettingsChoice(String id, String label, List<T> values, Supplier<T> current,
            Function<T, String> valueName, Function<T, String> description,
            Consumer<T> apply) {
        this.id = id;
        this.label = label;
        this.values = values;
        this.current = current;
        this.valueName = valueName;
        this.description = description;
        this.apply = apply;
    }

    /**
     * @param id a namespaced id like {@code "mymod:sound_volume"}
     * @param values the choices, in the order they should be offered
     * @param valueName what each value looks like on the button
     * @param description the line shown for a value
     * @param apply store the picked value
     */
    public static <T> SettingsChoice<T> of(String id, String label, List<T> values,
            Supplier<T> current, Function<T, String> valueName,
            Function<T, String> description, Consumer<T> apply) {
        // The whole id must match: a lowercase namespace, a colon, then a path that may also hold
        // slashes. "mymod:sound_volume" passes. "MyMod:volume" and "volume" throw.
        if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
            throw new IllegalArgumentException(
                    "A settings choice needs an id like 'modid:name', got '" + id + "'");
        }
        // A label of only whitespace counts as blank and is rejected.
        if (label == null || label.isBlank()) {
            throw new IllegalArgumentException("Settings choice " + id + " needs a label");
        }
        // At least one value is required, so the menu always has something to offer.
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("Settings choice " + id + " needs values");
        }
        // List.copyOf makes an unmodifiable snapshot and throws on null elements. Later changes to
        // the caller's list do not show here. All four functions must be non-null.
        return new SettingsChoice<>(id, label, List.copyOf(values),
                Objects.requireNonNull(current, "current"),
                Objects.requireNonNull(valueName, "valueName"),
                Objects.requireNonNull(description, "description"),
                Objects.requireNonNull(apply, "apply"));
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /**
     * The unmodifiable copy made in of, in the order given.
     */
    public List<T> values() {
        return values;
    }

    public Supplier<T> current() {
        return current;
    }

    public Function<T, String> valueName() {
        return valueName;
    }

    public Function<T, String> description() {
        return description;
    }

    public Consumer<T> apply() {
        return apply;
    }
}
