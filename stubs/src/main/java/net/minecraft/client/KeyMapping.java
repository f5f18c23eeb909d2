// Stand-in for Minecraft 1.18.2's KeyMapping: a named key bound to one key code.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int keyCode;

    public KeyMapping(String name, int keyCode) {
        this.name = name;
        this.keyCode = keyCode;
    }

    /** matches: whether a key press is this binding's key. */
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }

    @Override
    public String toString() {
        return name;
    }
}
