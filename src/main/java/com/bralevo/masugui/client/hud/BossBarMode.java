package com.bralevo.masugui.client.hud;

/** Client presentation preference for boss bars. */
public enum BossBarMode {
    /**
     * ENHANCED draws plates for known layouts. VANILLA leaves every boss row untouched.
     */
    ENHANCED,
    VANILLA;
}
