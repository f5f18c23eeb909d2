package com.bralevo.masugui.fallback;

/**
 * Marker for menus opened by masugui.
 */
public interface MasuGuiMenu {
}
