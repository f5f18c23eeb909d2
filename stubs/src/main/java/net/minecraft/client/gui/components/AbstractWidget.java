// Stand-in for Minecraft 1.18.2's AbstractWidget: position, size, message, active/visible/focus, click handling.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public abstract class AbstractWidget extends GuiComponent {
    /** x. */
    public int f_93620_;
    /** y. */
    public int f_93621_;
    protected int width;
    protected int height;
    private Component message;
    /** active. */
    public boolean f_93623_ = true;
    public boolean visible = true;
    protected boolean isHovered;
    protected boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: tracks hover, then renderButton. */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            isHovered = inside(mouseX, mouseY);
            m_6303_(pose, mouseX, mouseY, partialTick);
        }
    }

    /** renderButton: the message centred on the widget (the face itself draws nothing). */
    public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // Only the centred message is drawn in this stub; Minecraft's renderButton first blits the
        // button face from the widgets texture, so no face appears here.
        var font = Minecraft.m_91087_().f_91062_;
        font.m_92763_(pose, message, f_93620_ + (width - font.m_92852_(message)) / 2f,
                f_93621_ + (height - 8) / 2f, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    /** isHoveredOrFocused. */
    public boolean m_198029_() {
        return isHovered || focused;
    }

    /** getWidth. */
    public int m_5711_() {
        return width;
    }

    /** setWidth. */
    public void m_93674_(int width) {
        this.width = width;
    }

    /** getHeight. */
    public int m_93694_() {
        return height;
    }

    /** getMessage. */
    public Component m_6035_() {
        return message;
    }

    /** setMessage. */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** isFocused. */
    public boolean m_93696_() {
        return focused;
    }

    /** isMouseOver. */
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && visible && inside(mouseX, mouseY);
    }

    protected boolean inside(double mouseX, double mouseY) {
        return mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + width && mouseY < f_93621_ + height;
    }

    /** mouseClicked: a left click on an active widget plays the click sound and calls onClick. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && visible && button == 0 && inside(mouseX, mouseY)) {
            playDownSound();
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    protected void playDownSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12490_, 1.0F));
    }

    /** mouseReleased. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    /** mouseDragged. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return button == 0;
    }

    /** mouseScrolled. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** keyReleased. */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    public boolean m_5534_(char character, int modifiers) {
        return false;
    }

    /** updateNarration. */
    public void m_142291_(NarrationElementOutput output) {
        // Nothing is narrated here, because defaultButtonNarrationText has an empty body in this
        // stub. Minecraft's version adds the widget's title and, when it is focused or hovered,
        // usage hints.
        m_168802_(output);
    }

    /** defaultButtonNarrationText: there is no narrator here. */
    protected void m_168802_(NarrationElementOutput output) {
    }
}
