package com.bralevo.masugui.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor metadata describing what variables, providers, and action names
 * are available for autocomplete in the visual editor.
 */
public final class EditorMetadata {

    /**
     * Lists keep insertion order and accept duplicates; adding a name twice lists it twice.
     */
    private final List<VariableInfo> variables = new ArrayList<>();
    private final List<ProviderInfo> providers = new ArrayList<>();
    private final List<ActionInfo> actions = new ArrayList<>();

    /** Describes an available variable; the type defaults to "string". */
    public EditorMetadata variable(String name, String description) {
        variables.add(new VariableInfo(name, description, "string"));
        return this;
    }

    /** Describes an available variable with explicit type. */
    public EditorMetadata variable(String name, String description, String type) {
        variables.add(new VariableInfo(name, description, type));
        return this;
    }

    /** Describes an available data provider; the type defaults to "item". */
    public EditorMetadata provider(String name, String description) {
        providers.add(new ProviderInfo(name, description, "item"));
        return this;
    }

    /** Describes an available data provider with explicit return type. */
    public EditorMetadata provider(String name, String description, String type) {
        providers.add(new ProviderInfo(name, description, type));
        return this;
    }

    /** Describes an available action name; the trigger type defaults to "click". */
    public EditorMetadata action(String name, String description) {
        actions.add(new ActionInfo(name, description, "click"));
        return this;
    }

    /**
     * Describes an available action name with an explicit trigger type.
     */
    public EditorMetadata action(String name, String description, String type) {
        actions.add(new ActionInfo(name, description, type));
        return this;
    }

    /**
     * Read-only views over the live lists, so later additions show through.
     */
    public List<VariableInfo> variables() { return Collections.unmodifiableList(variables); }
    public List<ProviderInfo> providers() { return Collections.unmodifiableList(providers); }
    public List<ActionInfo> actions() { return Collections.unmodifiableList(actions); }

    /** Convenience: just the variable names. */
    public List<String> variableNames() {
        // Names in registration order, duplicates kept. Stream.toList returns an unmodifiable list
        // that later additions do not change.
        return variables.stream().map(VariableInfo::name).toList();
    }

    /** Convenience: just the provider names. */
    public List<String> providerNames() {
        return providers.stream().map(ProviderInfo::name).toList();
    }

    /** Convenience: just the action names. */
    public List<String> actionNames() {
        return actions.stream().map(ActionInfo::name).toList();
    }

    // --- Nested records ---

    public record VariableInfo(String name, String description, String type) {}
    public record ProviderInfo(String name, String description, String type) {}
    public record ActionInfo(String name, String description, String type) {}
}
