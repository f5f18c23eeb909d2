/*
 * Holds one player's open GUI: its definition, where and in which dimension it was opened, its
 * render mode, cursor item and two handler tables. Enhanced-path interactions go through
 * handleInteraction to the shared handlers, while fallback-page interactions prefer the page's own
 * table. Both paths pass through dispatch, which first clamps slider values against the matching
 * Slider element. shouldAutoClose compares the player's present state with what setOpenContext or
 * recordOpenDimension captured, so the dimension and distance checks only apply after one of those
 * has run.
 */
package com.bralevo.masugui.session;

import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.ContainerSlotProvider;
import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.api.TriConsumer;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Slider;
import com.bralevo.masugui.fallback.EntryKey;
import com.bralevo.masugui.fallback.FallbackType;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.packets.CursorItemPacket;

import java.util.OptionalDouble;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public final class GuiSession {
    private final UUID playerId;
    private final String guiId;
    private GuiDefinition definition;
    private BlockPos openPosition;
    private ResourceKey<Level> openDimension;
    /**
     * Zero or below disables the distance check in shouldAutoClose.
     */
    private int maxDistance = 0;
    // Shared by both render paths.
    private final ElementHandlers sharedHandlers = new ElementHandlers();
    // Handlers owned by the current server-rendered fallback page.
    private final ElementHandlers fallbackDocumentHandlers = new ElementHandlers();
    /**
     * Run by fireClose; when null, closing runs nothing.
     */
    private Consumer<ServerPlayer> closeHandler;
    /**
     * When null, fallbackEntryStillShown treats every entry as still shown.
     */
    @Nullable private FallbackEntryCheck fallbackEntryCheck;
    /**
     * May be null internally; getCursorItem maps null to ItemStack.f_41583_.
     */
    private ItemStack cursorItem;
    private boolean suspended;
    private boolean enhanced;
    /**
     * Null until setFallback runs; fallbackType() reports AUTO in that case.
     */
    private FallbackType fallbackType;
    private ContainerSlotProvider containerSlotProvider;

    public GuiSession(UUID playerId, String guiId, GuiDefinition definition) {
        this.playerId = playerId;
        this.guiId = guiId;
        this.definition = definition;
    }

    /**
     * Captures the player's current BlockPos and dimension key as the reference for
     * shouldAutoClose; calling it again moves that reference.
     */
    public void setOpenContext(ServerPlayer player, int maxDistance) {
        this.openPosition = player.m_142538_();
        this.openDimension = player.m_183503_().m_46472_();
        this.maxDistance = maxDistance;
    }

    /**
     * Sets the dimension only if none is recorded yet, so it never overrides setOpenContext, and
     * it leaves the distance check off because openPosition stays unset.
     */
    public void recordOpenDimension(ServerPlayer player) {
        if (openDimension == null) openDimension = player.m_183503_().m_46472_();
    }

    public boolean shouldAutoClose(ServerPlayer player) {
        if (player.m_21224_()) return true;
        // Any change of dimension closes the GUI, whatever the distance.
        if (openDimension != null && !player.m_183503_().m_46472_().equals(openDimension)) return true;
        if (maxDistance > 0 && openPosition != null) {
            // maxDistance is squared in long: a limit of 8 compares against 64, and a limit of
            // 50000 gives 2.5 billion without overflowing int.
            return player.m_142538_().m_123331_(openPosition) > (long) maxDistance * maxDistance;
        }
        return false;
    }

    public FallbackType fallbackType() { return fallbackType != null ? fallbackType : FallbackType.AUTO; }
    public ContainerSlotProvider containerSlotProvider() { return containerSlotProvider; }

    /**
     * A null type is stored as AUTO; the provider is stored as given, null included.
     */
    public void setFallback(FallbackType type, ContainerSlotProvider provider) {
        this.fallbackType = type != null ? type : FallbackType.AUTO;
        this.containerSlotProvider = provider;
    }

    public boolean isEnhanced() { return enhanced; }
    public void setEnhanced(boolean enhanced) { this.enhanced = enhanced; }

    public boolean isSuspended() { return suspended; }
    public void setSuspended(boolean suspended) { this.suspended = suspended; }

    public void fireClose(ServerPlayer player) {
        if (closeHandler != null) closeHandler.accept(player);
    }

    public UUID playerId() { return playerId; }
    public String guiId() { return guiId; }
    public GuiDefinition definition() { return definition; }
    public void setDefinition(GuiDefinition definition) { this.definition = definition; }

    public void registerClickHandler(String id, Consumer<ServerPlayer> handler) { sharedHandlers.registerClick(id, handler); }
    public void registerIndexedClickHandler(String id, BiConsumer<ServerPlayer, Integer> handler) { sharedHandlers.registerIndexedClick(id, handler); }
    public void registerTextHandler(String id, BiConsumer<ServerPlayer, String> handler) { sharedHandlers.registerText(id, handler); }
    public void registerTextSubmitHandler(String id, BiConsumer<ServerPlayer, String> handler) { sharedHandlers.registerTextSubmit(id, handler); }
    public void registerToggleHandler(String id, BiConsumer<ServerPlayer, Boolean> handler) { sharedHandlers.registerToggle(id, handler); }
    public void registerSliderHandler(String id, BiConsumer<ServerPlayer, Float> handler) { sharedHandlers.registerSlider(id, handler); }
    public void registerButtonClickHandler(String id, BiConsumer<ServerPlayer, ClickButton> handler) { sharedHandlers.registerButtonClick(id, handler); }
    public void registerIndexedButtonClickHandler(String id, TriConsumer<ServerPlayer, Integer, ClickButton> handler) { sharedHandlers.registerIndexedButtonClick(id, handler); }
    public void registerStepHandler(String id, TriConsumer<ServerPlayer, Integer, ClickButton> handler) { sharedHandlers.registerStep(id, handler); }
    public ElementHandlers sharedHandlers() { return sharedHandlers; }
    public ElementHandlers fallbackDocumentHandlers() { return fallbackDocumentHandlers; }
    public void setCloseHandler(Consumer<ServerPlayer> handler) { this.closeHandler = handler; }
    public void setFallbackEntryCheck(FallbackEntryCheck check) { this.fallbackEntryCheck = check; }

    /**
     * With no check set this returns true, so fallback list entry clicks proceed without
     * verification.
     */
    public boolean fallbackEntryStillShown(ServerPlayer player, String listId, int entryIndex, EntryKey clickedKey) {
        return fallbackEntryCheck == null || fallbackEntryCheck.stillShown(player, listId, entryIndex, clickedKey);
    }

    /** Clears both the shared and the fallback page handlers. */
    public void clearElementHandlers() {
        sharedHandlers.clear();
        fallbackDocumentHandlers.clear();
    }

    public void handleInteraction(ServerPlayer player, InteractionType type, String elementId, CompoundTag data) {
        dispatch(sharedHandlers, false, player, type, elementId, data);
    }

    /** Dispatches from the fallback page; its own handlers take precedence over shared ones. */
    public void handleFallbackInteraction(ServerPlayer player, InteractionType type, String elementId, CompoundTag data) {
        // The choice is per id: if the page table handles this id, the shared table is not
        // consulted for it at all.
        ElementHandlers handlers = fallbackDocumentHandlers.handles(elementId)
                ? fallbackDocumentHandlers : sharedHandlers;
        dispatch(handlers, true, player, type, elementId, data);
    }

    private void dispatch(ElementHandlers handlers, boolean fallback, ServerPlayer player,
                          InteractionType type, String elementId, CompoundTag data) {
        // Only clicks carrying a SliderValue entry are sanitized; other types and plain clicks
        // reach the handlers untouched.
        if (type == InteractionType.CLICK && data.m_128441_("SliderValue")) {
            var sliderValue = sanitizedSliderValue(elementId, data.m_128457_("SliderValue"), fallback);
            // An empty result, meaning the element is not a Slider on this render path or the
            // value is not finite, drops the interaction entirely.
            if (sliderValue.isEmpty()) return;
            // The clamped value is written back under SliderValue before dispatch; for a slider
            // from 0 to 10, a sent 15 arrives as 10.
            data = data.m_6426_();
            data.m_128350_("SliderValue", (float) sliderValue.getAsDouble());
        }
        handlers.dispatch(player, guiId, type, elementId, data);
    }

    private OptionalDouble sanitizedSliderValue(String elementId, float value, boolean fallback) {
        // Uses the same render-path preference as elementFor; a reversed range such as 10 to 0
        // clamps as 0 to 10.
        if (elementFor(elementId, fallback) instanceof Slider slider) {
            return SliderValues.sanitize(value, slider.minValue(), slider.maxValue());
        }
        return OptionalDouble.empty();
    }

    /**
     * Prefers the render path's copy when two elements share an id; otherwise returns the first
     * element with that id.
     */
    @Nullable
    public GuiElement elementFor(String id, boolean fallback) {
        // Kept as a last resort when no element with this id suits the render path.
        GuiElement firstMatch = null;
        for (GuiElement element : definition.elements()) {
            if (!element.id().equals(id)) continue;
            // Fallback skips enhanced-only elements and enhanced skips fallback-only ones.
            // Example: with fallback true and id "x" on an enhanced-only element followed by a
            // plain one, the plain one is returned; if only the enhanced-only one exists, it is
            // still returned.
            boolean appliesToRenderer = (!fallback || !element.isEnhancedOnly())
                    && (fallback || !element.isFallbackOnly());
            if (appliesToRenderer) return element;
            if (firstMatch == null) firstMatch = element;
        }
        return firstMatch;
    }

    public ItemStack getCursorItem() {
        return cursorItem != null ? cursorItem : ItemStack.f_41583_;
    }

    /**
     * Null is stored as ItemStack.f_41583_, so the cursor never holds null after this setter.
     */
    public void setCursorItem(ItemStack stack) {
        this.cursorItem = stack != null ? stack : ItemStack.f_41583_;
    }

    /** Pushes the current cursor item to the client; only for enhanced-rendered sessions. */
    public void syncCursorToClient(ServerPlayer player) {
        // Fallback-rendered sessions send no packet.
        if (isEnhanced()) {
            MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CursorItemPacket(getCursorItem()));
        }
    }
}
