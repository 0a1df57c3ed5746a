// Stand-in for Minecraft 1.20.1's NbtIo: binary NBT read/write, gzip-compressed or plain. Every read of a
// root compound goes through m_128934_ (the project's mixin hooks it).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            return readCompressed(input);
        }
    }

    public static CompoundTag readCompressed(InputStream input) throws IOException {
        return m_128934_(new DataInputStream(new BufferedInputStream(new GZIPInputStream(input))), NbtAccounter.UNLIMITED);
    }

    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            writeCompressed(tag, output);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream output) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(output)));
        write(tag, data);
        data.close();
    }

    public static CompoundTag m_128934_(DataInput input, NbtAccounter accounter) throws IOException {
        byte type = input.readByte();
        // Rejects a non-compound root before reading its name; Minecraft reads the whole root tag
        // first and then throws this.
        if (type != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        input.readUTF();
        // Payload read errors surface as IOException here; Minecraft wraps them in a
        // ReportedException crash report.
        return (CompoundTag) readPayload(type, input, 0, accounter);
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        output.writeUTF("");
        tag.write(output);
    }

    private static Tag readPayload(byte type, DataInput input, int depth, NbtAccounter accounter) throws IOException {
        if (depth > 512) {
            throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        switch (type) {
            case Tag.TAG_BYTE:
                accounter.accountBytes(9);
                return ByteTag.valueOf(input.readByte());
            case Tag.TAG_SHORT:
                accounter.accountBytes(10);
                return ShortTag.valueOf(input.readShort());
            case Tag.TAG_INT:
                accounter.accountBytes(12);
                return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG:
                accounter.accountBytes(16);
                return LongTag.valueOf(input.readLong());
            case Tag.TAG_FLOAT:
                accounter.accountBytes(12);
                return FloatTag.valueOf(input.readFloat());
            case Tag.TAG_DOUBLE:
                accounter.accountBytes(16);
                return DoubleTag.valueOf(input.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] data = new byte[input.readInt()];
                accounter.accountBytes(24 + data.length);
                input.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_STRING: {
                String data = input.readUTF();
                accounter.accountBytes(36 + 2L * data.length());
                return StringTag.m_129297_(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                int length = input.readInt();
                // Unlike Minecraft, a list with element type 0 and a nonzero length is not
                // rejected here; its first element fails in the default case instead.
                accounter.accountBytes(37 + 4L * length);
                ListTag list = new ListTag();
                for (int i = 0; i < length; i++) {
                    list.add(readPayload(elementType, input, depth + 1, accounter));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                accounter.accountBytes(48);
                CompoundTag compound = new CompoundTag();
                byte childType;
                while ((childType = input.readByte()) != Tag.TAG_END) {
                    String key = input.readUTF();
                    accounter.accountBytes(36 + 2L * key.length());
                    compound.m_128365_(key, readPayload(childType, input, depth + 1, accounter));
                }
                return compound;
            }
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[input.readInt()];
                accounter.accountBytes(24 + 4L * data.length);
                for (int i = 0; i < data.length; i++) {
                    data[i] = input.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] data = new long[input.readInt()];
                accounter.accountBytes(24 + 8L * data.length);
                for (int i = 0; i < data.length; i++) {
                    data[i] = input.readLong();
                }
                return new LongArrayTag(data);
            }
            default:
                throw new IOException("Invalid tag id: " + type);
        }
    }
}
