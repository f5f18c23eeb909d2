package com.bralevo.masugui.api;

import net.minecraft.server.level.ServerPlayer;

/**
 * Called per step with the step index and whether it is the last one.
 */
@FunctionalInterface
public interface StepHandler {
    /**
     * Invoked once per step for the given player; isLast marks the final one.
     */
    void step(ServerPlayer player, int stepIndex, boolean isLast);
}
