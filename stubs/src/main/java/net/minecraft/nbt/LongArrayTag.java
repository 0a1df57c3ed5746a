// Stand-in for Minecraft 1.20.1's LongArrayTag: an NBT long array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] getAsLongArray() {
        return data;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (long value : data) {
            output.writeLong(value);
        }
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public Tag m_6426_() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public String m_7916_() {
        StringBuilder text = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) {
            text.append(i == 0 ? "" : ",").append(data[i]).append("L");
        }
        return text.append("]").toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongArrayTag tag && Arrays.equals(tag.data, data);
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
