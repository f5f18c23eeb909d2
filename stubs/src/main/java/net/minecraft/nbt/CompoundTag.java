// Stand-in for Minecraft 1.18.2's CompoundTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

/** Named tags. Getters of absent keys (or keys of another type) give the zero value, as the game does. */
public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    private final Map<String, Tag> tags = new TreeMap<>();

    /** The entries in key order, for NbtIo. */
    Map<String, Tag> entries() {
        return tags;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /** put; returns the tag the key held before, or null. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) {
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, tag);
    }

    /** putBoolean (stored as a byte 0/1). */
    public void m_128379_(String key, boolean value) {
        tags.put(key, NumericTag.ofByte((byte) (value ? 1 : 0)));
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        tags.put(key, NumericTag.ofInt(value));
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        tags.put(key, NumericTag.ofLong(value));
    }

    /** putFloat. */
    public void m_128350_(String key, float value) {
        tags.put(key, NumericTag.ofFloat(value));
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putUUID: stored as an int array of four. */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, NumericTag.ofInts(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** contains. */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains with a type id; 99 accepts any number type. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.getId() == type
                || type == TAG_ANY_NUMERIC && tag instanceof NumericTag numeric && numeric.isNumber();
    }

    /** hasUUID: an int array of four under the key. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof NumericTag numeric && numeric.ints() != null && numeric.ints().length == 4;
    }

    /** getUUID. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag under " + key + ", got " + tags.get(key));
        }
        int[] ints = ((NumericTag) tags.get(key)).ints();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag numeric && numeric.isNumber() ? numeric.number() : 0;
    }

    /** getInt. */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getLong. */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getFloat. */
    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    /** getBoolean: a non-zero byte. */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    /** getString; "" when absent. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag string ? string.value() : "";
    }

    /** getCompound; a new empty (unstored) compound when absent. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /** getList: the stored list when its elements have the type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /** remove. */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** isEmpty. */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** copy: deep. */
    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** SNBT, keys in sorted order: {Count:1b,id:"minecraft:paper"}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            String key = entry.getKey();
            text.append(PLAIN_KEY.matcher(key).matches() ? key : StringTag.quote(key)).append(':').append(entry.getValue());
        }
        return text.append('}').toString();
    }
}
