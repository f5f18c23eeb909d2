// Stand-in for Minecraft 1.18.2's StringTag: only the members this mod calls.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf. */
    public static StringTag m_129297_(String value) {
        if (value == null) {
            throw new NullPointerException("Null string not allowed");
        }
        return new StringTag(value);
    }

    String value() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag tag && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /** SNBT: the value in double quotes, with backslash and quote escaped. */
    @Override
    public String toString() {
        return quote(value);
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
