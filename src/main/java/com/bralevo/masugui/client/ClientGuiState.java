package com.bralevo.masugui.client;

import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.client.theme.ThemeId;
import com.bralevo.masugui.client.theme.ThemeSelection;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Scrollable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side UI state that persists across re-bindings of the same GUI.
 *
 * <p>When the server pushes an {@linkplain ClientPacketHandler#handleOpenGui open}
 * for the GUI already on screen, state still backed by the new definition survives.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientGuiState {

    /** The default accent: gold. */
    public static final int DEFAULT_ACCENT = 0xFFFFAA00;
    /**
     * Keyed by element id. These are plain static collections with no synchronization, so they
     * assume a single thread.
     */
    private static final Map<String, Integer> scrollOffsets = new HashMap<>();
    private static final Map<String, Float> sliderValues = new HashMap<>();
    private static final Map<String, Float> progressDisplay = new HashMap<>();
    private static final Set<String> expandedDropdowns = new HashSet<>();

    /** Per-GUI-id memory so re-opening the same GUI lands on the same view. */
    private static final ScrollMemory scrollMemory = new ScrollMemory();
    /**
     * The GUI whose scroll reset() stashes; null means there is nothing to stash.
     */
    private static String currentGuiId;

    private static String draggingId;
    /** The stepper whose numeric field is currently being typed into. */
    private static String editingStepperId;

    /** The current GUI's accent color (ARGB). */
    private static int accent = DEFAULT_ACCENT;

    /**
     * The player's theme preference. Starts on {@link ThemeSelection#LIBRARY_DEFAULT}.
     */
    private static ThemeId theme = ThemeSelection.LIBRARY_DEFAULT;

    /**
     * The theme the server requested for the current GUI, or {@code ""} for none.
     */
    private static String screenTheme = "";

    /** The current GUI's accent, as ARGB. */
    public static int accent() {
        return accent;
    }

    /** The player's theme preference. */
    public static ThemeId theme() {
        return theme;
    }

    /** Sets the player's theme preference. */
    public static void setTheme(ThemeId theme) {
        ClientGuiState.theme = theme;
    }

    /** The theme the current GUI asked for, or {@code ""} if it left it to the player. */
    public static String screenTheme() {
        return screenTheme;
    }

    /** Records the current GUI's requested theme. */
    public static void setScreenTheme(String screenTheme) {
        ClientGuiState.screenTheme = screenTheme;
    }

    /** Sets the accent a screen binds with. */
    public static void setAccent(int argb) {
        accent = argb;
    }

    /** Returns the saved scroll offset for a list, or {@code fallback} if none. */
    public static int scroll(String elementId, int fallback) {
        return scrollOffsets.getOrDefault(elementId, fallback);
    }

    /** Whether a saved scroll offset exists for this list. */
    public static boolean hasScroll(String elementId) {
        return scrollOffsets.containsKey(elementId);
    }

    /** Saves a list's scroll offset. */
    public static void setScroll(String elementId, int offset) {
        // Negative offsets are stored as 0, e.g. setScroll("list", -5) saves 0. There is no upper
        // clamp here; retainFor applies it.
        scrollOffsets.put(elementId, Math.max(0, offset));
    }

    /** The mutable slider-value map the slider binding shares with the widget. */
    public static Map<String, Float> sliderValues() {
        return sliderValues;
    }

    /** The mutable progress-display map the progress-bar binding shares. */
    public static Map<String, Float> progressDisplay() {
        return progressDisplay;
    }

    /** The mutable set of open dropdowns. */
    public static Set<String> expandedDropdowns() {
        return expandedDropdowns;
    }

    /** The id of the slider currently being dragged, or null. */
    public static String draggingId() {
        return draggingId;
    }

    /** Marks which slider is being dragged. */
    public static void setDragging(String elementId) {
        draggingId = elementId;
    }

    /** The id of the stepper whose numeric field is being typed into, or null. */
    public static String editingStepperId() {
        return editingStepperId;
    }

    /** Marks which stepper's numeric field is being edited. */
    public static void setEditingStepper(String elementId) {
        editingStepperId = elementId;
    }

    /**
     * Resets all state. The departing GUI's scroll is first remembered under its id.
     */
    public static void reset() {
        if (currentGuiId != null) {
            // The stash must happen before scrollOffsets.clear() below, or it would remember an
            // empty view.
            scrollMemory.stash(currentGuiId, scrollOffsets);
            // Nulled so a second reset does not overwrite the stash with the now-empty map.
            currentGuiId = null;
        }
        editingStepperId = null;
        scrollOffsets.clear();
        sliderValues.clear();
        progressDisplay.clear();
        expandedDropdowns.clear();
        draggingId = null;
        // Only the accent reverts; theme and screenTheme survive a reset.
        accent = DEFAULT_ACCENT;
    }

    /**
     * Marks which GUI is current and restores its remembered scroll, so a GUI the
     * player reopens lands on the view they left.
     */
    public static void enter(String guiId) {
        currentGuiId = guiId;
        // putAll merges over whatever is already present, so call this after reset or leftover
        // offsets mix in. restore returns a copy, so later edits do not touch the stash.
        scrollOffsets.putAll(scrollMemory.restore(guiId));
    }

    /** Drops every remembered scroll view. */
    public static void forgetRemembered() {
        scrollMemory.forgetAll();
        // Nulled so a reset after logout does not stash the departing GUI into the emptied memory.
        currentGuiId = null;
    }

    /**
     * Drops saved scroll state for elements that no longer exist, and clamps the rest
     * back inside their content — called when a GUI is rebound with a new definition.
     * Slider values are kept only for the slider being dragged.
     */
    public static void retainFor(GuiDefinition definition) {
        Map<String, GuiElement> byId = new HashMap<>();
        for (var element : definition.elements()) {
            byId.put(element.id(), element);
        }
        // An offset can only be lowered: 120 with maxScroll 80 becomes 80, and 30 stays 30. An id
        // with no element in the new definition is dropped.
        scrollOffsets.entrySet().removeIf(entry -> {
            var element = byId.get(entry.getKey());
            if (element == null) {
                return true;
            }
            entry.setValue(Math.min(entry.getValue(), maxScroll(element)));
            return false;
        });
        // Slider values are dropped even for sliders still present. Only the one being dragged
        // keeps its value, so the drag in progress does not jump.
        sliderValues.keySet().removeIf(id -> !id.equals(draggingId));
        progressDisplay.keySet().retainAll(byId.keySet());
        expandedDropdowns.retainAll(byId.keySet());
        // A dragged slider whose element vanished loses its drag mark, although the line above
        // kept its value.
        if (draggingId != null && !byId.containsKey(draggingId)) {
            draggingId = null;
        }
    }

    /** The furthest an element can scroll; unlimited for a non-scrolling element. */
    private static int maxScroll(GuiElement element) {
        if (element instanceof Scrollable scrollable) {
            return scrollable.maxScroll();
        }
        // Not a scroller: no clamp.
        return Integer.MAX_VALUE;
    }
}
