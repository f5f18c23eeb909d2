package com.bralevo.masugui.client.input;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Builds the NBT payload carried by click interactions. */
@OnlyIn(Dist.CLIENT)
public final class ClickData {

    /**
     * Only static factories; not meant to be instantiated.
     */
    private ClickData() {
    }

    /** Plain click: the mouse button, plus a ClickType marker when shift is held. */
    public static CompoundTag of(int button) {
        CompoundTag data = new CompoundTag();
        data.m_128405_("Button", button);
        // Unshifted clicks carry no ClickType key at all, so the payload holds only Button.
        if (Screen.m_96638_()) { // Screen.hasShiftDown
            data.m_128405_("ClickType", ClickType.QUICK_MOVE.ordinal()); // shift-click
        }
        return data;
    }

    /** Click carrying an element-specific index (card, list row, segment). */
    public static CompoundTag of(int button, int index) {
        // Builds on of(button), so the shift marker is kept alongside the index.
        CompoundTag data = of(button);
        data.m_128405_("Index", index);
        return data;
    }

    /** Index-only payload (dropdown option, tab selection). */
    public static CompoundTag index(int index) {
        // No Button key and no shift marker here; only the index is sent.
        CompoundTag data = new CompoundTag();
        data.m_128405_("Index", index);
        return data;
    }

    /** Checkbox / toggle switch on-off state. */
    public static CompoundTag checked(boolean checked) {
        CompoundTag data = new CompoundTag();
        data.m_128379_("Checked", checked);
        return data;
    }
}
