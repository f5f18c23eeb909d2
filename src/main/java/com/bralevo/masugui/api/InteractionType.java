/*
 * Names the kinds of player interaction as plain constants carrying no data.
 */
package com.bralevo.masugui.api;

public enum InteractionType {
    CLICK,
    TEXT_INPUT,
    SCROLL,
    CLOSE
}
