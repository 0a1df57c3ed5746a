// Stand-in for Minecraft 1.20.1's ChunkPos: a 16x16 column's coordinates, packable into a long.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public static int m_45592_(long packed) {
        return (int) (packed & 0xFFFFFFFFL);
    }

    public static int m_45602_(long packed) {
        return (int) (packed >>> 32 & 0xFFFFFFFFL);
    }

    public long m_45588_() {
        return asLong(x, z);
    }

    public BlockPos m_45615_() {
        return new BlockPos(x << 4, 0, z << 4);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos pos && pos.x == x && pos.z == z;
    }

    @Override
    public int hashCode() {
        // Vanilla mixes x and z with its own formula; this hash differs but still agrees with
        // equals.
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
