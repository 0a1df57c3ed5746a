// Stand-in for Minecraft 1.20.1's WorldBorder: a square border around a centre (vanilla default size).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private final double centerX = 0;
    private final double centerZ = 0;
    /**
     * Centre and size are fixed; Minecraft's border can be moved and resized.
     */
    private final double size = 5.999997E7;

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > getMinX() && pos.m_123341_() < getMaxX()
                && pos.m_123343_() + 1 > getMinZ() && pos.m_123343_() < getMaxZ();
    }

    public boolean m_61935_(AABB box) {
        return box.f_82291_ > getMinX() && box.f_82288_ < getMaxX() && box.f_82293_ > getMinZ() && box.f_82290_ < getMaxZ();
    }

    private double getMinX() {
        return centerX - size / 2;
    }

    private double getMaxX() {
        return centerX + size / 2;
    }

    private double getMinZ() {
        return centerZ - size / 2;
    }

    private double getMaxZ() {
        return centerZ + size / 2;
    }
}
