/*
 * Shows the selected element's JSON, or the document root's JSON, as a scrollable list of editable
 * rows, and writes edits back into that same JSON object through EditorState. Each tick compares a
 * structural key with the one stored at the last rebuild. It rebuilds the rows only when the key
 * differs and no box is focused, then refreshes unfocused boxes from the JSON and recomputes
 * autocomplete suggestions. Ordinary fields commit on every text change, and editingBox ensures
 * only the first change of a focus session opens an undo entry. The id field, animation rows and
 * the add-field row commit only on blur. Click handling relies on box positions, contentHeight and
 * popup bounds that render stores, so render must run before input is handled.
 */
package com.bralevo.masugui.client.editor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.bralevo.masugui.client.render.ModernUi;
import com.bralevo.masugui.client.render.ScissorHelper;
import com.bralevo.masugui.fallback.FallbackType;
import com.bralevo.masugui.json.ElementFields;
import com.bralevo.masugui.network.packets.EditorOpenPacket;
import com.bralevo.masugui.protocol.EditorProblem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * The right-hand inspector: a generic key -> value form over the raw JSON of the selected element
 * or the document root, plus a free-field editor (add any JSON field), animation rows, and the
 * destructive buttons. Which keys are shown is decided by the JSON itself.
 *
 * <ul>
 *   <li><b>One undo step per edit session.</b> The first changing keystroke after focusing a box
 *       opens an undo entry ({@link EditorState#beginEdit}); the rest of the session mutates
 *       silently. Unfocusing ends the session.</li>
 *   <li><b>Values are keyed.</b> Values write back by key into the cached JSON object, so
 *       unknown/custom fields survive every edit. The widget tree is only rebuilt when the
 *       structural key changes and no box is focused, so the caret survives typing.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
final class EditorInspector {

    /**
     * Height of field, animation, add-field and button rows. Hit areas are derived from it:
     * buttons cover ROW_HEIGHT - 2 pixels and the remove marks cover ROW_HEIGHT - 3.
     */
    private static final int ROW_HEIGHT = 15;
    private static final int SECTION_HEIGHT = 14;
    private static final int PADDING = 4;
    private static final int MAX_SUGGESTIONS = 8;
    /**
     * Accepts an optional minus sign, digits and an optional fraction. "1.", ".5", "+1" and "1e3"
     * all fail, so on number fields they mark the field invalid, and on inferred fields they stay
     * strings.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    /**
     * For these keys, suggestions come from state.actions() rather than from the enumerated
     * choices.
     */
    private static final List<String> ACTION_FIELDS = List.of("action", "submitAction");

    private final EditorState state;
    private final Font font;

    /** Autocomplete entry: the text to insert and a short description shown next to it. */
    private record Suggestion(String text, String description) {}

    /**
     * renderRow, rowHeight and mouseClicked dispatch on these kinds. Only FieldRow, AnimationRow
     * and AddFieldRow hold an EditBox, so they are the only ones boxes() and rowOf() look at.
     */
    private sealed interface Row permits SectionRow, FieldRow, AnimationRow, ButtonRow, AddFieldRow, NoteRow {}
    private record SectionRow(String title) implements Row {}
    private record FieldRow(String key, EditBox box) implements Row {}
    /**
     * animation is the object obtained from state.animationsFor, not a copy. commitAnimation
     * mutates it and removeAnimation is passed it, while the box shows a copy without elementId.
     */
    private record AnimationRow(JsonObject animation, EditBox box) implements Row {}
    private record ButtonRow(String label, int color, Runnable action) implements Row {}
    private record AddFieldRow(EditBox box) implements Row {}
    private record NoteRow(String text, int color) implements Row {}

    private final List<Row> rows = new ArrayList<>();
    /**
     * Set by setBounds; every layout, scissor and hit test reads them.
     */
    private int left, top, width, height;
    /**
     * Pixel offset subtracted from each row's y; kept in the range 0..max(0, contentHeight -
     * height) by mouseScrolled.
     */
    private int scroll;
    /**
     * Total height of all rows plus top and bottom padding, measured during the last render.
     */
    private int contentHeight;
    /**
     * Starts empty, which structureKey never returns because it always appends a count and two
     * booleans, so the first tick always rebuilds.
     */
    private String structure = "";
    /** The box whose edit session currently owns an open undo entry. */
    @Nullable
    private EditBox editingBox;
    /** Field keys whose current text does not parse as the field's JSON type (shown with a red label). */
    private final List<String> invalidKeys = new ArrayList<>();
    /** Keys the user added in this selection: their values are type-inferred from the text. */
    private final List<String> freshKeys = new ArrayList<>();
    /**
     * Selection that freshKeys belong to. commitField infers types only while the current
     * selection equals it, so a key of the same name on another element is parsed by its stored
     * type.
     */
    @Nullable
    private EditorState.Selection freshKeysOwner;
    /**
     * Current popup entries. highlightedSuggestion indexes into this list and is reset to 0
     * whenever the list changes.
     */
    private List<Suggestion> suggestions = List.of();
    private int highlightedSuggestion;
    /**
     * Popup geometry written by renderSuggestions and read back by mouseClicked to hit-test the
     * list.
     */
    private int suggestionLeft, suggestionTop, suggestionWidth;

    EditorInspector(EditorState state, Font font) {
        this.state = state;
        this.font = font;
    }

    /**
     * Only stores the bounds; rows are re-laid out on the next render.
     */
    void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    boolean hasFocus() {
        return focusedBox() != null;
    }

    /**
     * The focused box is committed before anything is unfocused, because commitOnBlur reads its
     * text. The box list is captured first, since commitOnBlur can reach addField, which rebuilds
     * the rows; the loop then acts on the boxes that existed before the commit. Clearing
     * editingBox makes the next change open a new undo entry.
     */
    void unfocus() {
        EditBox focused = focusedBox();
        List<EditBox> previous = boxes();
        if (focused != null) {
            commitOnBlur(focused);
        }
        for (EditBox box : previous) {
            box.m_94178_(false);
        }
        this.editingBox = null;
        this.suggestions = List.of();
    }

    // ===== Per-tick synchronisation ======================================================

    void tick() {
        // Rebuilding replaces every EditBox, so it is postponed while a box is focused to keep the
        // caret; a pending structural change is applied on the first tick after focus leaves.
        String current = structureKey();
        if (!current.equals(this.structure) && focusedBox() == null) {
            rebuild();
        }
        // Each box's m_94120_ is called on every tick after values are refreshed, and suggestions
        // are recomputed last so they see the refreshed text.
        refreshUnfocusedValues();
        for (EditBox box : boxes()) {
            box.m_94120_();
        }
        updateSuggestions();
    }

    /**
     * The key covers the selection, its JSON key set, its animation count (the whole document's
     * count when the root is selected) and which documents exist. Adding or removing a field
     * changes the key and triggers a rebuild, while editing a value does not.
     */
    private String structureKey() {
        JsonObject json = state.selectedJson();
        StringBuilder key = new StringBuilder(state.selection().toString());
        if (json != null) key.append(json.keySet());
        key.append(state.selection().isRoot()
                ? state.animations(state.selection().document()).size()
                : state.animationsFor(state.selection()).size());
        key.append(state.hasDocument(EditorState.Document.ENHANCED))
                .append(state.hasDocument(EditorState.Document.FALLBACK));
        return key.toString();
    }

    /** Rebuild every widget from the cached JSON. Only called on structural changes. */
    private void rebuild() {
        // structure is stored before the null check, so a selection without JSON leaves an empty
        // row list without rebuilding again on every tick.
        this.rows.clear();
        this.invalidKeys.clear();
        this.editingBox = null;
        this.structure = structureKey();
        JsonObject json = state.selectedJson();
        if (json == null) {
            return;
        }
        EditorState.Selection selection = state.selection();
        // Root view: elements and animations are excluded because they are edited elsewhere. The
        // Remove button appears only when the other document exists, so the last remaining
        // document cannot be removed from here.
        if (selection.isRoot()) {
            this.rows.add(new SectionRow("GUI settings - " + EditorState.fileName(selection.document())));
            for (String key : json.keySet()) {
                if (key.equals("elements") || key.equals("animations")) continue;
                this.rows.add(new FieldRow(key, valueBox(json.get(key))));
            }
            this.rows.add(new AddFieldRow(newBox("")));
            int animationCount = state.animations(selection.document()).size();
            if (animationCount > 0) {
                this.rows.add(new NoteRow(animationCount + " animation(s): select an element to edit", 0xFF777777));
            }
            EditorState.Document other = selection.document() == EditorState.Document.ENHANCED
                    ? EditorState.Document.FALLBACK : EditorState.Document.ENHANCED;
            if (state.hasDocument(other)) {
                this.rows.add(new ButtonRow("Remove " + EditorState.fileName(selection.document()),
                        0xFFFF5555, () -> state.removeDocument(selection.document())));
            }
            return;
        }
        // The type is shown uppercased in the header and is skipped in the field loop, so it
        // cannot be edited as a value.
        String type = EditorState.stringField(json, "type", "").toUpperCase(Locale.ROOT);
        this.rows.add(new SectionRow(type + " - " + EditorState.fileName(selection.document())));
        // Each validation problem for the selection becomes a coloured note above the fields.
        for (EditorProblem problem : state.problemsFor(selection)) {
            this.rows.add(new NoteRow(problem.message(), problemColor(problem.level())));
        }
        for (String key : json.keySet()) {
            if (key.equals("type")) continue;
            this.rows.add(new FieldRow(key, valueBox(json.get(key))));
        }
        this.rows.add(new AddFieldRow(newBox("")));
        this.rows.add(new SectionRow("Animations"));
        // The box shows a deep copy without elementId, so editing the text cannot touch the stored
        // animation until commitAnimation parses it.
        for (JsonObject animation : state.animationsFor(selection)) {
            JsonObject shown = animation.deepCopy();
            shown.remove("elementId");
            this.rows.add(new AnimationRow(animation, newBox(shown.toString())));
        }
        this.rows.add(new ButtonRow("+ Fade in", 0xFFAAAAAA, () -> state.addFadeIn(selection)));
        this.rows.add(new ButtonRow("Delete element", 0xFFFF5555, state::deleteSelected));
    }

    private EditBox valueBox(JsonElement value) {
        return newBox(displayText(value));
    }

    /**
     * Position and width are placeholders; placeBox sets them from the layout on every render.
     */
    private EditBox newBox(String text) {
        EditBox box = new EditBox(this.font, 0, 0, 10, 12, TextComponent.f_131282_);
        box.m_94199_(32767);
        box.m_94144_(text);
        box.m_94198_();
        return box;
    }

    /**
     * String primitives appear without quotes, numbers and booleans as their text, and arrays and
     * objects as compact JSON. Null or missing values show as empty text, so the JSON value "abc"
     * shows as abc and [1,2] shows as [1,2].
     */
    private static String displayText(@Nullable JsonElement value) {
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** Pulls external value changes (e.g. undo) into unfocused fields. */
    private void refreshUnfocusedValues() {
        // Focused boxes are skipped so an external change never overwrites text being typed. After
        // a reset the text matches the stored value again, so the invalid mark is cleared.
        JsonObject json = state.selectedJson();
        if (json == null) return;
        for (Row row : this.rows) {
            if (!(row instanceof FieldRow field) || field.box().m_93696_()) continue;
            String expected = displayText(json.get(field.key()));
            if (!field.box().m_94155_().equals(expected)) {
                field.box().m_94144_(expected);
                field.box().m_94198_();
                this.invalidKeys.remove(field.key());
            }
        }
    }

    /**
     * Boxes are returned in row order, so focusedBox reports the first focused box from the top.
     */
    private List<EditBox> boxes() {
        List<EditBox> boxes = new ArrayList<>();
        for (Row row : this.rows) {
            if (row instanceof FieldRow field) boxes.add(field.box());
            else if (row instanceof AnimationRow animation) boxes.add(animation.box());
            else if (row instanceof AddFieldRow add) boxes.add(add.box());
        }
        return boxes;
    }

    @Nullable
    private EditBox focusedBox() {
        for (EditBox box : boxes()) {
            if (box.m_93696_()) return box;
        }
        return null;
    }

    @Nullable
    private Row rowOf(EditBox box) {
        for (Row row : this.rows) {
            if (row instanceof FieldRow field && field.box() == box) return row;
            if (row instanceof AnimationRow animation && animation.box() == box) return row;
            if (row instanceof AddFieldRow add && add.box() == box) return row;
        }
        return null;
    }

    // ===== Field editing (key -> value write-through) ====================================

    private void onTyped(EditBox box) {
        // Only non-id field rows write through on every change. Renaming on each keystroke would
        // move the selection mid-typing, so id commits on blur.
        Row row = rowOf(box);
        if (row instanceof FieldRow field && !field.key().equals("id")) {
            commitField(field, box.m_94155_());
        }
        // The id field, animation rows and the add-field row commit on blur.
    }

    /**
     * Fresh keys are type-inferred because their stored value is the empty string added by
     * addField; parseValue would keep them strings forever. For example, after adding "speed" and
     * typing 2, the stored value becomes the number 2, not the string "2".
     */
    private void commitField(FieldRow field, String text) {
        JsonObject json = state.selectedJson();
        if (json == null) return;
        boolean infer = this.freshKeys.contains(field.key()) && state.selection().equals(this.freshKeysOwner);
        JsonElement parsed = infer ? inferValue(text) : parseValue(json.get(field.key()), text);
        // Unparseable text leaves the JSON untouched and only turns the label red, for example
        // "abc" typed into a number field.
        if (parsed == null) {
            if (!this.invalidKeys.contains(field.key())) {
                this.invalidKeys.add(field.key());
            }
            return; // never write values that cannot be parsed
        }
        this.invalidKeys.remove(field.key());
        // Returning here also keeps an unchanged focus-and-leave from opening an empty undo entry.
        if (parsed.equals(json.get(field.key()))) {
            return; // no-op edit (e.g. re-focusing a box and leaving it unchanged)
        }
        // beginEdit runs once per focus session; later keystrokes mutate the JSON inside the same
        // undo entry until editingBox is cleared.
        if (this.editingBox != field.box()) {
            state.beginEdit();
            this.editingBox = field.box();
        }
        json.add(field.key(), parsed);
        state.changed();
    }

    /**
     * The id text is trimmed before renaming. When renameSelected refuses the name, the box shows
     * the current id again.
     */
    private void commitOnBlur(EditBox box) {
        Row row = rowOf(box);
        if (row instanceof FieldRow field && field.key().equals("id")) {
            if (!state.renameSelected(box.m_94155_().trim())) {
                box.m_94144_(state.selection().id()); // reject silently: restore previous id
            }
        } else if (row instanceof AnimationRow animation) {
            commitAnimation(animation, box.m_94155_());
        } else if (row instanceof AddFieldRow add) {
            addField(add.box().m_94155_().trim());
        }
    }

    /**
     * Text that is not valid JSON, or not an object, throws inside the try, and the box is reset
     * to the stored animation.
     */
    private void commitAnimation(AnimationRow row, String text) {
        try {
            JsonObject parsed = JsonParser.parseString(text).getAsJsonObject();
            // elementId is taken from the current selection, so an edit cannot move the animation
            // to another element. Equality is checked after adding it, so unchanged text produces
            // no undo entry.
            parsed.addProperty("elementId", state.selection().id());
            if (parsed.equals(row.animation())) return;
            state.edit(() -> {
                // The stored object is cleared and refilled in place so the reference held by the
                // row stays valid. The key set is copied first because removing keys while
                // iterating the live set would throw ConcurrentModificationException.
                for (String key : new ArrayList<>(row.animation().keySet())) {
                    row.animation().remove(key);
                }
                for (String key : parsed.keySet()) {
                    row.animation().add(key, parsed.get(key));
                }
            });
        } catch (RuntimeException ignored) {
            JsonObject shown = row.animation().deepCopy();
            shown.remove("elementId");
            row.box().m_94144_(shown.toString());
        }
    }

    /**
     * Empty names, existing keys and "elements" are ignored without feedback.
     */
    private void addField(String key) {
        JsonObject json = state.selectedJson();
        if (key.isEmpty() || json == null || json.has(key) || key.equals("elements")) {
            return;
        }
        // The field starts as an empty string inside its own undo step; later typing is
        // type-inferred through freshKeys.
        state.edit(() -> json.addProperty(key, ""));
        if (!state.selection().equals(this.freshKeysOwner)) {
            this.freshKeys.clear();
        }
        this.freshKeysOwner = state.selection();
        this.freshKeys.add(key);
        // The rebuild runs immediately, even while a box is focused, so the new field's row exists
        // and can receive focus. editingBox is nulled so its first keystroke opens a separate undo
        // entry.
        rebuild();
        for (Row row : this.rows) {
            if (row instanceof FieldRow field && field.key().equals(key)) {
                field.box().m_94178_(true); // keep typing into the new field
                this.editingBox = null;
            }
        }
    }

    /**
     * Parses edited text back into a JSON value of the original field's type, or {@code null} if it
     * does not parse. Strings and binding expressions always stay strings; numbers must parse as
     * numbers; booleans as booleans; arrays/objects as JSON of the same shape. For null/missing
     * originals the type is inferred from the text.
     */
    @Nullable
    static JsonElement parseValue(@Nullable JsonElement original, String text) {
        // For example: original 5 with text "7.5" gives the number 7.5, and with "abc" gives null;
        // original true with "yes" gives null. Any text containing "{" on a number or boolean is
        // kept as a string binding. Original [1] with text {"a":1} gives null, because an object
        // cannot replace an array.
        if (original == null || original.isJsonNull()) {
            return inferValue(text);
        }
        if (original.isJsonPrimitive()) {
            JsonPrimitive primitive = original.getAsJsonPrimitive();
            if (primitive.isString()) return new JsonPrimitive(text);
            if (text.contains("{")) return new JsonPrimitive(text); // binding: keep as string
            if (primitive.isBoolean()) {
                return text.equals("true") || text.equals("false")
                        ? new JsonPrimitive(Boolean.parseBoolean(text)) : null;
            }
            return NUMBER.matcher(text).matches() ? new JsonPrimitive(new BigDecimal(text)) : null;
        }
        if (text.startsWith("$")) return new JsonPrimitive(text); // binding on a structured field
        try {
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonArray() == original.isJsonArray()
                    && parsed.isJsonObject() == original.isJsonObject() ? parsed : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Type inference for freshly added fields. */
    private static JsonElement inferValue(String text) {
        // Checks run in a fixed order: booleans, then numbers, then JSON only when the text starts
        // with "[" or "{\"". Because of that last rule, a binding such as "{var}" stays a string.
        // Failed JSON also falls back to a string, so this never returns null.
        if (text.equals("true") || text.equals("false")) return new JsonPrimitive(Boolean.parseBoolean(text));
        if (NUMBER.matcher(text).matches()) return new JsonPrimitive(new BigDecimal(text));
        if (text.startsWith("[") || text.startsWith("{\"")) {
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException ignored) {
                // fall through to string
            }
        }
        return new JsonPrimitive(text);
    }

    // ===== Autocomplete ===================================================================

    private void updateSuggestions() {
        // The highlight is reset only when the list actually changes, so arrow-key selection
        // survives the per-tick recomputation.
        EditBox box = focusedBox();
        List<Suggestion> next = box == null ? List.of() : suggestionsFor(box);
        if (!next.equals(this.suggestions)) {
            this.highlightedSuggestion = 0;
        }
        this.suggestions = next;
    }

    /**
     * Order of precedence: field names on the add-field row, then variables after an unclosed "{",
     * then providers for "$" text, then actions, then enumerated choices. Animation rows never get
     * suggestions.
     */
    private List<Suggestion> suggestionsFor(EditBox box) {
        Row row = rowOf(box);
        String text = box.m_94155_();
        if (row instanceof AddFieldRow) {
            return filter(fieldNameCandidates(), text, "");
        }
        if (!(row instanceof FieldRow field)) {
            return List.of();
        }
        // Only the text from the last "{" is matched, and the text before it is kept. With "Hi
        // {pl", brace is 3, "{pl" is matched against "{player}", and accepting gives "Hi
        // {player}".
        int brace = text.lastIndexOf('{');
        if (brace >= 0 && text.indexOf('}', brace) < 0) {
            return filter(bindings(state.variables(), "{", "}"), text.substring(brace), text.substring(0, brace));
        }
        if (text.startsWith("$")) {
            return filter(bindings(state.providers(), "$", ""), text, "");
        }
        if (ACTION_FIELDS.contains(field.key())) {
            return filter(bindings(state.actions(), "", ""), text, "");
        }
        List<String> choices = choicesFor(field.key());
        if (!choices.isEmpty()) {
            return filter(choices.stream().map(choice -> new Suggestion(choice, "")).toList(), text, "");
        }
        return List.of();
    }

    /** Known field names for the current element that do not exist yet. */
    private List<Suggestion> fieldNameCandidates() {
        // The root uses the ROOT list; elements combine BASE with the list for their uppercased
        // type. Keys already present, and the structural keys, are left out.
        JsonObject json = state.selectedJson();
        if (json == null) return List.of();
        List<String> known = new ArrayList<>();
        if (state.selection().isRoot()) {
            known.addAll(ElementFields.ROOT);
        } else {
            known.addAll(ElementFields.BASE);
            known.addAll(ElementFields.forType(
                    EditorState.stringField(json, "type", "").toUpperCase(Locale.ROOT)));
        }
        return known.stream()
                .filter(key -> !json.has(key) && !key.equals("elements") && !key.equals("animations"))
                .map(key -> new Suggestion(key, ""))
                .toList();
    }

    /** Enumerated values for known fields; empty for free-form fields. */
    private static List<String> choicesFor(String key) {
        return switch (key) {
            case "style" -> List.of("PRIMARY", "SECONDARY", "DANGER", "ACCENT", "GHOST", "LEGACY");
            case "modeRestriction" -> List.of("enhanced", "fallback", "both");
            case "kind" -> List.of("info", "good", "warn", "bad");
            case "fallbackType" -> Arrays.stream(FallbackType.values())
                    .map(Enum::name).toList();
            default -> List.of();
        };
    }

    /**
     * Wraps each name in the prefix and suffix, so a variable named x becomes "{x}" and a provider
     * becomes "$x".
     */
    private static List<Suggestion> bindings(List<EditorOpenPacket.Binding> bindings, String prefix, String suffix) {
        return bindings.stream()
                .map(binding -> new Suggestion(prefix + binding.name() + suffix, binding.description()))
                .toList();
    }

    /**
     * Matching is a case-insensitive prefix test, so "pri" matches PRIMARY. A candidate identical
     * to the typed text is dropped, so a complete value shows no popup. The limit is applied
     * before keptPrefix is added back.
     */
    private static List<Suggestion> filter(List<Suggestion> candidates, String typed, String keptPrefix) {
        String needle = typed.toLowerCase(Locale.ROOT);
        return candidates.stream()
                .filter(candidate -> candidate.text().toLowerCase(Locale.ROOT).startsWith(needle)
                        && !candidate.text().equals(typed))
                .limit(MAX_SUGGESTIONS)
                .map(candidate -> new Suggestion(keptPrefix + candidate.text(), candidate.description()))
                .toList();
    }

    /**
     * onTyped commits the new text for ordinary fields and does nothing for the add-field row.
     * That row is instead unfocused without a blur commit and addField creates the chosen key
     * directly.
     */
    private void acceptSuggestion(Suggestion suggestion) {
        EditBox box = focusedBox();
        if (box == null) return;
        box.m_94144_(suggestion.text());
        box.m_94201_(); // caret to end: bindings may continue after
        onTyped(box);
        if (rowOf(box) instanceof AddFieldRow) {
            // Accepting a field name creates the field right away and focuses it.
            box.m_94178_(false);
            addField(suggestion.text());
        }
    }

    /** Inserts text at the caret of the focused inspector field (palette click-to-insert). */
    void insertIntoFocused(String text) {
        EditBox box = focusedBox();
        if (box == null) return;
        box.m_94164_(text);
        onTyped(box);
    }

    // ===== Rendering & input ==============================================================

    void render(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // The 1-pixel divider is drawn inside the panel's own left edge. The label column is 2/5
        // of the width capped at 70, so a width of 150 gives 60.
        ModernUi.fill(pose, this.left, this.top, this.left + this.width, this.top + this.height, 0xFF181818);
        ModernUi.fill(pose, this.left, this.top, this.left + 1, this.top + this.height, 0xFF333333); // divider
        ScissorHelper.enableScissor(this.left, this.top, this.width, this.height);
        int labelWidth = Math.min(70, this.width * 2 / 5);
        int y = this.top + PADDING - this.scroll;
        for (Row row : this.rows) {
            y += renderRow(pose, row, y, labelWidth, mouseX, mouseY, partialTick);
        }
        // Adding scroll back and subtracting top leaves the summed row heights plus both paddings,
        // which mouseScrolled uses as the scroll limit.
        this.contentHeight = y + this.scroll - this.top + PADDING;
        ScissorHelper.disableScissor();
        renderSuggestions(pose, mouseX, mouseY);
    }

    /**
     * Returns the height consumed. The heights must match rowHeight, because hitsRowAt recomputes
     * button positions from it.
     */
    private int renderRow(PoseStack pose, Row row, int y, int labelWidth, int mouseX, int mouseY, float partialTick) {
        int x = this.left + PADDING;
        int right = this.left + this.width - PADDING;
        if (row instanceof SectionRow section) {
            ModernUi.fill(pose, this.left + 1, y, this.left + this.width, y + SECTION_HEIGHT - 2, 0xFF202020);
            this.font.m_92889_(pose, ModernUi.fit(this.font, new TextComponent(section.title()), this.width - PADDING * 2),
                    x, y + 2, ModernUi.accent());
            return SECTION_HEIGHT;
        }
        if (row instanceof NoteRow note) {
            // Notes wrap at the inner width, width - 2 * PADDING, which is the same width
            // rowHeight uses. Each line takes 9 pixels plus 3 for the row.
            List<FormattedCharSequence> lines = this.font.m_92923_(new TextComponent(note.text()), right - x);
            for (int i = 0; i < lines.size(); i++) {
                this.font.m_92877_(pose, lines.get(i), x, y + 1 + i * 9, note.color());
            }
            return lines.size() * 9 + 3;
        }
        if (row instanceof ButtonRow button) {
            boolean hovered = ModernUi.inside(mouseX, mouseY, x, y, right, y + ROW_HEIGHT - 2);
            ModernUi.fill(pose, x, y, right, y + ROW_HEIGHT - 2, hovered ? 0xFF2E2E2E : 0xFF232323);
            ModernUi.outline(pose, x, y, right, y + ROW_HEIGHT - 2, 0xFF3A3A3A);
            ModernUi.textCentered(pose, this.font, new TextComponent(button.label()), (x + right) / 2F, y + 3, button.color(), 1F);
            return ROW_HEIGHT;
        }
        if (row instanceof FieldRow field) {
            // Field rows get a red label for invalid text. The id field has no remove mark, so its
            // box takes the 10 pixels the other rows reserve for the "x".
            int labelColor = this.invalidKeys.contains(field.key()) ? 0xFFFF5555 : 0xFF888888;
            this.font.m_92889_(pose, ModernUi.fit(this.font, new TextComponent(field.key()), labelWidth - 4), x, y + 3, labelColor);
            boolean removable = !field.key().equals("id");
            placeBox(field.box(), x + labelWidth, y, right - (removable ? 10 : 0));
            field.box().m_6305_(pose, mouseX, mouseY, partialTick);
            if (removable) {
                boolean hovered = ModernUi.inside(mouseX, mouseY, right - 8, y, right, y + ROW_HEIGHT - 3);
                this.font.m_92883_(pose, "x", right - 7, y + 2, hovered ? 0xFFFF5555 : 0xFF777777);
            }
            return ROW_HEIGHT;
        }
        if (row instanceof AnimationRow animation) {
            // Animation rows have no label, so the box starts at the left padding and leaves room
            // for the remove mark.
            placeBox(animation.box(), x, y, right - 10);
            animation.box().m_6305_(pose, mouseX, mouseY, partialTick);
            boolean hovered = ModernUi.inside(mouseX, mouseY, right - 8, y, right, y + ROW_HEIGHT - 3);
            this.font.m_92883_(pose, "x", right - 7, y + 2, hovered ? 0xFFFF5555 : 0xFF777777);
            return ROW_HEIGHT;
        }
        if (row instanceof AddFieldRow add) {
            this.font.m_92883_(pose, "+ field", x, y + 3, 0xFF777777);
            placeBox(add.box(), x + labelWidth, y, right);
            add.box().m_6305_(pose, mouseX, mouseY, partialTick);
            return ROW_HEIGHT;
        }
        return 0;
    }

    /**
     * Stores the box position and a width of at least 10. mouseClicked tests against these
     * positions, so clicks use the layout of the last render.
     */
    private void placeBox(EditBox box, int x, int y, int right) {
        box.f_93620_ = x;
        box.f_93621_ = y;
        box.m_93674_(Math.max(10, right - x));
    }

    /** Drawn after the scissored rows so popups may extend beyond the inspector bounds. */
    private void renderSuggestions(PoseStack pose, int mouseX, int mouseY) {
        // The popup is at least 120 pixels wide and is shifted left so its right edge stays inside
        // the inspector. It opens below the box unless it would pass the inspector's bottom, in
        // which case it opens above. Three entries take 3 * 11 + 2 = 35 pixels.
        EditBox box = focusedBox();
        if (box == null || this.suggestions.isEmpty()) return;
        this.suggestionWidth = Math.max(box.m_5711_(), 120);
        this.suggestionLeft = Math.min(box.f_93620_, this.left + this.width - this.suggestionWidth);
        int listHeight = this.suggestions.size() * 11 + 2;
        this.suggestionTop = box.f_93621_ + ROW_HEIGHT - 2 + listHeight > this.top + this.height
                ? box.f_93621_ - listHeight : box.f_93621_ + ROW_HEIGHT - 2;
        // The z translation lifts the popup above the boxes and is undone by the matching pop.
        pose.m_85836_();
        pose.m_85837_(0.0, 0.0, 400.0); // draw above the inspector content
        ModernUi.fill(pose, this.suggestionLeft, this.suggestionTop,
                this.suggestionLeft + this.suggestionWidth, this.suggestionTop + listHeight, 0xF0101010);
        ModernUi.outline(pose, this.suggestionLeft, this.suggestionTop,
                this.suggestionLeft + this.suggestionWidth, this.suggestionTop + listHeight, ModernUi.accent());
        for (int i = 0; i < this.suggestions.size(); i++) {
            Suggestion suggestion = this.suggestions.get(i);
            int rowTop = this.suggestionTop + 1 + i * 11;
            boolean hovered = ModernUi.inside(mouseX, mouseY, this.suggestionLeft, rowTop,
                    this.suggestionLeft + this.suggestionWidth, rowTop + 11);
            if (hovered || i == this.highlightedSuggestion) {
                ModernUi.fill(pose, this.suggestionLeft + 1, rowTop,
                        this.suggestionLeft + this.suggestionWidth - 1, rowTop + 11, 0xFF2A2A2A);
            }
            int textWidth = this.font.m_92895_(suggestion.text());
            this.font.m_92883_(pose, suggestion.text(), this.suggestionLeft + 3, rowTop + 2, 0xFFFFFFFF);
            if (!suggestion.description().isEmpty()) {
                // A description is drawn only when more than 20 pixels remain after the text and
                // margins; otherwise it is omitted.
                int space = this.suggestionWidth - textWidth - 12;
                if (space > 20) {
                    this.font.m_92889_(pose, ModernUi.fit(this.font, new TextComponent(suggestion.description()), space),
                            this.suggestionLeft + textWidth + 9, rowTop + 2, 0xFF777777);
                }
            }
        }
        pose.m_85849_();
    }

    /** Returns true when the click lands in the inspector or its suggestion list. */
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The popup is tested first because it can extend beyond the inspector. Clicks on its
        // 1-pixel border are consumed without accepting an entry.
        if (!this.suggestions.isEmpty() && ModernUi.inside(mouseX, mouseY, this.suggestionLeft, this.suggestionTop,
                this.suggestionLeft + this.suggestionWidth, this.suggestionTop + this.suggestions.size() * 11 + 2)) {
            int index = (int) ((mouseY - this.suggestionTop - 1) / 11);
            if (index >= 0 && index < this.suggestions.size()) {
                acceptSuggestion(this.suggestions.get(index));
            }
            return true;
        }
        if (!ModernUi.inside(mouseX, mouseY, this.left, this.top, this.left + this.width, this.top + this.height)) {
            return false;
        }
        EditBox previouslyFocused = focusedBox();
        int right = this.left + this.width - PADDING;
        // Iterates a copy because unfocus and button actions can lead to a rebuild that replaces
        // the row list. Each action unfocuses first so a pending blur commit lands before the
        // action's own change.
        for (Row row : new ArrayList<>(this.rows)) {
            if (row instanceof ButtonRow buttonRow && hitsRowAt(buttonRow, mouseX, mouseY)) {
                unfocus();
                buttonRow.action().run();
                return true;
            }
            if (row instanceof FieldRow field
                    && !field.key().equals("id") && isOverRemove(field.box(), mouseX, mouseY, right)) {
                unfocus();
                JsonObject json = state.selectedJson();
                if (json != null) state.edit(() -> json.remove(field.key()));
                return true;
            }
            if (row instanceof AnimationRow animation && isOverRemove(animation.box(), mouseX, mouseY, right)) {
                unfocus();
                state.removeAnimation(state.selection(), animation.animation());
                return true;
            }
        }
        // Boxes left by this click commit their blur value before any new box takes focus,
        // matching what unfocus does.
        for (EditBox box : boxes()) {
            boolean inside = box.m_5953_(mouseX, mouseY);
            if (!inside && box.m_93696_()) {
                commitOnBlur(box);
                box.m_94178_(false);
            }
        }
        for (EditBox box : boxes()) {
            if (box.m_5953_(mouseX, mouseY)) {
                box.m_6375_(mouseX, mouseY, button);
                box.m_94178_(true);
                // Clicking inside the already focused box keeps its undo session, while a
                // different box starts a fresh one.
                if (box != previouslyFocused) {
                    this.editingBox = null; // fresh session: undo entry on first change
                }
                return true;
            }
        }
        // Clicks on empty inspector space are still consumed so they do not reach anything behind
        // the panel.
        return true;
    }

    /**
     * Recomputes the button's y by summing rowHeight from the top, the same way render lays rows
     * out.
     */
    private boolean hitsRowAt(ButtonRow target, double mouseX, double mouseY) {
        int y = this.top + PADDING - this.scroll;
        for (Row row : this.rows) {
            int rowHeight = rowHeight(row);
            if (row == target) {
                return ModernUi.inside(mouseX, mouseY, this.left + PADDING, y,
                        this.left + this.width - PADDING, y + ROW_HEIGHT - 2);
            }
            y += rowHeight;
        }
        return false;
    }

    /**
     * Mirrors the heights renderRow returns; a mismatch would shift button hit areas away from
     * where they are drawn.
     */
    private int rowHeight(Row row) {
        if (row instanceof SectionRow) return SECTION_HEIGHT;
        if (row instanceof NoteRow note) {
            return this.font.m_92923_(new TextComponent(note.text()), this.width - PADDING * 2).size() * 9 + 3;
        }
        return ROW_HEIGHT;
    }

    /**
     * Uses the box's y from the last render and the same 8-pixel area where the "x" is drawn.
     */
    private static boolean isOverRemove(EditBox box, double mouseX, double mouseY, int right) {
        return ModernUi.inside(mouseX, mouseY, right - 8, box.f_93621_, right, box.f_93621_ + ROW_HEIGHT - 3);
    }

    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (!ModernUi.inside(mouseX, mouseY, this.left, this.top, this.left + this.width, this.top + this.height)) {
            return false;
        }
        // Each notch moves 12 pixels, clamped between 0 and contentHeight - height. With
        // contentHeight 300, height 200, scroll 95 and delta -1, the result is 107, clamped to
        // 100.
        this.scroll = (int) Math.max(0, Math.min(Math.max(0, this.contentHeight - this.height), this.scroll - delta * 12));
        return true;
    }

    /**
     * The arrow keys wrap around: with three entries and highlight 0, Up gives (0 + 3 - 1) % 3 =
     * 2.
     */
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        EditBox box = focusedBox();
        if (box == null) return false;
        if (!this.suggestions.isEmpty()) {
            if (keyCode == GLFW.GLFW_KEY_DOWN) {
                this.highlightedSuggestion = (this.highlightedSuggestion + 1) % this.suggestions.size();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_UP) {
                this.highlightedSuggestion = (this.highlightedSuggestion + this.suggestions.size() - 1) % this.suggestions.size();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_TAB) {
                acceptSuggestion(this.suggestions.get(this.highlightedSuggestion));
                return true;
            }
        }
        // Enter and Escape never reach the box, so they cannot insert text.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // New-field rows accept the highlighted suggestion on Enter, which moves focus to the
            // new field; Escape and Enter elsewhere commit and close the box.
            if (keyCode != GLFW.GLFW_KEY_ESCAPE && !this.suggestions.isEmpty()
                    && rowOf(box) instanceof AddFieldRow) {
                acceptSuggestion(this.suggestions.get(this.highlightedSuggestion));
                return true;
            }
            unfocus();
            return true;
        }
        // Only keys that change the text trigger a commit, so caret movement and selection keys
        // leave the JSON untouched.
        String before = box.m_94155_();
        boolean handled = box.m_7933_(keyCode, scanCode, modifiers);
        if (!before.equals(box.m_94155_())) {
            onTyped(box);
        }
        return handled || box.m_94204_();
    }

    /**
     * Returns true whenever a box is focused, so typed characters are consumed even when the box
     * rejects them.
     */
    boolean charTyped(char character, int modifiers) {
        EditBox box = focusedBox();
        if (box == null) return false;
        String before = box.m_94155_();
        box.m_5534_(character, modifiers);
        if (!before.equals(box.m_94155_())) {
            onTyped(box);
        }
        return true;
    }

    /**
     * Each level maps to a note colour: red for errors, orange for warnings and blue for
     * information.
     */
    private static int problemColor(EditorProblem.Level level) {
        return switch (level) {
            case ERROR -> 0xFFFF5555;
            case WARNING -> 0xFFFFAA00;
            case INFO -> 0xFF55AAFF;
        };
    }
}
