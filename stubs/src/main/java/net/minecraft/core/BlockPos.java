// Stand-in for Minecraft 1.20.1's BlockPos: an integer block position (immutable, plus MutableBlockPos).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    public static BlockPos m_274446_(Position pos) {
        return m_274561_(pos.x(), pos.y(), pos.z());
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | (long) y & 0xFFFL | ((long) z & 0x3FFFFFFL) << 12;
    }

    public long m_121878_() {
        return asLong(m_123341_(), m_123342_(), m_123343_());
    }

    /**
     * Minecraft's version of this method lazily yields one reused mutable position, so callers
     * must copy each one, and it walks x, then y, then z; this stub builds a list of separate
     * immutable positions in x, z, y order.
     */
    public static Iterable<BlockPos> m_121940_(BlockPos first, BlockPos second) {
        int minX = Math.min(first.m_123341_(), second.m_123341_());
        int minY = Math.min(first.m_123342_(), second.m_123342_());
        int minZ = Math.min(first.m_123343_(), second.m_123343_());
        int maxX = Math.max(first.m_123341_(), second.m_123341_());
        int maxY = Math.max(first.m_123342_(), second.m_123342_());
        int maxZ = Math.max(first.m_123343_(), second.m_123343_());
        List<BlockPos> positions = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions;
    }

    public Vec3 m_252807_() {
        return Vec3.m_82512_(this);
    }

    public BlockPos m_7949_() {
        return this;
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this
                : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_121955_(Vec3i other) {
        return m_7918_(other.m_123341_(), other.m_123342_(), other.m_123343_());
    }

    public BlockPos m_121996_(Vec3i other) {
        return m_7918_(-other.m_123341_(), -other.m_123342_(), -other.m_123343_());
    }

    public BlockPos m_7494_() {
        return m_5484_(Direction.UP, 1);
    }

    public BlockPos m_7495_() {
        return m_5484_(Direction.DOWN, 1);
    }

    public BlockPos m_121945_(Direction direction) {
        return m_5484_(direction, 1);
    }

    public BlockPos m_5484_(Direction direction, int distance) {
        return m_7918_(direction.m_122429_() * distance, direction.getStepY() * distance, direction.m_122431_() * distance);
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            setXYZ(x, y, z);
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(this);
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }
    }
}
