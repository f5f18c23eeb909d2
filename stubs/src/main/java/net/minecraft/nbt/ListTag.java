// Stand-in for Minecraft 1.18.2's ListTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type. Index getters out of range or of another type give the zero value. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> tags = new ArrayList<>();
    private byte elementType;

    /** The type id of the elements; 0 while the list is empty. */
    byte elementType() {
        return tags.isEmpty() ? 0 : elementType;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public Tag get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag);
        return tags.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        tags.add(index, tag);
        elementType = tag.getId();
    }

    @Override
    public Tag remove(int index) {
        return tags.remove(index);
    }

    private void checkType(Tag tag) {
        if (tag == null) {
            throw new NullPointerException("Null tag in a ListTag");
        }
        if (!tags.isEmpty() && tag.getId() != elementType) {
            throw new UnsupportedOperationException(
                    "Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
    }

    /** getCompound. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < tags.size() && tags.get(index) instanceof CompoundTag compound
                ? compound : new CompoundTag();
    }

    /** getString: a string element's value, another element's SNBT, "" out of range. */
    public String m_128778_(int index) {
        if (index < 0 || index >= tags.size()) {
            return "";
        }
        Tag tag = tags.get(index);
        return tag instanceof StringTag string ? string.value() : tag.toString();
    }

    /** copy: deep. */
    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : tags) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    /** SNBT: [a,b]. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < tags.size(); i++) {
            text.append(i == 0 ? "" : ",").append(tags.get(i));
        }
        return text.append(']').toString();
    }
}
