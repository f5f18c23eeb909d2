/*
 * Describes a row of mutually exclusive options for the GUI: a list of option texts, the selected
 * index and a leading label, all set through chained setters that each return the element.
 * writeElementData stores the options, the selection and the label in a tag, and fromNbt rebuilds
 * an element from such a tag using its "W" width. The select handler lives only on the server-side
 * object and is never written, so an element read back from a tag has no handler.
 */
package com.bralevo.masugui.element;

import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.TriConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/** A pill of exclusive options. Sized {@code 14} px user GUI units tall. */
public final class Segmented extends GuiElement {

    private List<Component> options = new ArrayList<>();
    private int selectedIndex;
    private Component label = TextComponent.f_131282_;
    /** Fired with (player, selectedIndex, button) on click. Server-side only. */
    private transient TriConsumer<ServerPlayer, Integer, ClickButton> selectHandler;

    public Segmented(String id, int x, int y, int width) {
        // Height is fixed at 14; the caller chooses only position and width.
        super(id, x, y, width, 14);
    }

    public Segmented options(List<Component> options) {
        // Copies the given list, so later edits to the caller's list don't change this element.
        this.options = new ArrayList<>(options);
        return this;
    }

    /** The selected option by index. */
    public Segmented selected(int index) {
        this.selectedIndex = index;
        return this;
    }

    /** Optional leading key label (e.g. "Mode"). */
    public Segmented label(Component label) {
        this.label = label;
        return this;
    }

    public Segmented onSelect(TriConsumer<ServerPlayer, Integer, ClickButton> handler) {
        this.selectHandler = handler;
        return this;
    }

    public List<Component> options() { return options; }
    public int selectedIndex() { return selectedIndex; }
    public Component label() { return label; }
    public TriConsumer<ServerPlayer, Integer, ClickButton> selectHandler() { return selectHandler; }

    @Override
    public ElementType getType() { return ElementType.SEGMENTED; }

    @Override
    public int requiredFeatureLevel() { return 2; }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128365_("Options", Nbt.writeComponents(options));
        tag.m_128405_("Selected", selectedIndex);
        tag.m_128359_("Label", Nbt.writeComponent(label));
    }

    public static Segmented fromNbt(String id, CompoundTag tag) {
        // Position stays at 0,0 and height comes from the constructor; only the width is read from
        // the tag.
        Segmented element = new Segmented(id, 0, 0, tag.m_128451_("W"));
        element.options = Nbt.readComponents(tag, "Options");
        element.selectedIndex = tag.m_128451_("Selected");
        element.label = Nbt.readComponent(tag, "Label");
        return element;
    }
}
