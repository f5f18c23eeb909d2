package com.bralevo.masugui.element;

import com.bralevo.masugui.MasuGuiMod;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Static NBT decode front: reads an element's {@code Type} and hands the tag to that type's
 * installed {@link ElementDecoder}. Encoding needs no registry; see {@link GuiElement#toNbt()}.
 */
public final class ElementSerializer {

    /** Filled by {@link #installDecoders}, on both the server and the client. */
    private static final ElementTypeTable<ElementDecoder> DECODERS = new ElementTypeTable<>("decoder");

    private ElementSerializer() {
    }

    /** Installs one decoder per element type; see {@link ElementTypeTable#install}. */
    public static void installDecoders(final Map<ElementType, ? extends ElementDecoder> decoders) {
        DECODERS.install(decoders);
    }

    /**
     * Rebuilds an element written by {@link GuiElement#toNbt()}, base fields included.
     *
     * @return the element, or {@code null} when the tag has an unknown type or its decoder fails
     */
    public static GuiElement fromNbt(final CompoundTag tag) {
        final String name = tag.m_128461_("Type");
        final ElementType type;
        try {
            type = ElementType.valueOf(name);
        } catch (final IllegalArgumentException e) {
            MasuGuiMod.LOGGER.debug("Skipping element with unknown type '{}'", name);
            return null;
        }
        final String id = tag.m_128461_("Id");
        try {
            final GuiElement element = DECODERS.get(type).decode(id, tag);
            // Several decoders build at 0,0 on purpose; the stored position, size and the other
            // base keys are applied here, once for every type.
            element.readBaseFields(tag);
            return element;
        } catch (final RuntimeException e) {
            MasuGuiMod.LOGGER.warn("Could not read {} element '{}': {}", type, id, e.toString());
            return null;
        }
    }
}
