// Stand-in for Minecraft 1.18.2's NbtIo: a binary form of a compound, of this host's own (type byte, then payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Used by FriendlyByteBuf to write NBT to a buffer and read it back. */
public final class NbtIo {
    private NbtIo() {
    }

    /**
     * Writes only the compound's payload, where the game's NbtIo.write first writes the root's
     * type byte and an empty name and encodes strings with writeUTF, so the two binary forms
     * differ.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        writePayload(tag, out);
    }

    /**
     * Expects a bare compound payload with no leading type byte or name, which matches write here
     * but not the game's read.
     */
    public static CompoundTag read(DataInput in) throws IOException {
        return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (Map.Entry<String, Tag> entry : compound.entries().entrySet()) {
                out.writeByte(entry.getValue().getId());
                writeString(entry.getKey(), out);
                writePayload(entry.getValue(), out);
            }
            out.writeByte(0);
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.elementType());
            out.writeInt(list.size());
            for (Tag element : list) {
                writePayload(element, out);
            }
        } else if (tag instanceof StringTag string) {
            writeString(string.value(), out);
        } else {
            NumericTag value = (NumericTag) tag;
            switch (value.getId()) {
                case Tag.TAG_BYTE -> out.writeByte(value.number().byteValue());
                case Tag.TAG_INT -> out.writeInt(value.number().intValue());
                case Tag.TAG_LONG -> out.writeLong(value.number().longValue());
                case Tag.TAG_FLOAT -> out.writeFloat(value.number().floatValue());
                default -> {
                    out.writeInt(value.ints().length);
                    for (int i : value.ints()) {
                        out.writeInt(i);
                    }
                }
            }
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("NBT nested too deeply");
        }
        switch (type) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte entryType = in.readByte(); entryType != 0; entryType = in.readByte()) {
                    String key = readString(in);
                    compound.m_128365_(key, readPayload(entryType, in, depth + 1));
                }
                return compound;
            }
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in, depth + 1));
                }
                return list;
            }
            case Tag.TAG_STRING -> {
                return StringTag.m_129297_(readString(in));
            }
            case Tag.TAG_BYTE -> {
                return NumericTag.ofByte(in.readByte());
            }
            case Tag.TAG_INT -> {
                return NumericTag.ofInt(in.readInt());
            }
            case Tag.TAG_LONG -> {
                return NumericTag.ofLong(in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                return NumericTag.ofFloat(in.readFloat());
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = in.readInt();
                }
                return NumericTag.ofInts(ints);
            }
            // Short, double, byte array and long array tags, which the game reads, fail here as
            // unknown types.
            default -> throw new IOException("Unknown NBT type " + type);
        }
    }

    /** Length-prefixed UTF-8, so strings longer than DataOutput.writeUTF's 64 KiB fit. */
    private static void writeString(String text, DataOutput out) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInput in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
