/*
 * Draws one frame of a data-driven screen in a fixed back-to-front order: backdrop, frame,
 * elements, inventory, fields, widgets, dropdown lists, tooltip or dialog, reward reveal, and
 * finally the item on the cursor. The element pass also records which element is under the
 * pointer, and the tooltip step reads that record later in the same frame. The hover id and its
 * start time stay across frames, so a tooltip appears only after the pointer has rested on one
 * element long enough. render is the entry point, and it maps the mouse into scaled content space
 * when the content scale is not 1.
 */
package com.bralevo.masugui.client.screen;

import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.client.animation.AnimatedProperty;
import com.bralevo.masugui.client.animation.AnimationManager;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptor;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptors;
import com.bralevo.masugui.client.effect.RewardRevealRenderer;
import com.bralevo.masugui.client.layout.DrawnText;
import com.bralevo.masugui.client.render.DropdownRenderer;
import com.bralevo.masugui.client.render.ElementRenderer;
import com.bralevo.masugui.client.render.PaneLayout;
import com.bralevo.masugui.client.render.RenderHelper;
import com.bralevo.masugui.client.render.ScissorHelper;
import com.bralevo.masugui.client.render.ThemedUi;
import com.bralevo.masugui.element.Dropdown;
import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class ScreenRenderer {

    /**
     * Example: the pointer reaches an element at t=1000 ms. No tooltip shows at 1299, and one
     * shows from 1300 on.
     */
    private static final long TOOLTIP_DELAY_MS = 300;
    /**
     * The hover position passed to elements while a dropdown list is open, chosen to lie outside
     * any element.
     */
    private static final int NO_POINTER = -10000;

    private final DataDrivenScreen screen;
    private final ScreenElements elements;
    private final ScreenEditBoxes editBoxes;
    private final PlayerInventoryPanel inventoryPanel;

    /**
     * Cleared and then set again during each element pass. The last drawn element that contains
     * the pointer is kept.
     */
    @Nullable private GuiElement hoveredElement;
    /**
     * Compared with the current hovered id. A change restarts the tooltip delay, and null forces a
     * restart even for the same element.
     */
    @Nullable private String lastHoveredId;
    private long hoverStartTime;

    ScreenRenderer(DataDrivenScreen screen, ScreenElements elements,
                   ScreenEditBoxes editBoxes, PlayerInventoryPanel inventoryPanel) {
        this.screen = screen;
        this.elements = elements;
        this.editBoxes = editBoxes;
        this.inventoryPanel = inventoryPanel;
    }

    /**
     * Clearing lastHoveredId means the next hover starts its delay from zero, even if the pointer
     * stays on the same element.
     */
    void resetHover() {
        hoveredElement = null;
        lastHoveredId = null;
    }

    /**
     * At scale 1 the content is drawn directly. Otherwise the mouse is divided by the scale so hit
     * tests match the scaled drawing: with scale 2.0, mouseX 301 becomes 150 because the cast
     * truncates.
     */
    void render(PoseStack poseStack, int mouseX, int mouseY, float partialTick, float contentScale) {
        if (contentScale == 1.0F) {
            renderContent(poseStack, mouseX, mouseY, partialTick);
            return;
        }
        PoseStack modelView = RenderSystem.m_157191_();
        modelView.m_85836_();
        modelView.m_85841_(contentScale, contentScale, 1.0F);
        RenderSystem.m_157182_();
        // ScissorHelper has to know the scale while content is drawn. The finally block sets it
        // back to 1 and makes the closing stack calls even if a renderer throws, so later drawing
        // does not inherit the scale.
        ScissorHelper.setContentScale(contentScale);
        try {
            renderContent(poseStack, (int) ((double) mouseX / contentScale), (int) ((double) mouseY / contentScale), partialTick);
        } finally {
            ScissorHelper.setContentScale(1.0F);
            modelView.m_85849_();
            RenderSystem.m_157182_();
        }
    }

    private void renderContent(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // DrawnText collects per-frame text state, which the debug overlay and the shortened-text
        // tooltip read. endFrame is in finally so a failed frame still closes it.
        DrawnText.beginFrame();
        ThemedUi.beginFrame();
        try {
            renderContentLayers(poseStack, mouseX, mouseY, partialTick);
        } finally {
            DrawnText.endFrame();
        }
    }

    private void renderContentLayers(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // The backdrop sits under everything.
        ScreenBackdrop.render(poseStack, screen);

        GuiDefinition definition = screen.getDefinition();
        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();

        // A window element draws its own chrome, so the plain frame is skipped.
        boolean windowDrawsChrome = elements.window() != null;
        if (!windowDrawsChrome) {
            renderFrame(poseStack, screen.screenFont(), definition, guiLeft, guiTop);
        }

        // While a dropdown list is open, elements underneath must not light
        // up on hover, so they get a pointer position far off screen.
        boolean dropdownOpen = DropdownRenderer.hasAnyExpanded();
        // Only element hover uses the far-off position. The inventory, fields, widgets and open
        // lists below still get the real pointer.
        int hoverX = dropdownOpen ? NO_POINTER : mouseX;
        int hoverY = dropdownOpen ? NO_POINTER : mouseY;

        renderElementLayers(poseStack, guiLeft, guiTop, hoverX, hoverY);
        if (inventoryPanel.isShown()) {
            inventoryPanel.render(poseStack, mouseX, mouseY);
        }
        editBoxes.renderModernFields(poseStack, elements.drawOrder(), mouseX, mouseY);
        screen.renderWidgets(poseStack, mouseX, mouseY, partialTick);

        // Open lists are drawn after the widgets so they cover everything beneath them.
        if (DropdownRenderer.hasAnyExpanded()) {
            for (GuiElement e : elements.drawOrder()) {
                if (!e.isVisible() || e.isFallbackOnly() || !(e instanceof Dropdown)) {
                    continue;
                }
                DropdownRenderer.renderOverlay(poseStack, e, guiLeft, guiTop, mouseX, mouseY, screen.screenFont());
            }
        }

        if (MasuGuiClientConfig.DEBUG_LAYOUT.get()) {
            DrawnText.renderOverlaps(poseStack);
        }

        // The tooltip or confirm dialog comes after all content so it sits on top. The reward
        // reveal covers the full screen size rather than the GUI box.
        renderHoverTooltip(poseStack, mouseX, mouseY, guiLeft, guiTop);
        RewardRevealRenderer.render(poseStack, screen.f_96543_, screen.f_96544_, screen.screenFont());

        ItemStack cursor = screen.getCursorItem();
        if (!cursor.m_41619_()) {
            poseStack.m_85836_();
            poseStack.m_85837_(0, 0, 300);
            // Offset by 8 on both axes so the item is centred on the pointer. It is drawn last so
            // it covers the tooltip too.
            screen.screenItemRenderer().m_115203_(cursor, mouseX - 8, mouseY - 8);
            screen.screenItemRenderer().m_115169_(screen.screenFont(), cursor, mouseX - 8, mouseY - 8);
            poseStack.m_85849_();
        }
    }

    /**
     * A background texture that is set and resolves replaces the plain frame and is stretched to
     * the definition's width and height. An unset or unresolvable texture falls back to the plain
     * frame with the title.
     */
    private static void renderFrame(PoseStack poseStack, Font font, GuiDefinition definition, int guiLeft, int guiTop) {
        if (definition.backgroundTexture() != null) {
            ResourceLocation bgTexture = RenderHelper.resolveTexture(definition.backgroundTexture());
            if (bgTexture != null) {
                RenderSystem.m_157427_(GameRenderer::m_172817_);
                RenderSystem.m_157456_(0, bgTexture);
                RenderSystem.m_69478_();
                GuiComponent.m_93133_(poseStack, guiLeft, guiTop, 0, 0, definition.width(), definition.height(), definition.width(), definition.height());
                RenderSystem.m_69461_();
                return;
            }
        }

        // A missing title is swapped for a constant component, so drawPlainFrame never receives
        // null.
        Component title = definition.title() == null ? TextComponent.f_131282_ : definition.title();
        PaneLayout.drawPlainFrame(poseStack, font, title, guiLeft, guiTop, definition.width(), definition.height());
    }

    private void renderElementLayers(PoseStack poseStack, int guiLeft, int guiTop, int mouseX, int mouseY) {
        hoveredElement = null;
        PaneLayout paneLayout = elements.paneLayout();
        Font font = screen.screenFont();

        // Two passes: the whole background layer goes down before the first
        // content element.
        for (GuiElement element : elements.drawOrder()) {
            ClientElementDescriptor<?> d = ClientElementDescriptors.get(element.getType());
            // Invisible, fallback-only and widget-drawn elements are skipped in both passes.
            // Widget-drawn ones are rendered with the screen's widgets instead.
            if (!element.isVisible() || element.isFallbackOnly() || d.drawnAsWidget()) {
                continue;
            }
            ElementRenderer r = d.renderer();
            if (!r.isBackgroundLayer()) {
                continue;
            }
            renderFaded(poseStack, r, element, guiLeft, guiTop, mouseX, mouseY, font);
            // The pane body is drawn right after the window it belongs to.
            if (paneLayout != null && element == paneLayout.window()) {
                paneLayout.renderBody(poseStack, guiLeft, guiTop);
            }
        }
        for (GuiElement element : elements.drawOrder()) {
            ClientElementDescriptor<?> d = ClientElementDescriptors.get(element.getType());
            if (!element.isVisible() || element.isFallbackOnly() || d.drawnAsWidget()) {
                continue;
            }
            ElementRenderer r = d.renderer();
            if (!r.isBackgroundLayer()) {
                renderFaded(poseStack, r, element, guiLeft, guiTop, mouseX, mouseY, font);
            }
            // Hit testing covers background-layer elements as well as content ones. Because later
            // elements overwrite earlier ones, the topmost match in draw order wins. With the
            // far-off pointer nothing matches.
            if (element.containsPoint(mouseX, mouseY, guiLeft, guiTop)) {
                hoveredElement = element;
            }
        }
        // Dividers are drawn after every element so no content covers them.
        if (paneLayout != null) {
            paneLayout.renderDividers(poseStack, guiLeft, guiTop);
        }
    }

    private void renderFaded(PoseStack poseStack, ElementRenderer r, GuiElement element,
                             int guiLeft, int guiTop, int mouseX, int mouseY, Font font) {
        // Opacity is shared ThemedUi state. It is set back to 1 even if a renderer throws, so it
        // cannot leak into the next element. The element reports the animated value while it is
        // drawn, and its own opacity afterwards.
        float own = element.opacity();
        // The animation manager receives the element's id and its own opacity. The result is
        // written onto the element so renderers that read element.opacity() see the animated
        // value.
        element.opacity(AnimationManager.getAnimatedValue(element.id(), AnimatedProperty.OPACITY, own));
        ThemedUi.setOpacity(element.opacity());
        try {
            r.render(poseStack, element, guiLeft, guiTop, mouseX, mouseY, font, screen);
        } finally {
            ThemedUi.setOpacity(1.0F);
            element.opacity(own);
        }
    }

    private void renderHoverTooltip(PoseStack poseStack, int mouseX, int mouseY, int guiLeft, int guiTop) {
        // While the confirm dialog is open it replaces any tooltip. lastHoveredId is cleared so
        // the delay starts over once the dialog closes.
        if (screen.confirmDialog().isOpen()) {
            screen.confirmDialog().render(poseStack, screen.screenFont(), guiLeft, guiTop, screen.getDefinition().width(), screen.getDefinition().height(), screen.f_96543_, screen.f_96544_, mouseX, mouseY);
            lastHoveredId = null;
            return;
        }

        // An open dropdown list suppresses tooltips, even though its overlay received the real
        // pointer.
        if (hoveredElement != null && !DropdownRenderer.hasAnyExpanded()) {
            String id = hoveredElement.id();
            if (!id.equals(lastHoveredId)) {
                lastHoveredId = id;
                hoverStartTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - hoverStartTime >= TOOLTIP_DELAY_MS) {
                ElementRenderer r = ClientElementDescriptors.renderer(hoveredElement.getType());
                // An empty or null list from the renderer falls back to the full text of any
                // shortened string drawn under the pointer, if there is one.
                List<Component> tooltip = r.getTooltip(hoveredElement, mouseX, mouseY, guiLeft, guiTop);
                if (tooltip != null && !tooltip.isEmpty()) {
                    screen.m_96597_(poseStack, tooltip, mouseX, mouseY);
                } else {
                    DrawnText.shortenedTextAt(mouseX, mouseY)
                            .ifPresent(full -> screen.m_96597_(poseStack, List.of(full), mouseX, mouseY));
                }
            }
        } else {
            // Leaving all elements clears the id, so returning to the same element waits the full
            // delay again.
            lastHoveredId = null;
        }
    }
}
