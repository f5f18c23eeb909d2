package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;

/**
 * Rebuilds one element type from its NBT; installed per {@link ElementType} through
 * {@link ElementSerializer#installDecoders}.
 */
@FunctionalInterface
public interface ElementDecoder {

    /**
     * Builds the element with the given id from its tag. The base fields (X, Y, W, H, Visible ...)
     * are restored afterwards by {@link ElementSerializer#fromNbt}.
     */
    GuiElement decode(String id, CompoundTag tag);
}
