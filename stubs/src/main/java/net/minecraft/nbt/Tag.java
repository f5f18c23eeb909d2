// Stand-in for Minecraft 1.18.2's Tag: the common type of the NBT values this mod stores.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Asks {@code m_128425_} for any number type. */
    int TAG_ANY_NUMERIC = 99;

    /** The NBT type id (10 compound, 8 string, 9 list, ...). */
    byte getId();

    /** copy: a deep copy. */
    Tag m_6426_();
}
