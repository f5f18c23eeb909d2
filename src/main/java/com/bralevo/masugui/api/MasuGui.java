/*
 * Fluent server-side builder for one GUI: setters collect the title, size, elements, theme,
 * background, fallback type, reach limit and close handler, and buildDefinition snapshots them
 * into a GuiDefinition. openFor builds that snapshot, creates a GuiSession for the player, binds
 * each element's handlers, applies the optional settings, registers the session and presents it.
 * refreshFor later pushes the current elements to an open session with the same gui id. Both run
 * inside GuiSessionManager.runGuarded with a label naming the GUI, and the static methods close
 * menus and style boss bars without needing an instance.
 */
package com.bralevo.masugui.api;

import com.bralevo.masugui.bossbar.BossBarStyles;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.fallback.FallbackType;
import com.bralevo.masugui.protocol.BossBarStyle;
import com.bralevo.masugui.session.ElementHandlerBinders;
import com.bralevo.masugui.session.GuiEffects;
import com.bralevo.masugui.session.GuiPresenter;
import com.bralevo.masugui.session.GuiSession;
import com.bralevo.masugui.session.GuiSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class MasuGui {
    private final String guiId;
    private Component title = TextComponent.f_131282_;
    private int width = 176;
    private int height = 166;
    private final List<GuiElement> elements = new ArrayList<>();
    private FallbackType fallbackType = FallbackType.AUTO;
    private String backgroundTexture;
    private String theme = "";
    /**
     * With 0 or less, openUnguarded skips setOpenContext, so the session gets no distance limit.
     * Only positive values are passed on.
     */
    private int maxDistance = 0;
    private Consumer<ServerPlayer> closeHandler;

    private MasuGui(String guiId) {
        this.guiId = guiId;
    }

    public static MasuGui create(String guiId) {
        return new MasuGui(guiId);
    }

    public MasuGui title(Component title) {
        this.title = title;
        return this;
    }

    public MasuGui size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public MasuGui maxDistance(int blocks) {
        this.maxDistance = blocks;
        return this;
    }

    /** The theme id this menu declares; empty uses the default. */
    public MasuGui theme(String theme) {
        // Null is accepted, because withTheme in buildDefinition turns it into empty.
        this.theme = theme;
        return this;
    }

    public MasuGui backgroundTexture(String resourceLocation) {
        this.backgroundTexture = resourceLocation;
        return this;
    }

    public MasuGui fallbackType(FallbackType type) {
        this.fallbackType = type;
        return this;
    }

    public MasuGui onClose(Consumer<ServerPlayer> handler) {
        this.closeHandler = handler;
        return this;
    }

    public MasuGui add(GuiElement element) {
        this.elements.add(element);
        return this;
    }

    public GuiDefinition buildDefinition() {
        // Each call makes a new definition from the current list, so a definition already handed
        // out keeps the elements it was built with.
        return new GuiDefinition(guiId, title, width, height, elements, backgroundTexture)
                .withTheme(theme);
    }

    public void openFor(ServerPlayer player) {
        GuiSessionManager.runGuarded(player, "Opening GUI " + guiId, () -> openUnguarded(player));
    }

    private void openUnguarded(ServerPlayer player) {
        GuiDefinition definition = buildDefinition();

        GuiSession session = new GuiSession(player.m_142081_(), guiId, definition);

        for (GuiElement element : elements) {
            registerElementHandlers(session, element);
        }

        if (maxDistance > 0) {
            session.setOpenContext(player, maxDistance);
        }

        if (closeHandler != null) {
            session.setCloseHandler(closeHandler);
        }

        // The fallback is always set, as AUTO unless fallbackType was called, and null is passed
        // as the second argument.
        session.setFallback(fallbackType, null);

        GuiSessionManager.registerSession(session);
        GuiPresenter.present(player, session);
    }

    public void updateElement(String elementId, GuiElement newElement) {
        // Removes every element with that id and appends the new one, so the replaced element
        // moves to the end of the list; with no match it just adds the element. An open session
        // sees the change only after refreshFor.
        elements.removeIf(e -> e.id().equals(elementId));
        elements.add(newElement);
    }

    public void refreshFor(ServerPlayer player) {
        GuiSessionManager.runGuarded(player, "Refreshing GUI " + guiId, () -> refreshUnguarded(player));
    }

    private void refreshUnguarded(ServerPlayer player) {
        GuiSession session = GuiSessionManager.getSession(player.m_142081_()).orElse(null);
        // Does nothing when the player has no session or their session has a different gui id, so
        // a refresh never replaces another open GUI.
        if (session == null || !session.guiId().equals(guiId)) return;

        session.setDefinition(buildDefinition());
        // Handlers are cleared before the current elements are bound again, so the session does
        // not keep handlers of elements that have since been removed.
        session.clearElementHandlers();
        for (GuiElement element : elements) {
            registerElementHandlers(session, element);
        }

        GuiPresenter.present(player, session);
    }

    public static void closeFor(ServerPlayer player) {
        // Takes no gui id, so this call is not tied to any MasuGui instance.
        GuiPresenter.close(player);
    }

    /**
     * Style one player's boss bar, matched by the boss event's UUID.
     */
    public static void styleBossBar(ServerPlayer player, UUID bossEventId, BossBarStyle style) {
        // Styles are keyed by both the player's id and the boss event UUID, so one boss bar can be
        // styled differently for each player.
        BossBarStyles.registry()
                .set(player.m_142081_(), bossEventId, style);
    }

    public static void clearBossBarStyle(ServerPlayer player, UUID bossEventId) {
        BossBarStyles.registry()
                .clear(player.m_142081_(), bossEventId);
    }

    /** Show or hide every element assigned to the given {@code group} id. */
    public MasuGui setGroupVisible(String group, boolean visible) {
        // Compares with the group argument as the receiver, so elements without a group never
        // match. The change reaches an open session only after refreshFor.
        for (GuiElement e : elements) {
            if (group.equals(e.group())) e.visible(visible);
        }
        return this;
    }

    /** Run a cell-level visual feedback animation on an open GUI for the given player. */
    public void triggerCellAnimation(ServerPlayer player, String elementId, int cellIndex, String animationType, int color, long durationMs) {
        // Passes this GUI's id along with the player, as do the sound and reward effects below.
        GuiEffects.cellAnimation(player, guiId, elementId, cellIndex, animationType, color, durationMs);
    }

    /** Play a sound for the player in this GUI. */
    public void playSound(ServerPlayer player, String soundId, float volume, float pitch) {
        GuiEffects.sound(player, guiId, soundId, volume, pitch);
    }

    /** Show a reward reveal for the given item in this GUI. */
    public void showRewardReveal(ServerPlayer player, ItemStack item, String title, int color) {
        GuiEffects.rewardReveal(player, guiId, item, title, color);
    }

    private void registerElementHandlers(GuiSession session, GuiElement element) {
        // Binds into the session's shared handlers. openUnguarded and refreshUnguarded call this
        // for every element, in list order.
        ElementHandlerBinders.bind(element, session.sharedHandlers());
    }
}
