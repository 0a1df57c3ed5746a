// Stand-in for Minecraft 1.20.1's DoubleTag: an NBT double.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /**
     * New tag each call; Minecraft reuses one shared tag for zero.
     */
    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeDouble(data);
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public String m_7916_() {
        return data + "d";
    }
}
