/*
 * Shows the selected element's JSON properties as labelled rows in an editor side panel and writes
 * edits back through EditorState. tick() watches the selected id and calls rebuild() when it
 * changes; rebuild() turns the JSON into an ordered list of section headers, EditBoxes and ON/OFF
 * toggles, and layoutEntries() caches each row's unscrolled screen y. render() and mouseClicked()
 * both work from those cached rows minus scrollOffset, so drawing and hit-testing use the same
 * geometry. Each EditBox's change callback sends values to applyTextValue or applyArrayValue,
 * which convert them to numbers, strings or JSON arrays. Focusing a field can open a suggestion
 * dropdown whose state is shared by render, mouseClicked and applySuggestion.
 */
package com.bralevo.masugui.client.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralevo.masugui.client.render.ScissorHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Right panel of the GUI Editor.
 * Shows properties of the selected element as editable text fields and toggles.
 * Focusing a field opens a dropdown of suggested values (actions, variables, providers).
 * Includes a color preview swatch for color fields.
 */
@OnlyIn(Dist.CLIENT)
public final class EditorPropertyPanel {

    /**
     * Source of the selected element's JSON and of the suggestion lists, and the only target for
     * property writes.
     */
    private final EditorState state;
    private final Font font;

    /**
     * Set by setBounds. rebuild and layoutEntries read these values when they run, so the cached
     * field positions only follow a bounds change at the next rebuild.
     */
    private int panelX, panelY, panelWidth, panelHeight;
    /**
     * Pixel scroll of the row list. It is reset to 0 on rebuild and clamped by mouseScrolled to
     * between 0 and contentHeight - panelHeight + 18.
     */
    private int scrollOffset = 0;
    /**
     * Measured from panelY by layoutEntries, so it includes the 20 pixel header gap above the
     * first row.
     */
    private int contentHeight = 0;

    /** Tracks which element is currently displayed so we can detect when the selection changes. */
    private String lastSelectedId;

    /**
     * Row heights and the inset add up in layoutEntries. Each field or toggle row takes 16 pixels
     * and each section header takes 14, with a 6 pixel margin on both sides.
     */
    private static final int ROW_HEIGHT = 16;
    private static final int SECTION_HEIGHT = 14;
    private static final int PADDING = 6;

    /** List of property entries with their labels, types, and widget references. */
    private final List<PropertyEntry> entries = new ArrayList<>();

    /** EditBoxes for text input fields (used by the owning screen for key/char routing). */
    private final List<EditBox> editBoxes = new ArrayList<>();

    /** Toggles for boolean fields (BOOL type entries). */
    private final List<BoolToggle> boolToggles = new ArrayList<>();

    // ── Suggestion dropdown state ──
    /** Which field key currently has an active suggestion list. */
    private String activeSuggestionKey;
    /** Active suggestion entries. */
    private List<SuggestionEntry> activeSuggestions = new ArrayList<>();
    /** Y position of the active suggestion popup. */
    private int suggestionY;
    /** Scroll offset within the suggestion dropdown. */
    private int suggestionScrollOffset;

    /** An entry in the panel: a section header, a text field, or a boolean toggle. */
    static class PropertyEntry {
        /**
         * SECTION entries have a null key and widget; every other type has both.
         */
        final EntryType type;
        final String label;
        final String key;
        /**
         * Render and mouseClicked cast this according to type: BOOL means a BoolToggle, and TEXT
         * or COLOR mean an EditBox.
         */
        final Object widget; // EditBox or BoolToggle
        /**
         * Absolute screen y with no scroll applied. Readers subtract scrollOffset themselves, and
         * openSuggestionsForField stores it unscrolled as well.
         */
        int renderY; // cached for click hit-testing

        PropertyEntry(EntryType type, String label, String key, Object widget) {
            this.type = type;
            this.label = label;
            this.key = key;
            this.widget = widget;
        }
    }

    /** A suggestion entry for the dropdown. */
    record SuggestionEntry(String value, String description) {}

    /** Entry types. */
    enum EntryType {
        /**
         * TEXT also covers array fields, which are told apart later by key name. COLOR adds a
         * swatch and a 16 pixel right margin.
         */
        SECTION, TEXT, COLOR, BOOL
    }

    /** A boolean toggle (renders as an ON/OFF button instead of an EditBox). */
    static class BoolToggle {
        final String key;
        /**
         * Local copy of the property. A click flips it and writes it through EditorState, but
         * refreshValues never re-reads it from JSON.
         */
        boolean value;

        BoolToggle(String key, boolean value) {
            this.key = key;
            this.value = value;
        }
    }

    public EditorPropertyPanel(EditorState state, Font font) {
        this.state = state;
        this.font = font;
    }

    /**
     * Must run before rebuild, because field widths and row positions are computed from these
     * bounds at rebuild time.
     */
    public void setBounds(int x, int y, int w, int h) { this.panelX = x; this.panelY = y; this.panelWidth = w; this.panelHeight = h; }

    /** Returns the list of EditBoxes for focus management by the owning screen. */
    public List<EditBox> getEditBoxes() { return editBoxes; }

    /** Rebuilds entries if selection changed, refreshes EditBox values. */
    public void tick() {
        String currentId = state.selectedElementId();
        // Covers a switch to another element, a switch from nothing to an element, and a clear to
        // nothing. When both ids are null, nothing is rebuilt.
        if ((currentId == null && lastSelectedId != null)
            || (currentId != null && !currentId.equals(lastSelectedId))) {
            // Rebuild runs before lastSelectedId is updated. That way the new rows exist before
            // refreshValues compares them with the JSON in the same tick.
            rebuild();
            lastSelectedId = currentId;
        }
        // Runs every tick, so a value changed elsewhere, such as by dragging, reaches the box
        // within one tick.
        refreshValues();
        // Tick cursor blink on all EditBoxes
        for (EditBox box : editBoxes) {
            // Called on every box each tick, whatever its state.
            box.m_94120_();
        }
    }

    /** Refreshes non-focused EditBox values from JSON to reflect external changes (e.g. dragging). */
    private void refreshValues() {
        JsonObject json = state.getSelectedElementJson();
        if (json == null) return;
        for (PropertyEntry entry : entries) {
            // Only TEXT entries are synced. COLOR boxes and BOOL toggles keep the value they had
            // at the last rebuild.
            if (entry.type != EntryType.TEXT || !(entry.widget instanceof EditBox editBox)) continue;
            // Don't refresh the focused field (user is typing)
            if (editBox.m_93696_()) continue;
            String jsonVal = "";
            if (json.has(entry.key) && !json.get(entry.key).isJsonNull()) {
                JsonElement elem = json.get(entry.key);
                // Arrays are shown joined, so ["Main", "Stats"] becomes "Main, Stats". A missing
                // or JSON null key compares as "".
                jsonVal = elem.isJsonArray() ? arrayToCommaSeparated(elem.getAsJsonArray()) : elem.getAsString();
            }
            // The box is only touched when it differs, so unchanged boxes keep their state between
            // ticks.
            if (!editBox.m_94155_().equals(jsonVal)) {
                String fieldKey = entry.key;
                // The change callback is removed before m_94144_ and given back
                // afterwards, so copying a JSON value into the box is not written back to the
                // element as an edit.
                editBox.m_94151_(null);
                editBox.m_94144_(jsonVal);
                // The callback is chosen by key name. It must stay in step with the array fields
                // that addArrayField creates, otherwise an array would be written back as a plain
                // string.
                boolean arrayField = fieldKey.equals("tabs") || fieldKey.equals("options");
                editBox.m_94151_(arrayField ? newVal -> applyArrayValue(fieldKey, newVal) : newVal -> applyTextValue(fieldKey, newVal));
            }
        }
    }

    /** Rebuilds the property entries and EditBoxes for the currently selected element. */
    public void rebuild() {
        entries.clear();
        editBoxes.clear();
        boolToggles.clear();
        scrollOffset = 0;

        JsonObject json = state.getSelectedElementJson();
        // With no selection the lists stay empty, render shows its placeholder text, and mouse
        // handling finds no rows.
        if (json == null) return;

        // Uppercased so that "panel" and "PANEL" both match. A missing type becomes "", which
        // matches no case below, so only the common rows appear.
        String type = json.has("type") ? json.get("type").getAsString().toUpperCase() : "";

        // ── Common: Position & Size ──
        addSection("Position");
        // The id row goes through the rename branch of applyTextValue, not the generic write.
        addTextField("id", json, "id", "");
        addTextField("x", json, "x", "0");
        addTextField("y", json, "y", "0");
        addTextField("width", json, "width", "0");
        addTextField("height", json, "height", "0");

        // ── Common: Display ──
        addSection("Display");
        // A string value starting with "{" turns this row into a text field instead of a toggle
        // (see addBoolField).
        addBoolField("visible", json, "visible", true);
        addTextField("zOrder", json, "zOrder", "0");
        addTextField("opacity", json, "opacity", "1.0");

        // ── Common: Grouping & Actions ──
        addSection("Grouping");
        addTextField("group", json, "group", "");
        // Defaults only fill the box when the key is absent or null. They are not written to the
        // JSON unless the user edits the field.
        addTextField("fallbackSlot", json, "fallbackSlot", "-2");
        addTextField("action", json, "action", "");

        // ── Type-specific ──
        switch (type) {
            case "PANEL" -> {
                addSection("Background");
                // A PANEL shows both hasBorder and noBorder as separate toggles. Each is written
                // to its own key independently.
                addColorField("backgroundColor", json, "backgroundColor", "CC000000");
                addBoolField("hasBorder", json, "hasBorder", true);
                addBoolField("noBorder", json, "noBorder", false);
                addColorField("borderColor", json, "borderColor", "333333");
                addBoolField("hasGradient", json, "hasGradient", false);
                addColorField("gradientEndColor", json, "gradientEndColor", "000000");
                addBoolField("gradientHorizontal", json, "gradientHorizontal", false);
                addSection("Nine-Slice");
                addTextField("nineSliceTexture", json, "nineSliceTexture", "");
                addTextField("nineSliceSize", json, "nineSliceSize", "4");
            }
            case "LABEL" -> {
                addSection("Text");
                addTextField("text", json, "text", "");
                addColorField("color", json, "color", "FFFFFF");
                addBoolField("centered", json, "centered", false);
                addTextField("scale", json, "scale", "1.0");
                addBoolField("shadow", json, "shadow", true);
                addTextField("maxWidth", json, "maxWidth", "0");
            }
            case "BUTTON" -> {
                addSection("Button");
                addTextField("label", json, "label", "");
                addBoolField("enabled", json, "enabled", true);
                addColorField("backgroundColor", json, "backgroundColor", "555555");
                addBoolField("flat", json, "flat", false);
                addBoolField("hasGradient", json, "hasGradient", false);
                addColorField("gradientEndColor", json, "gradientEndColor", "000000");
            }
            case "TEXT_FIELD" -> {
                addSection("Input");
                addTextField("placeholder", json, "placeholder", "");
                addTextField("value", json, "value", "");
                addTextField("maxLength", json, "maxLength", "256");
            }
            case "ITEM_GRID" -> {
                addSection("Grid");
                addTextField("columns", json, "columns", "9");
                addTextField("rows", json, "rows", "5");
                addTextField("cellSize", json, "cellSize", "18");
                addColorField("hoverHighlight", json, "hoverHighlight", "000000");
                addBoolField("clientSideScroll", json, "clientSideScroll", true);
                addTextField("items", json, "items", "");
                addTextField("tooltips", json, "tooltips", "");
            }
            case "ITEM_DISPLAY" -> {
                addSection("Display");
                addTextField("size", json, "size", "18");
                addTextField("item", json, "item", "");
                addTextField("tooltipOverride", json, "tooltipOverride", "");
            }
            case "DIVIDER" -> {
                addSection("Line");
                addColorField("color", json, "color", "555555");
                addBoolField("horizontal", json, "horizontal", true);
                addTextField("thickness", json, "thickness", "1");
            }
            case "PROGRESS_BAR" -> {
                addSection("Bar");
                addTextField("progress", json, "progress", "0.5");
                addColorField("fillColor", json, "fillColor", "44AA44");
                addColorField("backgroundColor", json, "backgroundColor", "1A1A1A");
                addTextField("label", json, "label", "");
            }
            case "IMAGE" -> {
                addSection("Texture");
                addTextField("texture", json, "texture", "");
            }
            case "SCROLL_PANEL" -> {
                addSection("Scroll");
                addTextField("contentHeight", json, "contentHeight", "200");
                addTextField("scrollBarWidth", json, "scrollBarWidth", "6");
                addColorField("scrollBarColor", json, "scrollBarColor", "222222");
                addColorField("scrollBarThumbColor", json, "scrollBarThumbColor", "666666");
            }
            case "CHECKBOX" -> {
                addSection("Toggle");
                addBoolField("checked", json, "checked", false);
                addTextField("label", json, "label", "");
                addColorField("checkColor", json, "checkColor", "00CC00");
                addColorField("boxColor", json, "boxColor", "444444");
            }
            case "SLIDER" -> {
                addSection("Range");
                addTextField("value", json, "value", "0.5");
                addTextField("min", json, "min", "0");
                addTextField("max", json, "max", "1");
                addColorField("trackColor", json, "trackColor", "333333");
                addColorField("thumbColor", json, "thumbColor", "888888");
                addColorField("fillColor", json, "fillColor", "00AA00");
                addTextField("label", json, "label", "");
                addBoolField("showValue", json, "showValue", true);
            }
            case "TAB_BAR" -> {
                addSection("Tabs");
                // An array field, stored as a JSON array but edited as comma-separated text.
                addArrayField("tabs", json, "tabs");
                addTextField("activeTab", json, "activeTab", "0");
                addColorField("activeColor", json, "activeColor", "3355AA");
                addColorField("inactiveColor", json, "inactiveColor", "333333");
                addTextField("tabHeight", json, "tabHeight", "20");
            }
            case "DROPDOWN" -> {
                addSection("Options");
                addArrayField("options", json, "options");
                addTextField("selectedIndex", json, "selectedIndex", "0");
                addColorField("dropdownColor", json, "dropdownColor", "252525");
                addColorField("hoverColor", json, "hoverColor", "2E2E2E");
                addColorField("borderColor", json, "borderColor", "555555");
            }
            case "PLAYER_HEAD" -> {
                addSection("Player");
                addTextField("playerUuid", json, "playerUuid", "");
                addTextField("playerName", json, "playerName", "");
                addTextField("size", json, "size", "16");
            }
        }

        // Positions are assigned only after every row exists, because each row's y depends on all
        // the rows before it.
        layoutEntries();
    }

    private void addSection(String title) {
        entries.add(new PropertyEntry(EntryType.SECTION, title, null, null));
    }

    private void addTextField(String label, JsonObject json, String key, String defaultVal) {
        String value = defaultVal;
        if (json.has(key) && !json.get(key).isJsonNull()) {
            JsonElement elem = json.get(key);
            if (elem.isJsonArray()) {
                // Show arrays as comma-separated in text fields
                value = arrayToCommaSeparated(elem.getAsJsonArray());
            } else {
                // Primitives are shown as their string form, so the number 12 shows as "12" and
                // true shows as "true".
                value = elem.getAsString();
            }
        }

        // A starting width only; layoutEntries recomputes it. For example, with panelWidth 200 and
        // a label width of 30, the width is 200 - 12 - 30 - 4 = 154, with 40 as the floor.
        int fieldW = panelWidth - PADDING * 2 - font.m_92895_(label + ": ") - 4;
        if (fieldW < 40) fieldW = 40;

        // Create editable field — position and width are adjusted during layout
        EditBox eb = new EditBox(font, 0, 0, fieldW, 12, new TextComponent(label));
        eb.m_94199_(512);
        eb.m_94144_(value);
        eb.m_94182_(true);

        // Each change of the box calls applyTextValue with the whole current text, which may write
        // a partial number such as "1." as typed.
        eb.m_94151_(newVal -> applyTextValue(key, newVal));

        editBoxes.add(eb);
        entries.add(new PropertyEntry(EntryType.TEXT, label, key, eb));
    }

    private void addColorField(String label, JsonObject json, String key, String defaultVal) {
        String value = defaultVal;
        if (json.has(key) && !json.get(key).isJsonNull()) {
            JsonElement elem = json.get(key);
            // Numeric colors are shown as hex. 16711680 gives "FF0000". A negative int such as
            // -872415232 gives all eight digits, "CC000000", because toHexString uses the unsigned
            // bits.
            value = (elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isNumber())
                ? Integer.toHexString(elem.getAsInt()).toUpperCase()
                : elem.getAsString();
        }

        // Leaves 20 pixels for the swatch here. layoutEntries later reserves 16.
        int fieldW = panelWidth - PADDING * 2 - font.m_92895_(label + ": ") - 20; // extra for color swatch
        if (fieldW < 30) fieldW = 30;

        EditBox eb = new EditBox(font, 0, 0, fieldW, 12, new TextComponent(label));
        eb.m_94199_(8);
        eb.m_94144_(value);
        eb.m_94182_(true);

        // Color keys are not in isNumericField, so an edited color is stored as a JSON string even
        // if it was a number before.
        eb.m_94151_(newVal -> applyTextValue(key, newVal));

        editBoxes.add(eb);
        entries.add(new PropertyEntry(EntryType.COLOR, label, key, eb));
    }

    private void addBoolField(String label, JsonObject json, String key, boolean defaultVal) {
        // Detect data binding expressions {key} in boolean fields — render as text input
        if (json.has(key) && !json.get(key).isJsonNull()) {
            JsonElement val = json.get(key);
            if (val.isJsonPrimitive() && val.getAsJsonPrimitive().isString()) {
                String sv = val.getAsString();
                // A binding such as "{isOpen}" cannot be shown as ON/OFF, so the row becomes a
                // text field. Its edits are stored as strings.
                if (sv.startsWith("{")) {
                    addTextField(label, json, key, sv);
                    return;
                }
            }
        }

        boolean value = defaultVal;
        if (json.has(key) && !json.get(key).isJsonNull()) {
            // Values Gson cannot read as a boolean fall back to the default, while a string
            // primitive is parsed rather than rejected.
            try { value = json.get(key).getAsBoolean(); } catch (Exception e) { /* keep default */ }
        }

        BoolToggle toggle = new BoolToggle(key, value);
        boolToggles.add(toggle);
        entries.add(new PropertyEntry(EntryType.BOOL, label, key, toggle));
    }

    /** Adds an array field displayed as comma-separated text. */
    private void addArrayField(String label, JsonObject json, String key) {
        String value = "";
        // Only a real JSON array is shown. A string stored under this key shows as empty.
        if (json.has(key) && json.get(key).isJsonArray()) {
            value = arrayToCommaSeparated(json.getAsJsonArray(key));
        }

        int fieldW = panelWidth - PADDING * 2 - font.m_92895_(label + ": ") - 4;
        if (fieldW < 40) fieldW = 40;

        EditBox eb = new EditBox(font, 0, 0, fieldW, 12, new TextComponent(label));
        eb.m_94199_(1024); // larger for comma-separated lists
        eb.m_94144_(value);
        eb.m_94182_(true);

        // Every edit replaces the whole JSON array with the parsed text (see applyArrayValue).
        eb.m_94151_(newVal -> applyArrayValue(key, newVal));

        editBoxes.add(eb);
        // Stored as TEXT so refreshValues keeps syncing it. That method rebinds the array callback
        // by key name.
        entries.add(new PropertyEntry(EntryType.TEXT, label, key, eb));
    }

    /** Lays out all entries with cached Y positions, bounding, and adaptive EditBox widths. */
    private void layoutEntries() {
        // Rows start 20 pixels below the panel top, under the header. With panelY 30, a section
        // lands at 50, the next row at 64 and the one after at 80.
        int y = panelY + 20;
        for (PropertyEntry entry : entries) {
            entry.renderY = y;
            if (entry.type == EntryType.SECTION) {
                y += SECTION_HEIGHT;
            } else {
                if (entry.widget instanceof EditBox editBox) {
                    // The same label width plus a 4 pixel gap that render uses to place the label
                    // text before the box.
                    int labelW = font.m_92895_(entry.label + ": ") + 4;
                    editBox.f_93620_ = panelX + PADDING + labelW;
                    editBox.f_93621_ = y;
                    int extraRight = entry.type == EntryType.COLOR ? 16 : 0;
                    // For example, with panelWidth 200, labelW 40 and a COLOR row, the box gets
                    // 200 - 12 - 40 - 16 = 132 pixels.
                    editBox.m_93674_(panelWidth - PADDING * 2 - labelW - extraRight);
                }
                y += ROW_HEIGHT;
            }
        }
        // The last y minus the panel top. mouseScrolled and the scrollbar in render compare this
        // with panelHeight - 18.
        contentHeight = y - panelY;
    }

    // ── Suggestion System ──

    /** Opens suggestions for a field based on context. */
    private void openSuggestionsForField(String key, int entryY) {
        activeSuggestions.clear();
        // The key and the unscrolled row y identify the field whose dropdown is open.
        // renderSuggestions and mouseClicked place the dropdown just below that row.
        activeSuggestionKey = key;
        suggestionY = entryY;
        suggestionScrollOffset = 0;

        switch (key) {
            case "action" -> {
                for (EditorState.ActionEntry a : state.availableActions()) {
                    activeSuggestions.add(new SuggestionEntry(a.name(), a.description()));
                }
            }
            case "text", "label", "placeholder" -> {
                for (EditorState.VariableEntry v : state.availableVariables()) {
                    activeSuggestions.add(new SuggestionEntry("{" + v.name() + "}", v.description()));
                }
            }
            case "visible", "enabled", "checked" -> {
                for (EditorState.VariableEntry v : state.availableVariables()) {
                    // Variables are filtered by their description text, so a variable whose
                    // description is "Boolean flag" qualifies. A null description would fail here.
                    if ("boolean".equals(v.description()) || v.description().startsWith("Boolean")) {
                        activeSuggestions.add(new SuggestionEntry("{" + v.name() + "}", v.description()));
                    }
                }
            }
            case "color", "backgroundColor", "borderColor", "fillColor", "trackColor", "thumbColor",
                 "checkColor", "boxColor", "dropdownColor", "hoverColor", "activeColor", "inactiveColor",
                 "scrollBarColor", "scrollBarThumbColor", "gradientEndColor", "hoverHighlight" -> {
                for (EditorState.VariableEntry v : state.availableVariables()) {
                    if ("color".equals(v.description()) || v.description().contains("color")) {
                        activeSuggestions.add(new SuggestionEntry("{" + v.name() + "}", v.description()));
                    }
                }
            }
            case "items", "tooltips" -> {
                for (EditorState.ProviderEntry p : state.availableProviders()) {
                    // Provider names are prefixed with "$", while variables are wrapped in braces,
                    // as in "{name}".
                    activeSuggestions.add(new SuggestionEntry("$" + p.name(), p.description()));
                }
            }
            case "item", "tooltipOverride" -> {
                for (EditorState.ProviderEntry p : state.availableProviders()) {
                    activeSuggestions.add(new SuggestionEntry("$" + p.name(), p.description()));
                }
            }
            // "value" also covers a TEXT_FIELD's value, which still gets numeric-looking variable
            // suggestions.
            case "progress", "value" -> {
                for (EditorState.VariableEntry v : state.availableVariables()) {
                    if ("float".equals(v.description()) || v.description().contains("0.0") || v.description().contains("fraction")) {
                        activeSuggestions.add(new SuggestionEntry("{" + v.name() + "}", v.description()));
                    }
                }
            }
        }

        // When no suggestion matches, the key is cleared so render and mouseClicked treat the
        // dropdown as closed.
        if (activeSuggestions.isEmpty()) {
            activeSuggestionKey = null;
        }
    }

    /** Closes the suggestion dropdown. */
    private void closeSuggestions() {
        activeSuggestionKey = null;
        activeSuggestions.clear();
    }

    // ── Rendering ──

    public void render(PoseStack poseStack, int mouseX, int mouseY) {
        // Background
        fill(poseStack, panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF1A1A1A);
        // Left border
        fill(poseStack, panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF333333);

        // Re-read every frame, so the placeholder shows as soon as the selection is cleared, even
        // before tick rebuilds.
        JsonObject json = state.getSelectedElementJson();
        if (json == null) {
            drawCenteredString(poseStack, font, "Select an element",
                panelX + panelWidth / 2, panelY + panelHeight / 2, 0xFF666666);
            return;
        }

        // Header
        drawString(poseStack, font, "Properties", panelX + PADDING, panelY + PADDING, 0xFFFFAA00);

        // Clip content to panel
        ScissorHelper.enableScissor(panelX, panelY + 18, panelWidth, panelHeight - 18);

        for (PropertyEntry entry : entries) {
            // Rows more than a row's height outside the clipped area are skipped on the next line.
            // The scissor clips the partial rows.
            int ey = entry.renderY - scrollOffset;

            // Skip off-screen
            if (ey + ROW_HEIGHT < panelY + 18 || ey > panelY + panelHeight) continue;

            if (entry.type == EntryType.SECTION) {
                // Section header
                fill(poseStack, panelX + 4, ey + SECTION_HEIGHT - 2, panelX + panelWidth - 4, ey + SECTION_HEIGHT - 1, 0xFF333333);
                drawString(poseStack, font, entry.label, panelX + PADDING, ey + 2, 0xFFFFAA00);
            } else if (entry.type == EntryType.BOOL) {
                // Bool toggle
                drawString(poseStack, font, entry.label + ":", panelX + PADDING, ey + 2, 0xFFAAAAAA);
                // The toggle's 24 by 12 box is placed exactly as mouseClicked hit-tests it. Both
                // sides must change together.
                BoolToggle toggle = (BoolToggle) entry.widget;
                int labelW = font.m_92895_(entry.label + ": ");
                int toggleX = panelX + PADDING + labelW + 4;
                int toggleW = 24;
                int toggleColor = toggle.value ? 0xFF44AA44 : 0xFFAA4444;
                fill(poseStack, toggleX, ey, toggleX + toggleW, ey + 12, toggleColor);
                drawCenteredString(poseStack, font, toggle.value ? "ON" : "OFF", toggleX + toggleW / 2, ey + 2, 0xFFFFFFFF);
            } else {
                // Text field or Color field
                drawString(poseStack, font, entry.label + ":", panelX + PADDING, ey + 2, 0xFFAAAAAA);
                // The EditBox widget renders itself — set its Y here
                if (entry.widget instanceof EditBox eb) {
                    // The y is reapplied every frame from the current scroll. The x was fixed by
                    // layoutEntries.
                    eb.f_93621_ = ey;
                    eb.m_6305_(poseStack, mouseX, mouseY, 0);
                }

                // Color preview swatch
                if (entry.type == EntryType.COLOR) {
                    int swatchX = panelX + panelWidth - PADDING - 12;
                    // Reads the live box text, so the swatch follows typing. Text that cannot be
                    // parsed, such as "{tint}", shows opaque black.
                    int color = parsePreviewColor(entry.widget instanceof EditBox colorBox ? colorBox.m_94155_() : "000000");
                    // A black 12 by 12 square with the color inset by 1 pixel, giving the swatch a
                    // one pixel frame.
                    fill(poseStack, swatchX, ey, swatchX + 12, ey + 12, 0xFF000000);
                    fill(poseStack, swatchX + 1, ey + 1, swatchX + 11, ey + 11, color);
                }
            }
        }

        ScissorHelper.disableScissor();

        // Scrollbar
        if (contentHeight > panelHeight - 18) {
            // For example, with contentHeight 300 and panelHeight 200, trackH is 182 and the
            // maximum scroll is 118. The thumb is max(10, 182 * 182 / 300) = 110 pixels and moves
            // over 72 pixels as scrollFrac goes from 0 to 1.
            int trackH = panelHeight - 18;
            float scrollFrac = (float) scrollOffset / (contentHeight - panelHeight + 18);
            int thumbH = Math.max(10, trackH * (panelHeight - 18) / contentHeight);
            int thumbY = panelY + 18 + (int)((trackH - thumbH) * scrollFrac);
            fill(poseStack, panelX + panelWidth - 4, panelY + 18,
                panelX + panelWidth, panelY + panelHeight, 0xFF222222);
            fill(poseStack, panelX + panelWidth - 4, thumbY,
                panelX + panelWidth, thumbY + thumbH, 0xFF666666);
        }

        // ── Suggestion dropdown ──
        if (activeSuggestionKey != null && !activeSuggestions.isEmpty()) {
            // Drawn last and after the scissor is turned off, so it covers the rows and is not
            // clipped to the content area.
            renderSuggestions(poseStack, mouseX, mouseY);
        }
    }

    /** Renders the autocomplete suggestion dropdown for the active field. Two-column layout: name | description. */
    private void renderSuggestions(PoseStack poseStack, int mouseX, int mouseY) {
        int sx = panelX + PADDING;
        // The dropdown sits one row below the field, at the same scroll as the row list.
        int sy = suggestionY + ROW_HEIGHT - scrollOffset;
        int sw = panelWidth - PADDING * 2;
        int maxVisible = Math.min(activeSuggestions.size(), 8);
        // Eleven pixels per visible row plus 2 pixels above and below. Three suggestions give 37
        // pixels, and more than eight are cut to eight.
        int bh = maxVisible * 11 + 4;
        int descX = sx + sw / 2;

        // Background
        fill(poseStack, sx, sy, sx + sw, sy + bh, 0xFF2A2A2A);
        fill(poseStack, sx, sy, sx + sw, sy + 1, 0xFFFFAA00);
        fill(poseStack, sx, sy + bh - 1, sx + sw, sy + bh, 0xFF333333);

        for (int i = 0; i < maxVisible; i++) {
            int idx = i + suggestionScrollOffset;
            if (idx >= activeSuggestions.size()) break;
            SuggestionEntry entry = activeSuggestions.get(idx);
            int ey = sy + 2 + i * 11;

            // The hover test uses the unscaled 11 pixel row, matching the click math in
            // mouseClicked.
            boolean hovered = mouseX >= sx && mouseX < sx + sw && mouseY >= ey && mouseY < ey + 11;
            if (hovered) fill(poseStack, sx + 1, ey, sx + sw - 1, ey + 11, 0xFF3A3A3A);

            // Draw text at 0.75 scale; coordinates are divided by the scale
            poseStack.m_85836_();
            poseStack.m_85841_(0.75f, 0.75f, 1f);
            // Coordinates are multiplied by the inverse scale so the text lands at the intended
            // screen position. For example, x 210 becomes 280 in scaled space, and 280 * 0.75 is
            // 210 on screen.
            float iS = 1f / 0.75f;
            // Name in left column (orange)
            font.m_92750_(poseStack, entry.value(), (int)((sx + 4) * iS), (int)((ey + 1) * iS), 0xFFFFAA00);
            // Description in right column (gray)
            String desc = entry.description();
            // Descriptions longer than 25 characters are cut to 25 and followed by "..", which
            // keeps them inside the right half of the dropdown.
            if (desc.length() > 25) desc = desc.substring(0, 25) + "..";
            font.m_92750_(poseStack, desc, (int)(descX * iS), (int)((ey + 1) * iS), 0xFF888888);
            // Paired with the push above, so the 0.75 scale does not leak into later drawing.
            poseStack.m_85849_();
        }
    }

    /** Fills a rectangle. */
    private static void fill(PoseStack poseStack, int x1, int y1, int x2, int y2, int color) {
        GuiComponent.m_93172_(poseStack, x1, y1, x2, y2, color);
    }

    /** Draws left-aligned string. */
    private static void drawString(PoseStack poseStack, Font font, String text, int x, int y, int color) {
        font.m_92750_(poseStack, text, x, y, color);
    }

    /** Draws centered string. */
    private static void drawCenteredString(PoseStack poseStack, Font font, String text, int cx, int y, int color) {
        // Shifts left by half the text width. A 40 pixel string centered at 100 starts at 80.
        font.m_92750_(poseStack, text, cx - font.m_92895_(text) / 2f, y, color);
    }

    // ── Input ──

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks outside the panel return false so the owning screen can pass them elsewhere. In
        // that case the suggestion state is not touched.
        if (mouseX < panelX || mouseX >= panelX + panelWidth) return false;
        if (mouseY < panelY || mouseY >= panelY + panelHeight) return false;

        // Check suggestion dropdown first
        if (activeSuggestionKey != null && !activeSuggestions.isEmpty()) {
            int sx = panelX + PADDING;
            int sy = suggestionY + ROW_HEIGHT - scrollOffset;
            int sw = panelWidth - PADDING * 2;
            int maxVisible = Math.min(activeSuggestions.size(), 8);
            int bh = maxVisible * 11 + 4;
            if (mouseX >= sx && mouseX < sx + sw && mouseY >= sy && mouseY < sy + bh) {
                double relY = mouseY - sy - 2;
                // For example, mouseY at sy + 27 gives relY 25 and row 2. A click in the top 2
                // pixels gives a small negative relY, which truncates to row 0.
                int clickedIdx = (int)(relY / 11) + suggestionScrollOffset;
                if (clickedIdx >= 0 && clickedIdx < activeSuggestions.size()) {
                    SuggestionEntry entry = activeSuggestions.get(clickedIdx);
                    applySuggestion(activeSuggestionKey, entry.value());
                    closeSuggestions();
                    return true;
                }
            }
            // Outside suggestion dropdown — dismiss it
            closeSuggestions();
            return true;
        }

        // Records that a field opened suggestions in this pass, so later unfocused boxes in the
        // loop do not close the dropdown again.
        boolean opened = false;
        // Check if a bool toggle was clicked
        for (PropertyEntry entry : entries) {
            int ey = entry.renderY - scrollOffset;
            if (entry.type == EntryType.BOOL && mouseY >= ey && mouseY < ey + 12) {
                BoolToggle toggle = (BoolToggle) entry.widget;
                int labelW = font.m_92895_(entry.label + ": ");
                int toggleX = panelX + PADDING + labelW + 4;
                int toggleW = 24;
                if (mouseX >= toggleX && mouseX < toggleX + toggleW) {
                    toggle.value = !toggle.value;
                    // Written as a Boolean at once. A toggle has no EditBox callback.
                    state.updateElementProperty(state.selectedElementId(), entry.key, toggle.value);
                    closeSuggestions();
                    return true;
                }
            }
            // Check if an EditBox text entry was clicked
            if (entry.widget instanceof EditBox editBox) {
                boolean wasFocused = editBox.m_93696_();
                // Every EditBox receives the click, not only the one under the mouse. Each box
                // does its own hit test.
                editBox.m_6375_(mouseX, mouseY, button);
                // If EditBox just gained focus, open suggestions
                if (editBox.m_93696_() && !wasFocused && entry.key != null) {
                    // Passes the unscrolled renderY. renderSuggestions subtracts the scroll when
                    // drawing.
                    openSuggestionsForField(entry.key, entry.renderY);
                    opened = true;
                } else if (!editBox.m_93696_() && !opened) {
                    closeSuggestions();
                }
            }
        }
        // Clicks anywhere inside the panel are consumed, even if they hit no row.
        return true;
    }

    /** Applies a suggestion — appends to text fields, replaces for data/action fields. */
    private void applySuggestion(String key, String value) {
        for (PropertyEntry entry : entries) {
            if (key.equals(entry.key) && entry.widget instanceof EditBox editBox) {
                String current = editBox.m_94155_();
                // Free-text keys append with a space: "Hello" plus "{player}" gives "Hello
                // {player}". An empty box takes the suggestion alone.
                if (key.equals("text") || key.equals("label") || key.equals("placeholder")) {
                    // Append to existing text with a space
                    if (current.isEmpty()) {
                        editBox.m_94144_(value);
                    } else {
                        editBox.m_94144_(current + " " + value);
                    }
                } else {
                    // Replace the entire value for data/variable binding fields
                    editBox.m_94144_(value);
                }
                // Writes the box's resulting text through the same path that typing uses.
                applyTextValue(key, editBox.m_94155_());
                break;
            }
        }
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (mouseX < panelX || mouseX >= panelX + panelWidth) return false;
        // Ten pixels per scroll unit; a positive delta moves the content up toward the top. Only
        // the x range is checked, not mouseY.
        int maxScroll = Math.max(0, contentHeight - panelHeight + 18);
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta * 10));
        return true;
    }

    /** Routes key pressed to the focused EditBox. Returns true if consumed. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The first box for which m_93696_ is true gets the key, and its result is returned even
        // when it is false.
        for (EditBox eb : editBoxes) {
            if (eb.m_93696_()) {
                return eb.m_7933_(keyCode, scanCode, modifiers);
            }
        }
        return false;
    }

    /** Routes char input to the focused EditBox. Returns true if consumed. */
    public boolean charTyped(char codePoint, int modifiers) {
        for (EditBox eb : editBoxes) {
            if (eb.m_93696_()) {
                return eb.m_5534_(codePoint, modifiers);
            }
        }
        return false;
    }

    /** Returns true if any EditBox in this panel has focus. */
    public boolean hasActiveFocus() {
        for (EditBox eb : editBoxes) if (eb.m_93696_()) return true;
        return false;
    }

    // ── Property Application ──

    /** Applies a text-field value back to the JSON element. */
    private void applyTextValue(String key, String value) {
        // Without a selected id there is nothing to write to, so edits are dropped.
        if (state.selectedElementId() == null) return;

        // On a rename, updateElementProperty still gets the old id, which is the selected one, and
        // only then does the selection move to the new id. The tracked id follows it, so the
        // panel is not rebuilt and the id field keeps focus.
        if (key.equals("id")) {
            String oldId = state.selectedElementId();
            state.updateElementProperty(oldId, "id", value);
            // Selection moves to the new id only after the old one has been updated.
            state.select(value);
            lastSelectedId = state.selectedElementId();
            return;
        }

        // Numeric keys are parsed unless the text is a binding starting with "{" or it is a
        // TEXT_FIELD's free-text value. For example, "12" is stored as Integer 12 and "0.5" as
        // Float 0.5.
        if (isNumericField(key) && !value.startsWith("{") && !isTextFieldValue(key)) {
            try {
                if (value.contains(".")) {
                    state.updateElementProperty(state.selectedElementId(), key, Float.parseFloat(value));
                } else {
                    state.updateElementProperty(state.selectedElementId(), key, Integer.parseInt(value));
                }
            } catch (NumberFormatException ignored) {
                // Don't apply invalid numbers
            }
        } else {
            // Everything else, including colors and bindings on numeric keys, is stored as a
            // string.
            state.updateElementProperty(state.selectedElementId(), key, value);
        }
    }

    /** Applies a comma-separated array value back to the JSON element. */
    private void applyArrayValue(String key, String value) {
        if (state.selectedElementId() == null) return;
        JsonObject json = state.getSelectedElementJson();
        if (json == null) return;

        // Parse comma-separated values into a JSON array
        JsonArray array = new JsonArray();
        // Parts are trimmed and empty ones dropped, so "a, ,b," becomes ["a", "b"] and an empty
        // box gives [].
        for (String part : value.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                array.add(trimmed);
            }
        }
        // Replace the field with the array
        state.pushUndo();
        json.add(key, array);
        state.rebuildPreview();
    }

    /** Returns true if the key is the free-text value of a TEXT_FIELD element. */
    private boolean isTextFieldValue(String key) {
        // Lets a TEXT_FIELD keep "value" as text while a SLIDER's "value" is parsed as a number.
        JsonObject json = state.getSelectedElementJson();
        return key.equals("value") && json != null && json.has("type")
            && "TEXT_FIELD".equalsIgnoreCase(json.get("type").getAsString());
    }

    /** Returns true if this field key expects a numeric value. */
    private boolean isNumericField(String key) {
        // Both arms return true: the first groups the integer-style keys and the second the
        // fractional ones. applyTextValue chooses between Integer and Float by whether the text
        // contains ".", not by which arm matched.
        return switch (key) {
            case "x", "y", "width", "height", "zOrder", "fallbackSlot",
                 "maxWidth", "maxLength",
                 "columns", "rows", "cellSize", "size", "thickness",
                 "contentHeight", "scrollBarWidth", "textureWidth", "textureHeight", "tabHeight",
                 "nineSliceSize", "nineSliceTexWidth", "nineSliceTexHeight",
                 "activeTab", "selectedIndex" -> true;
            case "opacity", "scale", "progress", "value", "min", "max", "u0", "v0", "u1", "v1" -> true;
            default -> false;
        };
    }

    /** Converts a JsonArray to a comma-separated string for display in text fields. */
    private static String arrayToCommaSeparated(JsonArray array) {
        // Joins with ", ". The trimming in applyArrayValue turns this text back into the same
        // elements, as long as no element contains a comma.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(array.get(i).getAsString());
        }
        return sb.toString();
    }

    /** Parses a hex string into an ARGB int for color swatch preview. */
    private static int parsePreviewColor(String hex) {
        try {
            // Removes every "#", "0x" and "0X" before parsing, so "#FF0000" and "0xFF0000" both
            // parse as FF0000.
            String clean = hex.replace("#", "").replace("0x", "").replace("0X", "");
            long value = Long.parseLong(clean, 16);
            // Six or fewer digits get full alpha: "FF0000" becomes 0xFFFF0000. Eight digits keep
            // their own alpha: "80FF0000" stays 0x80FF0000.
            if (clean.length() <= 6) value |= 0xFF000000L; // ensure full alpha
            return (int) value;
        } catch (NumberFormatException e) {
            // Empty text, bindings and other text that cannot be parsed all preview as opaque
            // black.
            return 0xFF000000;
        }
    }
}
