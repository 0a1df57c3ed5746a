// Stand-in for Minecraft 1.20.1's StringTag: an NBT string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeUTF(data);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return data;
    }

    /**
     * Always uses double quotes; Minecraft uses single quotes when a double quote appears first.
     */
    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag tag && tag.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return quote(data);
    }
}
