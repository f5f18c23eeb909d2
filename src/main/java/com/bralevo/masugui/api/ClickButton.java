package com.bralevo.masugui.api;

import net.minecraft.world.inventory.ClickType;

/**
 * Which mouse button a click used, and whether shift was held.
 */
public enum ClickButton {
    LEFT,
    RIGHT,
    SHIFT_LEFT,
    SHIFT_RIGHT;

    /** The button for a raw click packet's button index and click type. */
    public static ClickButton from(int button, ClickType clickType) {
        // Shift comes from a QUICK_MOVE click type alone, not from the button index.
        boolean shift = clickType == ClickType.QUICK_MOVE;
        // Only index 0 is left; every other index, a middle click included, counts as right.
        if (button == 0) return shift ? SHIFT_LEFT : LEFT;
        return shift ? SHIFT_RIGHT : RIGHT;
    }

    /** The button for the raw button index and vanilla click-type ordinal. */
    public static ClickButton fromData(int button, int clickTypeOrdinal) {
        // Compares by ordinal, so this follows vanilla ClickType order; keep it in step with
        // from().
        boolean shift = clickTypeOrdinal == ClickType.QUICK_MOVE.ordinal();
        if (button == 0) return shift ? SHIFT_LEFT : LEFT;
        return shift ? SHIFT_RIGHT : RIGHT;
    }

    public boolean isLeft() {
        return this == LEFT || this == SHIFT_LEFT;
    }

    public boolean isRight() {
        return this == RIGHT || this == SHIFT_RIGHT;
    }

    public boolean isShift() {
        return this == SHIFT_LEFT || this == SHIFT_RIGHT;
    }
}
