/*
 * Steps through a fixed list of choices on each press. It hands the next value to apply and then
 * reads the stored value back through current to decide what to show. The label shows "label:
 * name" for whichever value is read back. The index always points into the copied list, so
 * selected() can be called at any time after construction.
 */
package com.bralevo.masugui.client.settings;

import com.bralevo.masugui.client.api.ThemePart;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A one-line button stepping through a fixed list of choices on click,
 * backwards while Shift is held. Writes through the choice's apply
 * immediately and rereads the value, so the button never shows a choice the
 * store did not take.
 */
@OnlyIn(Dist.CLIENT)
final class SettingsCycleButton<T> extends AbstractButton {

    private final String label;
    private final List<T> values;
    private final Supplier<T> current;
    private final Function<T, String> valueName;
    private final Consumer<T> apply;
    /**
     * Always within 0..values.size()-1. readSaved is the only place that sets it.
     */
    private int index;

    SettingsCycleButton(int x, int y, int width, String label,
                        List<T> values, Supplier<T> current, Function<T, String> valueName, Consumer<T> apply) {
        super(x, y, width, SettingsButton.HEIGHT, TextComponent.f_131282_);
        // An empty list is rejected because selected() and the floorMod step in the press handler
        // both need at least one value.
        if (values.isEmpty()) {
            throw new IllegalArgumentException("A cycle button needs values: " + label);
        }
        this.label = label;
        this.values = List.copyOf(values);
        this.current = current;
        this.valueName = valueName;
        this.apply = apply;
        // Called here so the label and index match the stored value before the first frame.
        readSaved();
    }

    T selected() {
        return values.get(index);
    }

    @Override
    public void m_5691_() {
        int step = Screen.m_96638_() ? -1 : 1;
        // floorMod wraps in both directions. With index 0, a step of -1 and 3 values, the next
        // index is 2.
        apply.accept(values.get(Math.floorMod(index + step, values.size())));
        // The index is re-read instead of advanced, so if apply refuses or fails, the button keeps
        // showing what current reports.
        readSaved();
    }

    private void readSaved() {
        // indexOf returns -1 for a value not in the list, and max turns that into the first choice
        // rather than an out-of-range index.
        index = Math.max(0, values.indexOf(current.get()));
        m_93666_(new TextComponent(label + ": " + valueName.apply(values.get(index))));
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        SettingsButton.drawFace(poseStack, this, ThemePart.ButtonStyle.SECONDARY);
    }

    @Override
    public void m_142291_(NarrationElementOutput output) {
        m_168802_(output);
    }
}
