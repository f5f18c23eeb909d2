package com.bralevo.masugui.element;

import com.bralevo.masugui.api.StepHandler;

import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * An increment/decrement value control: a key label and an ItemStack icon, the current value
 * and step affordances. Sized {@code 13} px user GUI units tall.
 */
public final class Stepper extends GuiElement {

    private Component label = TextComponent.f_131282_;
    private Component value = TextComponent.f_131282_;
    /**
     * The default has no alpha byte set. valueColor(int) stores the given int as is.
     */
    private int valueColor = 0xFFFFFF;
    /** Item rendered as the fallback icon. */
    private ItemStack fallbackIcon = new ItemStack(Items.f_42350_);
    /**
     * Raw value seeded into an inline edit box. Empty means the stepper is read-only;
     * non-empty makes it editable.
     */
    private String editValue = "";
    /** When {@code true} the inline edit box accepts arbitrary text. */
    private boolean editText;
    private transient StepHandler stepHandler;
    /**
     * Fired with (player, committedText) when the player submits the inline edit box.
     * Server-side only.
     */
    private transient BiConsumer<ServerPlayer, String> submitHandler;

    public Stepper(String id, int x, int y, int width) {
        super(id, x, y, width, 13);
    }

    public Stepper label(Component label) {
        this.label = label;
        return this;
    }

    public Stepper value(Component value) {
        this.value = value;
        return this;
    }

    public Stepper valueColor(int argb) {
        this.valueColor = argb;
        return this;
    }

    public Stepper fallbackIcon(ItemStack icon) {
        this.fallbackIcon = icon.m_41777_();
        return this;
    }

    /**
     * Enable in-place editing with an edit box seeded with {@code rawValue}. Use
     * {@link #editText(boolean)} to opt into arbitrary text.
     */
    public Stepper editValue(String rawValue) {
        // An empty string keeps the stepper read-only, so editValue("") undoes an earlier
        // non-empty seed.
        this.editValue = rawValue;
        return this;
    }

    /** Open an arbitrary-text edit box instead of a numeric-stripped one. */
    public Stepper editText(boolean anyText) {
        // This only matters while editable() is true, since a read-only stepper has no edit box.
        this.editText = anyText;
        return this;
    }

    public Stepper onSubmit(BiConsumer<ServerPlayer, String> handler) {
        this.submitHandler = handler;
        return this;
    }

    /**
     * stepHandler and submitHandler are transient. Neither is written by writeElementData nor set
     * by fromNbt.
     */
    public Stepper onStep(StepHandler handler) {
        this.stepHandler = handler;
        return this;
    }

    public Component label() { return label; }
    public Component value() { return value; }
    public int valueColor() { return valueColor; }
    public ItemStack fallbackIcon() { return fallbackIcon; }
    public StepHandler stepHandler() { return stepHandler; }
    public String editValue() { return editValue; }
    /**
     * Editability is derived from editValue rather than stored, so there is no second flag to keep
     * in sync.
     */
    public boolean editable() { return !editValue.isEmpty(); }
    public boolean editText() { return editText; }
    public BiConsumer<ServerPlayer, String> submitHandler() { return submitHandler; }

    @Override
    public ElementType getType() { return ElementType.STEPPER; }

    @Override
    public int requiredFeatureLevel() { return 2; }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128359_("Label", Nbt.writeComponent(label));
        tag.m_128359_("Value", Nbt.writeComponent(value));
        tag.m_128405_("ValueColor", valueColor);
        // EditValue / EditText only emitted when present — stays absent for read-only steppers.
        if (editable()) tag.m_128359_("EditValue", editValue);
        // Only true is written, and false leaves the key absent.
        if (editText) tag.m_128379_("EditText", true);
    }

    public static Stepper fromNbt(String id, CompoundTag tag) {
        // A rebuilt stepper starts at 0,0 and only W is read. The fallback icon is not serialized,
        // so it keeps the default item.
        Stepper element = new Stepper(id, 0, 0, tag.m_128451_("W"));
        element.label = Nbt.readComponent(tag, "Label");
        element.value = Nbt.readComponent(tag, "Value");
        element.valueColor = tag.m_128451_("ValueColor");
        // A read-only stepper has no EditValue key. Reading that absent key must give an empty
        // string so editable() stays false.
        element.editValue = tag.m_128461_("EditValue");
        element.editText = tag.m_128471_("EditText");
        return element;
    }
}
