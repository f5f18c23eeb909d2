// Stand-in for Minecraft 1.18.2's LerpingBossEvent: the client's copy of a boss bar (id, name, progress, colour, overlay).
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    /** Host: the client's copy of a boss bar, with its progress as last sent (no easing here). */
    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
        this.progress = progress;
    }
}
