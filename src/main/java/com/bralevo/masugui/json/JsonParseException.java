package com.bralevo.masugui.json;

/**
 * A GUI template that cannot be read: malformed JSON, a root value of the wrong kind, an element
 * without {@code type} or {@code id}, or an unknown element type. Unchecked, so parsers need no
 * throws clause; {@link JsonGui} catches it when opening a GUI.
 */
public class JsonParseException extends RuntimeException {

    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
