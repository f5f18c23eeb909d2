package com.bralevo.masugui.element;

/**
 * Element whose content can scroll.
 */
public interface Scrollable {

    /**
     * Greatest useful scroll offset (0 when the content already fits).
     */
    int maxScroll();
}
