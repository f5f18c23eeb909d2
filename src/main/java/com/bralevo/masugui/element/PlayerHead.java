/*
 * Describes a square player-head element identified by an optional UUID, a name and an optional
 * skin URL, and keeps its size equal to its width and height. writeElementData writes the UUID
 * only when it is set and the skin URL only when it is non-empty. fromNbt rebuilds the head
 * through the sized constructor and uses 16 when the tag has no Size entry.
 */
package com.bralevo.masugui.element;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Player head element, described by a player UUID, a name and an optional
 * skin URL.
 */
public final class PlayerHead extends GuiElement {

    /** Player UUID (may be null). */
    private UUID playerUuid;

    /** Player name. */
    private String playerName = "";

    /**
     * Custom skin texture URL; empty when unset and then not written to NBT.
     */
    private String skinUrl = "";

    /** Rendered size in pixels. */
    private int size = 16;

    public PlayerHead(final String id, final int x, final int y) {
        super(id, x, y, 16, 16);
    }

    public PlayerHead(final String id, final int x, final int y, final int size) {
        // Width and height both come from size, so the element box stays square.
        super(id, x, y, size, size);
        this.size = size;
    }

    public PlayerHead playerUuid(final UUID uuid) {
        this.playerUuid = uuid;
        return this;
    }

    public PlayerHead playerName(final String name) {
        this.playerName = name;
        return this;
    }

    public PlayerHead skinUrl(final String url) {
        this.skinUrl = url;
        return this;
    }

    public PlayerHead size(final int size) {
        this.size = size;
        // Changing the size also updates the stored width and height, keeping the box square and
        // equal to the rendered size.
        this.width = size;
        this.height = size;
        return this;
    }

    public UUID playerUuid() { return this.playerUuid; }
    public String playerName() { return this.playerName; }
    public String skinUrl() { return this.skinUrl; }
    public int size() { return this.size; }

    @Override
    public ElementType getType() {
        return ElementType.PLAYER_HEAD;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        if (this.playerUuid != null) {
            tag.m_128362_("PlayerUUID", this.playerUuid);
        }
        tag.m_128359_("PlayerName", this.playerName);
        // A null URL and an empty URL are both left out of the tag.
        if (this.skinUrl != null && !this.skinUrl.isEmpty()) {
            tag.m_128359_("SkinUrl", this.skinUrl);
        }
        tag.m_128405_("Size", this.size);
    }

    public static PlayerHead fromNbt(final String id, final CompoundTag tag) {
        final int size = tag.m_128441_("Size") ? tag.m_128451_("Size") : 16;
        final PlayerHead head = new PlayerHead(id, tag.m_128451_("X"), tag.m_128451_("Y"), size);
        // The UUID stays null when the head was written without one.
        if (tag.m_128403_("PlayerUUID")) {
            head.playerUuid = tag.m_128342_("PlayerUUID");
        }
        head.playerName = tag.m_128461_("PlayerName");
        head.skinUrl = tag.m_128461_("SkinUrl");
        return head;
    }
}
