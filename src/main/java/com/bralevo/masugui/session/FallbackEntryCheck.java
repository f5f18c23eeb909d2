package com.bralevo.masugui.session;

import com.bralevo.masugui.fallback.EntryKey;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reports whether a fallback entry is still displayed for the given element and entry index.
 */
@FunctionalInterface
public interface FallbackEntryCheck {

    boolean stillShown(ServerPlayer player, String elementId, int entryIndex, EntryKey entryKey);
}
