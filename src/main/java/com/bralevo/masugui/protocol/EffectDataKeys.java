/*
 * Tag key names for effect payloads; GuiEffects stores each effect's values under these keys, so
 * anything reading those payloads must use the same strings.
 */
package com.bralevo.masugui.protocol;

public final class EffectDataKeys {

    public static final String ELEMENT_ID = "ElementId";
    public static final String CELL_INDEX = "CellIndex";
    public static final String ANIMATION = "Animation";
    public static final String COLOR = "Color";
    public static final String DURATION_MS = "DurationMs";
    public static final String SOUND = "Sound";
    public static final String VOLUME = "Volume";
    public static final String PITCH = "Pitch";
    public static final String ITEM = "Item";
    public static final String TITLE = "Title";

    /**
     * Holds only constants, so it cannot be instantiated.
     */
    private EffectDataKeys() {
    }
}
