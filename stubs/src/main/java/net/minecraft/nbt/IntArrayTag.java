// Stand-in for Minecraft 1.20.1's IntArrayTag: an NBT int array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int value : data) {
            output.writeInt(value);
        }
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public String m_7916_() {
        StringBuilder text = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            text.append(i == 0 ? "" : ",").append(data[i]).append("");
        }
        return text.append("]").toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(tag.data, data);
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
