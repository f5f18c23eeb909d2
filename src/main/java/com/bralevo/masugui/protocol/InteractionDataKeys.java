/*
 * Tag key names for interaction payloads; ElementHandlers checks which of these keys are present
 * to choose a handler, then reads that handler's argument from the payload.
 */
package com.bralevo.masugui.protocol;

public final class InteractionDataKeys {

    public static final String INDEX = "Index";

    public static final String CHECKED = "Checked";

    public static final String SLIDER_VALUE = "SliderValue";

    public static final String VALUE = "Value";
    public static final String SUBMIT = "Submit";

    public static final String BUTTON = "Button";
    public static final String CLICK_TYPE = "ClickType";

    /**
     * ElementHandlers reads the scroll direction with the literal "Direction" rather than this
     * constant, so the two strings must stay equal.
     */
    public static final String DIRECTION = "Direction";

    public static final String STEP = "Step";

    public static final String CYCLE_COUNT = "CycleCount";

    public static final String CYCLE_CURRENT = "CycleCurrent";

    private InteractionDataKeys() {
    }
}
