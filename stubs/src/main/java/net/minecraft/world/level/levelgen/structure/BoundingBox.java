// Stand-in for Minecraft 1.20.1's BoundingBox: an inclusive integer box of block positions.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public boolean m_71051_(Vec3i pos) {
        return pos.m_123341_() >= minX && pos.m_123341_() <= maxX && pos.m_123342_() >= minY && pos.m_123342_() <= maxY
                && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
    }
}
