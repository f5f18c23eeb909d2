// Stand-in for Minecraft 1.18.2's number tags (byte, int, long, float) and int array tag, in one class.
package net.minecraft.nbt;

import java.util.Arrays;

/** The value tags behind CompoundTag's putInt / putLong / putFloat / putBoolean / putUUID. */
final class NumericTag implements Tag {
    private final byte id;
    private final Number number;
    private final int[] ints;

    private NumericTag(byte id, Number number, int[] ints) {
        this.id = id;
        this.number = number;
        this.ints = ints;
    }

    static NumericTag ofByte(byte value) {
        return new NumericTag(TAG_BYTE, value, null);
    }

    static NumericTag ofInt(int value) {
        return new NumericTag(TAG_INT, value, null);
    }

    static NumericTag ofLong(long value) {
        return new NumericTag(TAG_LONG, value, null);
    }

    static NumericTag ofFloat(float value) {
        return new NumericTag(TAG_FLOAT, value, null);
    }

    static NumericTag ofInts(int[] values) {
        return new NumericTag(TAG_INT_ARRAY, null, values.clone());
    }

    boolean isNumber() {
        return number != null;
    }

    /** The number; null for an int array. */
    Number number() {
        return number;
    }

    /** The int array; null for a number. */
    int[] ints() {
        return ints;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public NumericTag m_6426_() {
        return ints == null ? this : ofInts(ints);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.id == id
                && (number != null ? number.equals(tag.number) : Arrays.equals(ints, tag.ints));
    }

    @Override
    public int hashCode() {
        return number != null ? number.hashCode() : Arrays.hashCode(ints);
    }

    /** SNBT: 1b, 5, 5L, 0.5f, [I;1,2]. */
    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> number + "b";
            case TAG_LONG -> number + "L";
            case TAG_FLOAT -> number + "f";
            case TAG_INT_ARRAY -> {
                StringBuilder text = new StringBuilder("[I;");
                for (int i = 0; i < ints.length; i++) {
                    text.append(i == 0 ? "" : ",").append(ints[i]);
                }
                yield text.append(']').toString();
            }
            default -> number.toString();
        };
    }
}
