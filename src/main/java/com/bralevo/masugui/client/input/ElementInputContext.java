package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.Stepper;

import net.minecraft.client.gui.Font;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * What per-element input handlers need from the surrounding screen: sending interactions,
 * asking for a confirmed click and entering the stepper value-edit flow.
 */
@OnlyIn(Dist.CLIENT)
public interface ElementInputContext {

    /**
     * Screen offset of the GUI; handlers subtract it from mouse coordinates to get GUI-relative
     * positions.
     */
    int guiLeft();

    int guiTop();

    Font font();

    /** Sends an interaction for the given element. */
    void sendInteraction(String elementId, InteractionType type, CompoundTag data);

    void playClickSound();

    /**
     * Holds the data for elementId until the click is confirmed; message and label are passed
     * along for the prompt.
     */
    void askToConfirm(String elementId, CompoundTag data, String message, Component label);

    /** Enters value-edit mode for a stepper. */
    void startStepperEdit(Stepper stepper);

    /** Closes the GUI. */
    void closeScreen();
}
