package com.bralevo.masugui.element;

import com.bralevo.masugui.element.data.KeyHint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * A strip of leading {@link KeyHint}s (key caps + a label) and an optional right-aligned
 * free-form message. Sized {@link #HEIGHT} px user GUI units tall.
 */
public final class StatusBar extends GuiElement {

    /** Status-bar height in user GUI px. */
    public static final int HEIGHT = 12;

    /**
     * hints(List) stores a copy of the caller's list, while hints() hands out that copy itself.
     */
    private List<KeyHint> hints = new ArrayList<>();
    /** Right-aligned free-form message; empty when there is no right text. */
    private Component right = TextComponent.f_131282_;

    public StatusBar(String id, int x, int y, int width) {
        // Height is always HEIGHT, which is 12. Only x, y and width are authored.
        super(id, x, y, width, HEIGHT);
    }

    public StatusBar hints(List<KeyHint> hints) {
        this.hints = new ArrayList<>(hints);
        return this;
    }

    public StatusBar right(Component right) {
        this.right = right;
        return this;
    }

    public List<KeyHint> hints() { return hints; }
    public Component right() { return right; }

    @Override
    public ElementType getType() { return ElementType.STATUS_BAR; }

    @Override
    public int requiredFeatureLevel() { return 2; }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128365_("Hints", Nbt.writeList(hints, KeyHint::toNbt));
        // Hints and Right are the keys fromNbt reads back, so keep both sides in step.
        tag.m_128359_("Right", Nbt.writeComponent(right));
    }

    public static StatusBar fromNbt(String id, CompoundTag tag) {
        // A rebuilt status bar starts at 0,0, and only W is read.
        StatusBar element = new StatusBar(id, 0, 0, tag.m_128451_("W"));
        element.hints = Nbt.readList(tag, "Hints", KeyHint::fromNbt);
        element.right = Nbt.readComponent(tag, "Right");
        return element;
    }
}
