/*
 * An editor diagnostic with severity, document, element id and message.
 */
package com.bralevo.masugui.protocol;

public record EditorProblem(Level level, EditorDocument document, String elementId, String message) {

    public enum Level {
        ERROR,
        WARNING,
        INFO
    }
}
