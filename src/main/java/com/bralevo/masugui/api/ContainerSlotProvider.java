package com.bralevo.masugui.api;

import javax.annotation.Nullable;

import net.minecraft.world.Container;

/**
 * Maps GUI slot elements (by element id) to backing inventories and indices.
 */
public interface ContainerSlotProvider {
    /**
     * Null means the element has no backing inventory, which isInteractive reads as not
     * interactive.
     */
    @Nullable
    Container getContainer(String elementId);

    int getSlotIndex(String elementId, int cellIndex);

    default boolean isInteractive(String elementId) {
        return getContainer(elementId) != null;
    }
}
