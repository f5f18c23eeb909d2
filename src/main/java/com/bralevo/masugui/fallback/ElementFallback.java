package com.bralevo.masugui.fallback;

import com.bralevo.masugui.element.GuiElement;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Per-type rendering strategy: how a GUI element degrades to vanilla
 * chest cells and input widgets. Mappings are installed through
 * {@link ComponentFallbacks#install}.
 */
public interface ElementFallback {
    /** Display-only: no input widget. */
    boolean visualOnly(GuiElement element);

    /** Whether the element is paginated. */
    boolean paginated(GuiElement element);

    /** Whether the element's buttons form a row. */
    boolean row(GuiElement element);

    /** The element's chest-cell sequence. */
    List<ComponentFallbacks.Entry> sequence(GuiElement element);

    /** The entry identities of the element; empty by default. */
    default List<EntryKey> entryKeys(GuiElement element) {
        // Elements without list entries have no identities to check against.
        return List.of();
    }

    /** The element's own chest-cell entry, or {@code null} if it has none. */
    @Nullable
    ComponentFallbacks.Entry single(GuiElement element, boolean explicitlyPlaced);
}
