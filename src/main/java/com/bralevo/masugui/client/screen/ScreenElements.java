package com.bralevo.masugui.client.screen;

import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.render.PaneLayout;
import com.bralevo.masugui.client.theme.ThemeToggle;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ScrollPanel;
import com.bralevo.masugui.element.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Owns the element lists rebuilt from a {@link GuiDefinition}: draw/click order, the window
 * reference, the pane layout, and the set of elements hosted inside a ScrollPanel.
 */
@OnlyIn(Dist.CLIENT)
final class ScreenElements {

    /**
     * These lists are replaced, not mutated, on rebuild; a caller holding an old list keeps a
     * stale snapshot.
     */
    private List<GuiElement> drawOrder = new ArrayList<>();
    private List<GuiElement> clickOrder = new ArrayList<>();
    private final Set<String> scrollPanelChildren = new HashSet<>();
    @Nullable
    private PaneLayout paneLayout;
    /** The definition's first visible window, if any; drives the accent color. */
    @Nullable
    private Window window;

    void rebuild(GuiDefinition definition) {
        // Only the first visible, non-fallback Window counts; later ones are ignored.
        window = null;
        for (GuiElement element : definition.elements()) {
            if (element instanceof Window candidate && candidate.isVisible() && !candidate.isFallbackOnly()) {
                window = candidate;
                break;
            }
        }
        // Without a window, fall back to the default accent color.
        ClientGuiState.setAccent(window != null ? window.accent() : -22016);
        // Apply this menu's theme before anything renders.
        ThemeToggle.applyFor(definition.theme());
        // ScrollPanel content is painted inside its panel, so pull those children out of the
        // screen-space draw order to keep them from also rendering on their own.
        scrollPanelChildren.clear();
        for (GuiElement element : definition.elements()) {
            if (element instanceof ScrollPanel panel) {
                // Ids come from every ScrollPanel, hidden ones included, so children of a hidden
                // panel are still kept out of drawOrder.
                scrollPanelChildren.addAll(panel.childElementIds());
            }
        }
        drawOrder = new ArrayList<>();
        for (GuiElement element : definition.elements()) {
            if (!scrollPanelChildren.contains(element.id())) {
                drawOrder.add(element);
            }
        }
        // List.sort is stable, so elements with equal zOrder keep their definition order.
        drawOrder.sort(Comparator.comparingInt(GuiElement::zOrder));
        // The layout sees only the filtered, sorted list, without ScrollPanel children.
        paneLayout = PaneLayout.of(drawOrder);
        // The reverse of draw order hit-tests the element drawn last, i.e. topmost, first. Among
        // equal Z, the later-defined element comes first.
        clickOrder = new ArrayList<>(drawOrder);
        Collections.reverse(clickOrder);
    }

    List<GuiElement> drawOrder() {
        return drawOrder;
    }

    List<GuiElement> clickOrder() {
        return clickOrder;
    }

    @Nullable
    PaneLayout paneLayout() {
        return paneLayout;
    }

    @Nullable
    Window window() {
        return window;
    }
}
