// Stand-in for LWJGL's GLFW: the key codes this mod names (GLFW's own values) and no-op cursor calls.
package org.lwjgl.glfw;

public final class GLFW {
    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_MINUS = 45;
    public static final int GLFW_KEY_0 = 48;
    public static final int GLFW_KEY_1 = 49;
    public static final int GLFW_KEY_2 = 50;
    public static final int GLFW_KEY_3 = 51;
    public static final int GLFW_KEY_EQUAL = 61;
    public static final int GLFW_KEY_C = 67;
    public static final int GLFW_KEY_D = 68;
    public static final int GLFW_KEY_G = 71;
    public static final int GLFW_KEY_S = 83;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_Y = 89;
    public static final int GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_TAB = 258;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_DELETE = 261;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_DOWN = 264;
    public static final int GLFW_KEY_UP = 265;
    public static final int GLFW_KEY_PAGE_UP = 266;
    public static final int GLFW_KEY_PAGE_DOWN = 267;
    public static final int GLFW_KEY_KP_ENTER = 335;

    private GLFW() {
    }

    /** There is no window here: the arrays are left as they are. */
    public static void glfwGetCursorPos(long window, double[] x, double[] y) {
    }

    /** There is no window here: nothing moves. */
    public static void glfwSetCursorPos(long window, double x, double y) {
    }
}
