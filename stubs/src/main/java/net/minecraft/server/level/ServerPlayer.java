// Stand-in for Minecraft 1.18.2's ServerPlayer: a logged-in player with its server, dimension,
// permission level, the chat it receives, the menu it has open and the boss bars it sees; only the
// members this mod calls, plus plain host-facing ones.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private ServerLevel level;
    private int permissionLevel;
    private final List<Component> chat = new ArrayList<>();
    /** Kept by ServerBossEvent's add / remove. */
    final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();
    private int containerCounter;
    @Nullable
    private Component menuTitle;

    /** A player in the overworld with permission level 0. */
    public ServerPlayer(MinecraftServer server, UUID id, String name) {
        super(new GameProfile(id, name));
        this.server = server;
        this.level = server.getLevel(Level.OVERWORLD);
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public ServerLevel m_183503_() {
        return level;
    }

    /** Whether the player's permission level is at least this (2: operator commands). */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** Shows a message to the player (in chat, or above the hotbar when actionBar): recorded as received. */
    public void m_5661_(Component message, boolean actionBar) {
        chat.add(message);
    }

    /** Every message the player received, oldest first. */
    public List<Component> chat() {
        return Collections.unmodifiableList(chat);
    }

    /** The boss bars shown to the player. */
    public List<ServerBossEvent> bossEvents() {
        return List.copyOf(bossEvents);
    }

    /**
     * Opens a menu: closes the one open, builds the new one through the provider with the next
     * container id (1 to 100, cycling) and makes it the open menu.
     */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (f_36096_ != f_36095_) {
            m_6915_();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        menuTitle = provider.m_5446_();
        f_36096_ = menu;
        // The open-screen packet: the in-process client's screen gives way to the container's.
        if (net.minecraftforge.network.NetworkRegistry.getLocalClientPlayer() == this) {
            net.minecraft.client.Minecraft.m_91087_().m_91152_(null);
        }
        return OptionalInt.of(containerCounter);
    }

    /** The title of the open menu; null when only the inventory is open. */
    @Nullable
    public Component menuTitle() {
        return menuTitle;
    }

    /** Closes the open menu (its m_6877_ runs) and goes back to the inventory. */
    public void m_6915_() {
        AbstractContainerMenu closing = f_36096_;
        closing.m_6877_(this);
        if (f_36096_ == closing) {
            f_36096_ = f_36095_;
            menuTitle = null;
        }
    }

    /** A slot click from the client, as the server handles it, then the changes go out. */
    public void clickSlot(int slotId, int button, ClickType clickType) {
        AbstractContainerMenu menu = f_36096_;
        if (menu.m_6875_(this)) {
            menu.m_150399_(slotId, button, clickType, this);
            menu.m_38946_();
        }
    }

    /** The text typed into an open anvil's name field. */
    public void renameItem(String name) {
        if (f_36096_ instanceof AnvilMenu anvil) {
            anvil.m_39020_(name);
        }
    }

    /** One tick: a menu the player may no longer use is closed. */
    public void tick() {
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) {
            m_6915_();
        }
    }
}
