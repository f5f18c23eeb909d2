/*
 * Keeps the client-side editor model: an enhanced and a fallback GUI layout as live Gson trees,
 * plus selection, view settings and a server-supplied preview. Every document change goes through
 * edit(), which pushes a snapshot of both documents onto the undo stack, runs the change, then
 * bumps the revision and rebuilds the preview list. Preview elements come from the server's NBT
 * definition, with each element's x, y, width and height taken from the local JSON, so edits show
 * before the server replies. A mouse drag takes one undo entry in startDrag, changes the JSON on
 * each updateDrag and drops that entry in endDrag if nothing moved. isDirty compares the current
 * snapshot with the one given to markSaved.
 */
package com.bralevo.masugui.client.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptors;
import com.bralevo.masugui.element.ElementSerializer;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.fallback.FallbackGuiMapper;
import com.bralevo.masugui.network.packets.EditorOpenPacket;
import com.bralevo.masugui.network.packets.EditorPreviewPacket;
import com.bralevo.masugui.protocol.EditorDocument;
import com.bralevo.masugui.protocol.EditorProblem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Holds the mutable editor data: documents, selection, undo history, preview and view settings. */
@OnlyIn(Dist.CLIENT)
public final class EditorState {
    public enum Document { ENHANCED, FALLBACK }
    public enum ViewMode { ENHANCED, FALLBACK, SIDE_BY_SIDE }
    public enum DragMode { NONE, MOVE, RESIZE_TOP_LEFT, RESIZE_TOP, RESIZE_TOP_RIGHT, RESIZE_RIGHT, RESIZE_BOTTOM_RIGHT, RESIZE_BOTTOM, RESIZE_BOTTOM_LEFT, RESIZE_LEFT }
    /**
     * An empty id selects the document root rather than an element.
     */
    public record Selection(Document document, String id) { public boolean isRoot() { return id.isEmpty(); } }
    /**
     * Pairs a rendered element with the selection that addresses its JSON, so clicks on the canvas
     * can be mapped back to the document.
     */
    public record PreviewElement(Selection source, GuiElement element) {}

    /**
     * Caps undo history; beginEdit drops the oldest snapshots beyond this.
     */
    private static final int MAX_UNDO = 100;
    private static final Gson PRETTY = new GsonBuilder()
            .setPrettyPrinting().disableHtmlEscaping().create();

    private final String modId;
    private final String guiName;
    private final List<EditorOpenPacket.Binding> variables;
    private final List<EditorOpenPacket.Binding> providers;
    private final List<EditorOpenPacket.Binding> actions;

    private @Nullable JsonObject enhanced;
    private @Nullable JsonObject fallback;

    private Selection selection;
    private final Set<Selection> hiddenInEditor = new HashSet<>();
    /**
     * Both stacks hold snapshot() strings with the newest at the front; push and pop work on the
     * front, and trimming removes from the back.
     */
    private final Deque<String> undoStack = new ArrayDeque<>();
    private final Deque<String> redoStack = new ArrayDeque<>();
    /**
     * Incremented by every changed() call; isDirty uses it to skip recomputing the snapshot when
     * nothing changed.
     */
    private int revision;
    private String savedSnapshot;
    /**
     * -1 never equals a revision, so the first isDirty call, and the first one after markSaved,
     * always compares snapshots.
     */
    private int dirtyCheckedRevision = -1;
    private boolean dirty;

    /**
     * Last definition sent by the server; while it is null the preview list stays empty.
     */
    private @Nullable CompoundTag previewDefinition;
    private List<EditorProblem> problems = List.of();
    private @Nullable FallbackGuiMapper.ChestPreview chest;
    private String dataSource = "Waiting for the server...";
    private List<PreviewElement> previewElements = List.of();

    private ViewMode viewMode = ViewMode.ENHANCED;
    private int gridSnap = 2;
    private boolean gridVisible = true;
    private float zoom = 1.0F;
    private String pendingInsertType;
    private DragMode dragMode = DragMode.NONE;
    /**
     * Mouse position and element bounds taken when a drag starts; updateDrag measures every move
     * from these, not from the previous move, so rounding does not pile up.
     */
    private double dragStartMouseX;
    private double dragStartMouseY;
    private int elementStartX;
    private int elementStartY;
    private int elementStartWidth;
    private int elementStartHeight;
    /**
     * Becomes true on the first mouse move of at least one GUI unit; endDrag uses it to discard an
     * undo entry for a click without movement.
     */
    private boolean dragChanged;

    public EditorState(EditorOpenPacket packet) {
        modId = packet.modId();
        guiName = packet.guiName();
        variables = packet.variables();
        providers = packet.providers();
        actions = packet.actions();
        enhanced = parseDocument(packet.enhancedJson());
        fallback = parseDocument(packet.fallbackJson());
        // Selection starts on the fallback root only when the fallback document exists and the
        // enhanced one does not; otherwise it starts on the enhanced root.
        selection = new Selection(enhanced == null && fallback != null
                ? Document.FALLBACK : Document.ENHANCED, "");
        // With neither document sent, a blank enhanced one is created, so the editor always has at
        // least one document.
        if (enhanced == null && fallback == null) enhanced = blankDocument(Document.ENHANCED);
        if (enhanced == null) viewMode = ViewMode.FALLBACK;
        // Taken after the blank document is added, so a newly created document does not count as
        // unsaved.
        savedSnapshot = snapshot();
    }

    private static @Nullable JsonObject parseDocument(String json) {
        // An empty or blank string means the document is absent; non-blank text must parse to a
        // JSON object or Gson throws.
        return json.isBlank() ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    public String modId() { return modId; }
    public String guiName() { return guiName; }
    public List<EditorOpenPacket.Binding> variables() { return variables; }
    public List<EditorOpenPacket.Binding> providers() { return providers; }
    public List<EditorOpenPacket.Binding> actions() { return actions; }
    public Selection selection() { return selection; }
    public int revision() { return revision; }

    public boolean isDirty() {
        // The snapshot string is rebuilt at most once per revision, however often this is polled.
        if (dirtyCheckedRevision != revision) {
            dirtyCheckedRevision = revision;
            dirty = !snapshot().equals(savedSnapshot);
        }
        return dirty;
    }

    public List<EditorProblem> problems() { return problems; }
    public @Nullable FallbackGuiMapper.ChestPreview chest() { return chest; }
    public String dataSource() { return dataSource; }
    public List<PreviewElement> previewElements() { return previewElements; }
    public ViewMode viewMode() { return viewMode; }
    public int gridSnap() { return gridSnap; }
    public boolean gridVisible() { return gridVisible; }
    public float zoom() { return zoom; }
    public @Nullable String pendingInsertType() { return pendingInsertType; }
    public DragMode dragMode() { return dragMode; }
    public boolean canUndo() { return !undoStack.isEmpty(); }
    public boolean canRedo() { return !redoStack.isEmpty(); }

    public void setViewMode(ViewMode mode) { viewMode = mode; }
    public void setGridVisible(boolean visible) { gridVisible = visible; }
    public void setPendingInsertType(@Nullable String type) { pendingInsertType = type; }
    /**
     * Cycles 1 → 2 → 4 → 8 → 1; any other value also resets to 1.
     */
    public void cycleGridSnap() { gridSnap = switch (gridSnap) { case 1 -> 2; case 2 -> 4; case 4 -> 8; default -> 1; }; }
    public void setZoom(float zoom) { this.zoom = zoom; }

    /**
     * Picks the largest zoom that fits the GUI, leaving 16 pixels horizontally and 24 vertically,
     * rounded down to a 0.05 step and clamped to 0.5–3. Example: 400×300 available for a 176×166
     * GUI gives 384/176 ≈ 2.18 and 276/166 ≈ 1.66; 1.66 × 20 = 33.2 floors to 33, so zoom is 1.65.
     */
    public void fitZoom(int availableWidth, int availableHeight, int width, int height) {
        float byWidth = (availableWidth - 16) / (float) width;
        float byHeight = (availableHeight - 24) / (float) height;
        zoom = Math.max(0.5F, Math.min(3.0F, (float) Math.floor(Math.min(byWidth, byHeight) * 20.0F) / 20.0F));
    }

    public void zoomBy(float steps) {
        // Each step is 0.25, the result is rounded to a quarter and clamped to 0.5–4. Example:
        // zoom 1.1 plus one step is 1.35, times 4 is 5.4, rounds to 5, giving 1.25.
        zoom = Math.max(0.5F, Math.min(4.0F, Math.round((zoom + steps * 0.25F) * 4.0F) / 4.0F));
    }

    public @Nullable JsonObject document(Document document) {
        return document == Document.ENHANCED ? enhanced : fallback;
    }
    public boolean hasDocument(Document document) { return document(document) != null; }
    /**
     * Size and title are read from the enhanced document when present, else from the fallback;
     * null only if both are absent.
     */
    public JsonObject primaryDocument() { return enhanced != null ? enhanced : fallback; }
    /**
     * These defaults (176×166) apply only when the field is missing or not numeric, and differ
     * from the 220×140 used by blankDocument.
     */
    public int guiWidth() { return intField(primaryDocument(), "width", 176); }
    public int guiHeight() { return intField(primaryDocument(), "height", 166); }
    public String documentJson(Document document) {
        JsonObject json = document(document);
        return json == null ? "" : PRETTY.toJson(json);
    }
    /**
     * For a root selection the document settings are shown without the element list; a deep copy
     * is trimmed so the live document keeps its elements.
     */
    public String selectionJson() {
        JsonObject json = selectedJson();
        if (json == null) return "";
        if (!selection.isRoot()) return PRETTY.toJson(json);
        JsonObject settings = json.deepCopy();
        settings.remove("elements");
        return PRETTY.toJson(settings);
    }
    public static String fileName(Document document) {
        return document == Document.ENHANCED ? "Enhanced.json" : "Fallback.json";
    }

    /**
     * Returns the live element objects in a new list; non-object entries are skipped, and a
     * missing or non-array "elements" field gives an empty list.
     */
    public List<JsonObject> elements(Document document) {
        JsonObject json = document(document);
        List<JsonObject> elements = new ArrayList<>();
        if (json == null || !json.has("elements") || !json.get("elements").isJsonArray()) return elements;
        for (JsonElement element : json.getAsJsonArray("elements"))
            if (element.isJsonObject()) elements.add(element.getAsJsonObject());
        return elements;
    }

    /**
     * Returns the first element whose id matches, or null; a root target returns the whole
     * document, which is null if that document is absent.
     */
    public @Nullable JsonObject findElement(Selection target) {
        if (target.isRoot()) return document(target.document());
        for (JsonObject element : elements(target.document()))
            if (target.id().equals(stringField(element, "id", ""))) return element;
        return null;
    }

    public @Nullable JsonObject selectedJson() { return findElement(selection); }

    public @Nullable PreviewElement selectedPreview() {
        if (selection.isRoot()) return null;
        for (PreviewElement preview : previewElements) if (preview.source().equals(selection)) return preview;
        return null;
    }

    public void select(Selection target) { selection = target; }
    public void selectRoot(Document document) { selection = new Selection(document, ""); }
    public boolean isHiddenInEditor(Selection target) { return hiddenInEditor.contains(target); }

    public void toggleHiddenInEditor(Selection target) {
        if (!hiddenInEditor.remove(target)) hiddenInEditor.add(target);
    }
    /**
     * Root selections have the id "", so they collect problems reported against the document
     * itself; results are sorted by the natural order of their level.
     */
    public List<EditorProblem> problemsFor(Selection target) {
        EditorDocument document = target.document() == Document.ENHANCED
                ? EditorDocument.ENHANCED : EditorDocument.FALLBACK;
        return problems.stream()
                .filter(problem -> problem.document() == document
                        && problem.elementId().equals(target.id()))
                .sorted(Comparator.comparing(EditorProblem::level)).toList();
    }

    /**
     * Must run before the change so the pushed snapshot holds the pre-edit state; any new edit
     * empties the redo stack.
     */
    public void beginEdit() { undoStack.push(snapshot()); while (undoStack.size() > MAX_UNDO) undoStack.removeLast(); redoStack.clear(); }
    /**
     * Must follow every change to the documents: the revision bump invalidates the cached dirty
     * flag and the preview is rebuilt from the new JSON.
     */
    public void changed() { revision++; rebuildPreviewElements(); }

    public void edit(Runnable change) {
        beginEdit();
        change.run();
        changed();
    }

    /**
     * The current state goes onto the redo stack before the older snapshot replaces both
     * documents, so redo can return to it.
     */
    public void undo() {
        if (undoStack.isEmpty()) return;
        redoStack.push(snapshot());
        restore(undoStack.pop());
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        undoStack.push(snapshot());
        restore(redoStack.pop());
    }

    /**
     * Joins both documents' compact JSON with a NUL character; an empty side means that document
     * is absent. Gson escapes control characters in strings, so the separator appears only once.
     */
    public String snapshot() {
        return (enhanced != null ? enhanced.toString() : "") + "\0"
                + (fallback != null ? fallback.toString() : "");
    }

    private void restore(String snapshot) {
        int separator = snapshot.indexOf("\0");
        enhanced = parseDocument(snapshot.substring(0, separator));
        fallback = parseDocument(snapshot.substring(separator + 1));
        // If the restored documents no longer hold the selected element, the selection falls back
        // to a root, preferring the enhanced document.
        if (findElement(selection) == null) selection = new Selection(
                enhanced != null ? Document.ENHANCED : Document.FALLBACK, "");
        changed();
    }

    /** Records the snapshot that counts as the saved state for dirty checks. */
    public void markSaved(String snapshotAtSave) {
        savedSnapshot = snapshotAtSave;
        // Forces the next isDirty call to compare against the new saved snapshot even if the
        // revision is unchanged.
        dirtyCheckedRevision = -1;
    }

    public void createDocument(Document document) {
        // Creating a document that already exists does nothing and adds no undo entry.
        if (hasDocument(document)) return;
        edit(() -> {
            if (document == Document.ENHANCED) enhanced = blankDocument(document);
            else fallback = blankDocument(document);
        });
        selectRoot(document);
    }

    public void removeDocument(Document document) {
        Document other = document == Document.ENHANCED ? Document.FALLBACK : Document.ENHANCED;
        // Removal is refused unless both documents exist, so at least one document always remains.
        if (!hasDocument(document) || !hasDocument(other)) return;
        edit(() -> {
            if (document == Document.ENHANCED) enhanced = null;
            else fallback = null;
        });
        selectRoot(other);
        // Hidden flags for the removed document are dropped so they do not apply to a document
        // created later.
        hiddenInEditor.removeIf(hidden -> hidden.document() == document);
        if (document == Document.ENHANCED) viewMode = ViewMode.FALLBACK;
    }

    /**
     * A new document copies size, title or fallback type from whichever document already exists.
     * Without one it uses CHEST_6, 220×140 and the GUI name as title.
     */
    private JsonObject blankDocument(Document document) {
        JsonObject root = new JsonObject();
        root.addProperty("version", 2);
        JsonObject primary = enhanced != null ? enhanced : fallback;
        if (document == Document.FALLBACK) root.addProperty("fallbackType",
                primary != null ? stringField(primary, "fallbackType", "CHEST_6") : "CHEST_6");
        else {
            root.addProperty("width", primary != null ? intField(primary, "width", 220) : 220);
            root.addProperty("height", primary != null ? intField(primary, "height", 140) : 140);
            root.addProperty("title", primary != null ? stringField(primary, "title", guiName) : guiName);
        }
        root.add("elements", new JsonArray());
        return root;
    }

    public void insertElement(String type, int x, int y) {
        // New elements go into the document of the current selection when it exists, otherwise
        // into the enhanced document, which is created if missing.
        Document document = hasDocument(selection.document()) ? selection.document() : Document.ENHANCED;
        insertElement(type, document, snap(x), snap(y), null);
    }

    public void insertFallbackElement(String type, int slot) {
        insertElement(type, Document.FALLBACK, 0, 0, slot);
    }

    private void insertElement(String type, Document document, int x, int y, @Nullable Integer fallbackSlot) {
        if (!hasDocument(document)) createDocument(document);
        // The id prefix is the lower-case type name; ElementType.valueOf throws
        // IllegalArgumentException for an unknown type name.
        String id = uniqueId(type.toLowerCase(Locale.ROOT));
        JsonObject element = ClientElementDescriptors.get(ElementType.valueOf(type)).createEditorJson(id, x, y);
        if (fallbackSlot != null) element.addProperty("fallbackSlot", fallbackSlot);
        // Only the add happens inside edit, so the element built above is not part of the pre-edit
        // snapshot.
        edit(() -> elementsArray(document).add(element));
        selection = new Selection(document, id);
    }

    public void deleteSelected() {
        if (selection.isRoot()) return;
        Selection removed = selection;
        edit(() -> {
            // Only the first element with the matching id is removed; animations targeting that id
            // are removed in the same undo step.
            JsonArray array = elementsArray(removed.document());
            for (int i = 0; i < array.size(); i++)
                if (removed.id().equals(stringField(array.get(i).getAsJsonObject(), "id", ""))) {
                    array.remove(i); break;
                }
            removeAnimationsFor(removed);
        });
        selectRoot(removed.document());
    }

    public void duplicateSelected() {
        JsonObject original = selection.isRoot() ? null : selectedJson();
        if (original == null) return;
        // The copy lands 10 units right and down, then pasteElement snaps it. Example: x 20 with
        // grid 4 becomes 30, which snaps to 32.
        pasteElement(original, intField(original, "x", 0) + 10, intField(original, "y", 0) + 10);
    }

    public void pasteElement(JsonObject source, int x, int y) {
        Document document = hasDocument(selection.document()) ? selection.document() : Document.ENHANCED;
        JsonObject copy = source.deepCopy();
        // The copy always gets a fresh id from its type, so pasting never duplicates an id; x and
        // y are written only if the source had them.
        String id = uniqueId(stringField(copy, "type", "element").toLowerCase(Locale.ROOT));
        copy.addProperty("id", id);
        if (copy.has("x")) copy.addProperty("x", snap(x));
        if (copy.has("y")) copy.addProperty("y", snap(y));
        edit(() -> elementsArray(document).add(copy));
        selection = new Selection(document, id);
    }

    public void moveSelectedInOrder(int direction) {
        if (selection.isRoot()) return;
        JsonArray array = elementsArray(selection.document());
        for (int i = 0; i < array.size(); i++) {
            if (!selection.id().equals(stringField(array.get(i).getAsJsonObject(), "id", ""))) continue;
            // direction is added to the index, so -1 swaps with the previous entry and +1 with the
            // next; a move past either end returns before any undo entry is recorded.
            int target = i + direction;
            if (target < 0 || target >= array.size()) return;
            int from = i;
            edit(() -> {
                JsonElement moved = array.get(from);
                array.set(from, array.get(target));
                array.set(target, moved);
            });
            return;
        }
    }

    public boolean renameSelected(String newId) {
        // Fails for a root selection, a blank id, the unchanged id, or an id already used in the
        // same document. Animations pointing at the old id are retargeted in the same undo step.
        if (selection.isRoot() || newId.isBlank() || newId.equals(selection.id())
                || findElement(new Selection(selection.document(), newId)) != null) return false;
        JsonObject element = selectedJson();
        if (element == null) return false;
        Selection old = selection;
        edit(() -> {
            element.addProperty("id", newId);
            for (JsonObject animation : animations(old.document()))
                if (old.id().equals(stringField(animation, "elementId", "")))
                    animation.addProperty("elementId", newId);
        });
        selection = new Selection(old.document(), newId);
        // Carries the hidden-in-editor flag over to the new id.
        if (hiddenInEditor.remove(old)) hiddenInEditor.add(selection);
        return true;
    }

    public List<JsonObject> animations(Document document) {
        JsonObject json = document(document);
        List<JsonObject> animations = new ArrayList<>();
        if (json == null || !json.has("animations") || !json.get("animations").isJsonArray()) return animations;
        for (JsonElement animation : json.getAsJsonArray("animations")) if (animation.isJsonObject()) animations.add(animation.getAsJsonObject());
        return animations;
    }

    public List<JsonObject> animationsFor(Selection target) {
        return animations(target.document()).stream()
                .filter(animation -> target.id().equals(stringField(animation, "elementId", ""))).toList();
    }

    /**
     * Adds a 200 ms opacity 0 → 1 animation; the animations array is created inside the edit, so
     * undo also removes it.
     */
    public void addFadeIn(Selection target) {
        JsonObject json = document(target.document());
        if (json == null || target.isRoot()) return;
        JsonObject animation = new JsonObject();
        animation.addProperty("elementId", target.id());
        animation.addProperty("property", "OPACITY");
        animation.addProperty("from", 0.0);
        animation.addProperty("to", 1.0);
        animation.addProperty("durationMs", 200);
        animation.addProperty("easing", "EASE_OUT");
        animation.addProperty("playMode", "PLAY_ONCE");
        edit(() -> {
            if (!json.has("animations") || !json.get("animations").isJsonArray())
                json.add("animations", new JsonArray());
            json.getAsJsonArray("animations").add(animation);
        });
    }

    public void removeAnimation(Selection owner, JsonObject animation) {
        JsonObject json = document(owner.document());
        if (json == null || !json.has("animations")) return;
        // Removes the first entry equal to the given object.
        edit(() -> json.getAsJsonArray("animations").remove(animation));
    }

    private void removeAnimationsFor(Selection target) {
        JsonObject json = document(target.document());
        if (json == null || !json.has("animations") || !json.get("animations").isJsonArray()) return;
        JsonArray animations = json.getAsJsonArray("animations");
        // Walks backwards so removing an entry does not shift the indices still to be checked.
        for (int i = animations.size() - 1; i >= 0; i--) {
            JsonElement element = animations.get(i);
            if (element.isJsonObject() && target.id().equals(stringField(element.getAsJsonObject(), "elementId", "")))
                animations.remove(i);
        }
    }

    /**
     * Throws if the document is absent; a missing or non-array "elements" field is replaced with
     * an empty array so callers can always add to it.
     */
    private JsonArray elementsArray(Document document) {
        JsonObject json = document(document);
        if (json == null) throw new IllegalStateException(fileName(document) + " does not exist");
        if (!json.has("elements") || !json.get("elements").isJsonArray()) json.add("elements", new JsonArray());
        return json.getAsJsonArray("elements");
    }

    private String uniqueId(String prefix) {
        Set<String> taken = new HashSet<>();
        // Ids from both documents count as taken, so a new id is unique across the enhanced and
        // fallback layouts. Example: with button_1 and button_2 in use, "button" gives button_3.
        for (Document document : Document.values())
            for (JsonObject element : elements(document)) taken.add(stringField(element, "id", ""));
        int counter = 1;
        while (taken.contains(prefix + "_" + counter)) counter++;
        return prefix + "_" + counter;
    }

    public int snap(int value) {
        // Rounds to the nearest multiple of the grid size; a size of 1 or less leaves the value
        // unchanged. Example: grid 4 turns 10 (2.5) into 12 and 9 (2.25) into 8.
        return gridSnap <= 1 ? value : Math.round(value / (float) gridSnap) * gridSnap;
    }

    /**
     * Moves by exact units without snapping, and only for elements whose x and y are both numeric.
     */
    public void nudgeSelected(int deltaX, int deltaY) {
        JsonObject element = selection.isRoot() ? null : selectedJson();
        if (element == null || !isNumeric(element, "x") || !isNumeric(element, "y")) return;
        edit(() -> {
            element.addProperty("x", intField(element, "x", 0) + deltaX);
            element.addProperty("y", intField(element, "y", 0) + deltaY);
        });
    }

    public boolean canMove(JsonObject element) { return isNumeric(element, "x") && isNumeric(element, "y"); }

    public void startDrag(DragMode mode, double mouseX, double mouseY) {
        PreviewElement preview = selectedPreview();
        JsonObject element = selectedJson();
        // A resize is allowed on elements without numeric x and y, because updateDrag writes those
        // fields only when they are numeric; a move is not.
        if (preview == null || element == null || (mode == DragMode.MOVE && !canMove(element))) return;
        dragMode = mode;
        dragStartMouseX = mouseX;
        dragStartMouseY = mouseY;
        // Starting bounds come from the rendered preview, not the JSON, so elements without stored
        // coordinates still use the size they are drawn at.
        elementStartX = preview.element().x();
        elementStartY = preview.element().y();
        elementStartWidth = preview.element().width();
        elementStartHeight = preview.element().height();
        dragChanged = false;
        // One undo entry covers the whole drag; updateDrag then changes the JSON directly and
        // calls only changed().
        beginEdit();
    }

    public void updateDrag(double mouseX, double mouseY) {
        JsonObject element = selectedJson();
        if (dragMode == DragMode.NONE || element == null) return;
        // Mouse distance is screen pixels; dividing by zoom turns it into GUI units. Example: 30
        // pixels at zoom 1.5 moves 20 units.
        int deltaX = (int) Math.round((mouseX - dragStartMouseX) / zoom);
        int deltaY = (int) Math.round((mouseY - dragStartMouseY) / zoom);
        if (deltaX == 0 && deltaY == 0 && !dragChanged) return;
        dragChanged = true;
        int left = elementStartX, top = elementStartY;
        int right = elementStartX + elementStartWidth;
        int bottom = elementStartY + elementStartHeight;
        switch (dragMode) {
            case MOVE -> {
                element.addProperty("x", snap(left + deltaX));
                element.addProperty("y", snap(top + deltaY));
                changed();
                return;
            }
            // The first switch sets the horizontal edge and the second the vertical one, so corner
            // modes pass through both; an edge is kept at least 4 units from the opposite one.
            case RESIZE_LEFT, RESIZE_TOP_LEFT, RESIZE_BOTTOM_LEFT -> left = Math.min(right - 4, snap(left + deltaX));
            case RESIZE_RIGHT, RESIZE_TOP_RIGHT, RESIZE_BOTTOM_RIGHT -> right = Math.max(left + 4, snap(right + deltaX));
            default -> {}
        }
        switch (dragMode) {
            case RESIZE_TOP_LEFT, RESIZE_TOP_RIGHT, RESIZE_TOP -> top = Math.min(bottom - 4, snap(top + deltaY));
            case RESIZE_BOTTOM_LEFT, RESIZE_BOTTOM_RIGHT, RESIZE_BOTTOM -> bottom = Math.max(top + 4, snap(bottom + deltaY));
            default -> {}
        }
        // Width is written only for modes that touch a left or right edge, and height only for
        // modes that touch a top or bottom edge. Example: dragging the right edge of an element at
        // x 10, width 20 far to the left stops at width 4.
        boolean horizontal = dragMode != DragMode.RESIZE_TOP && dragMode != DragMode.RESIZE_BOTTOM;
        boolean vertical = dragMode != DragMode.RESIZE_LEFT && dragMode != DragMode.RESIZE_RIGHT;
        if (horizontal) {
            if (isNumeric(element, "x")) element.addProperty("x", left);
            element.addProperty("width", right - left);
        }
        if (vertical) {
            if (isNumeric(element, "y")) element.addProperty("y", top);
            element.addProperty("height", bottom - top);
        }
        changed();
    }

    public void endDrag() {
        // A drag that never moved removes the snapshot startDrag pushed, so a plain click leaves
        // no empty undo step.
        if (dragMode != DragMode.NONE && !dragChanged && !undoStack.isEmpty()) undoStack.pop();
        dragMode = DragMode.NONE;
    }

    /**
     * Replaces the whole server preview at once: definition, problems, chest view and status text.
     */
    public void applyPreview(EditorPreviewPacket packet) {
        previewDefinition = packet.definition();
        problems = packet.problems();
        chest = packet.chest();
        dataSource = packet.dataSource();
        rebuildPreviewElements();
    }

    private void rebuildPreviewElements() {
        if (previewDefinition == null) {
            previewElements = List.of();
            return;
        }
        List<PreviewElement> rebuilt = new ArrayList<>();
        // 10 is the NBT compound tag type
        ListTag elementTags = previewDefinition.m_128437_("Elements", 10);
        for (int i = 0; i < elementTags.size(); i++) {
            CompoundTag tag = elementTags.m_128728_(i).m_6426_();
            // An element tag marked with the fallback document name belongs to the fallback
            // layout; any other value maps to the enhanced one.
            Document document = EditorDocument.FALLBACK.name()
                    .equals(tag.m_128461_("EditorDocument"))
                    ? Document.FALLBACK : Document.ENHANCED;
            Selection source = new Selection(document, tag.m_128461_("Id"));
            JsonObject json = findElement(source);
            // Elements the server still lists but the local JSON no longer has, such as ones just
            // deleted, are skipped.
            if (json == null) continue;
            // Local geometry overrides the server's, so moves and resizes show without waiting for
            // a new preview; fields that are not numeric keep the server's values.
            if (isNumeric(json, "x")) tag.m_128405_("X", intField(json, "x", 0));
            if (isNumeric(json, "y")) tag.m_128405_("Y", intField(json, "y", 0));
            if (isNumeric(json, "width")) tag.m_128405_("W", intField(json, "width", 0));
            if (isNumeric(json, "height")) tag.m_128405_("H", intField(json, "height", 0));
            GuiElement element = ElementSerializer.fromNbt(tag);
            // Tags the serializer cannot turn into an element are dropped.
            if (element != null) rebuilt.add(new PreviewElement(source, element));
        }
        // List.sort is stable, so elements with equal zOrder keep their order from the definition.
        rebuilt.sort(Comparator.comparingInt(preview -> preview.element().zOrder()));
        previewElements = rebuilt;
    }

    public static boolean isNumeric(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive()
                && json.get(key).getAsJsonPrimitive().isNumber();
    }

    public static int intField(JsonObject json, String key, int fallbackValue) {
        // Non-numeric values, including numeric strings, give the fallback; a fractional number is
        // truncated, so 3.7 reads as 3.
        return isNumeric(json, key) ? json.get(key).getAsInt() : fallbackValue;
    }

    public static String stringField(JsonObject json, String key, String fallbackValue) {
        // Any primitive is returned as text, so a numeric 5 reads as "5"; objects, arrays, null
        // and missing keys give the fallback.
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : fallbackValue;
    }
}
