// Stand-in for Minecraft 1.18.2's Screen: size, font, widgets, input routed to them, tooltips, close.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class Screen extends GuiComponent {
    private static boolean shiftDown;
    private static boolean controlDown;

    private final Component title;
    /** width. */
    public int f_96543_;
    /** height. */
    public int f_96544_;
    /** font. */
    protected Font f_96547_;
    /** itemRenderer. */
    protected ItemRenderer f_96542_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Host: which modifier keys are held, for hasShiftDown / hasControlDown. */
    public static void holdModifiers(boolean shift, boolean control) {
        shiftDown = shift;
        controlDown = control;
    }

    /** hasShiftDown. */
    public static boolean m_96638_() {
        return shiftDown;
    }

    /** hasControlDown. */
    public static boolean m_96637_() {
        return controlDown;
    }

    /** Called by Minecraft.setScreen and on resize: takes the size, drops the widgets, runs init. */
    public final void init(Minecraft minecraft, int width, int height) {
        f_96547_ = minecraft.f_91062_;
        f_96542_ = minecraft.m_91291_();
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        focused = null;
        m_7856_();
    }

    /** init. */
    protected void m_7856_() {
    }

    /** getTitle. */
    public Component m_96636_() {
        return title;
    }

    /** addRenderableWidget. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** removeWidget. */
    protected void m_169411_(AbstractWidget widget) {
        children.remove(widget);
        if (focused == widget) {
            focused = null;
        }
    }

    /** setFocused. */
    public void m_7522_(AbstractWidget widget) {
        focused = widget;
    }

    /** tick. */
    public void m_96624_() {
    }

    /** render: the widgets. */
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            widget.m_6305_(pose, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: draws nothing here. */
    public void m_7333_(PoseStack pose) {
    }

    /** renderTooltip of an item: its tooltip lines. */
    protected void m_6057_(PoseStack pose, ItemStack stack, int mouseX, int mouseY) {
        m_96597_(pose, stack.m_41651_(null, TooltipFlag.Default.NORMAL), mouseX, mouseY);
    }

    /** renderTooltip of one line. */
    public void m_96602_(PoseStack pose, Component line, int mouseX, int mouseY) {
        m_96597_(pose, List.of(line), mouseX, mouseY);
    }

    /** renderComponentTooltip: lines 10 px apart from (x + 12, y - 12), 2 px more under the first. */
    public void m_96597_(PoseStack pose, List<Component> lines, int mouseX, int mouseY) {
        int y = mouseY - 12;
        for (int i = 0; i < lines.size(); i++) {
            f_96547_.m_92763_(pose, lines.get(i), mouseX + 12, y, 0xFFFFFFFF);
            y += i == 0 ? 12 : 10;
        }
    }

    /** mouseClicked: the first widget that takes the click gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                m_7522_(widget);
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: to the widget under the mouse. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        AbstractWidget widget = childAt(mouseX, mouseY);
        return widget != null && widget.m_6348_(mouseX, mouseY, button);
    }

    /** mouseDragged: to the focused widget while the left button drags. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseScrolled: to the widget under the mouse. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        AbstractWidget widget = childAt(mouseX, mouseY);
        return widget != null && widget.m_6050_(mouseX, mouseY, delta);
    }

    /** keyPressed: Escape closes when shouldCloseOnEsc; other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** keyReleased. */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7920_(keyCode, scanCode, modifiers);
    }

    /** charTyped. */
    public boolean m_5534_(char character, int modifiers) {
        return focused != null && focused.m_5534_(character, modifiers);
    }

    /** shouldCloseOnEsc. */
    public boolean m_6913_() {
        return true;
    }

    /** onClose: back to no screen. */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** removed: called when another screen (or none) replaces this one. */
    public void m_7861_() {
    }

    /** isPauseScreen. */
    public boolean m_7043_() {
        return true;
    }

    private AbstractWidget childAt(double mouseX, double mouseY) {
        for (AbstractWidget widget : children) {
            if (widget.m_5953_(mouseX, mouseY)) {
                return widget;
            }
        }
        return null;
    }
}
