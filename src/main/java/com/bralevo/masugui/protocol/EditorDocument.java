/*
 * Names the three documents an editor problem can refer to.
 */
package com.bralevo.masugui.protocol;

public enum EditorDocument {
    GUI,
    ENHANCED,
    FALLBACK
}
