// Stand-in for Minecraft 1.20.1's ByteArrayTag: an NBT byte array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (byte value : data) {
            output.writeByte(value);
        }
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public Tag m_6426_() {
        return new ByteArrayTag(data.clone());
    }

    @Override
    public String m_7916_() {
        StringBuilder text = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            text.append(i == 0 ? "" : ",").append(data[i]).append("B");
        }
        return text.append("]").toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteArrayTag tag && Arrays.equals(tag.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
