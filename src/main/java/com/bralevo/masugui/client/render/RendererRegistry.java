/*
 * Maps each element type to the single renderer instance that draws it. The table is filled once
 * in a static initializer when the class is first loaded. After that, getRenderer only reads it,
 * so every lookup for a given type returns the same shared renderer object.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.element.ElementType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class RendererRegistry {
    /**
     * EnumMap stores entries by enum ordinal; put rejects a null key.
     */
    private static final Map<ElementType, ElementRenderer> RENDERERS = new EnumMap<>(ElementType.class);

    static {
        // Each type is put exactly once; a second put for the same type would replace the earlier
        // renderer.
        RENDERERS.put(ElementType.PANEL, new PanelRenderer());
        RENDERERS.put(ElementType.DIVIDER, new DividerRenderer());
        RENDERERS.put(ElementType.PROGRESS_BAR, new ProgressBarRenderer());
        RENDERERS.put(ElementType.LABEL, new LabelRenderer());
        RENDERERS.put(ElementType.BUTTON, new ButtonRenderer());
        RENDERERS.put(ElementType.ITEM_DISPLAY, new ItemDisplayRenderer());
        RENDERERS.put(ElementType.ITEM_GRID, new ItemGridRenderer());
        RENDERERS.put(ElementType.IMAGE, new ImageRenderer());
        RENDERERS.put(ElementType.SCROLL_PANEL, new ScrollPanelRenderer());
        RENDERERS.put(ElementType.CHECKBOX, new CheckboxRenderer());
        RENDERERS.put(ElementType.SLIDER, new SliderRenderer());
        RENDERERS.put(ElementType.TAB_BAR, new TabBarRenderer());
        RENDERERS.put(ElementType.DROPDOWN, new DropdownRenderer());
        RENDERERS.put(ElementType.PLAYER_HEAD, new PlayerHeadRenderer());
        RENDERERS.put(ElementType.WINDOW, new WindowRenderer());
        RENDERERS.put(ElementType.SECTION, new SectionRenderer());
        RENDERERS.put(ElementType.LIST, new ListRenderer());
        RENDERERS.put(ElementType.SIDEBAR, new SidebarRenderer());
        RENDERERS.put(ElementType.CARD_GRID, new CardGridRenderer());
        RENDERERS.put(ElementType.STEPPER, new StepperRenderer());
        RENDERERS.put(ElementType.SWITCH, new SwitchRenderer());
        RENDERERS.put(ElementType.SEGMENTED, new SegmentedRenderer());
        RENDERERS.put(ElementType.KEY_VALUE, new KeyValueRenderer());
        RENDERERS.put(ElementType.BANNER, new BannerRenderer());
        RENDERERS.put(ElementType.STATUS_BAR, new StatusBarRenderer());
    }

    /**
     * Returns the registered renderer, or null for a type that was never put in the table, since
     * EnumMap.get returns null for absent keys; callers must handle that case.
     */
    public static ElementRenderer getRenderer(ElementType type) {
        return RENDERERS.get(type);
    }
}
