// Stand-in for Minecraft 1.18.2's AbstractButton: a click or Enter/Space press calls onPress.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress. */
    public abstract void m_5691_();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter, Space and keypad Enter press a focused, active button.
        if (f_93623_ && visible && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            playDownSound();
            m_5691_();
            return true;
        }
        return false;
    }
}
