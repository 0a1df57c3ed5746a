// Stand-in for Minecraft 1.20.1's LongTag: an NBT long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    /**
     * Always new here; Minecraft caches tags from -128 to 1024.
     */
    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(data);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public String m_7916_() {
        return data + "L";
    }
}
