package com.bralevo.masugui.client.settings;

/** Whether our menus reach the screen, as opposed to opening as vanilla chests. */
public enum MenuMode {
    /**
     * VANILLA is the value that makes chooseMenus ask the server for vanilla menus.
     */
    ENHANCED,
    VANILLA
}
