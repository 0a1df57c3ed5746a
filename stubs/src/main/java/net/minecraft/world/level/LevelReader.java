// Stand-in for Minecraft 1.20.1's LevelReader: chunk presence and block queries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends CollisionGetter {
    boolean m_7232_(int chunkX, int chunkZ);

    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    default boolean m_46832_(BlockPos from, BlockPos to) {
        if (to.m_123342_() < m_141937_() || from.m_123342_() >= m_151558_()) {
            return false;
        }
        for (int x = from.m_123341_() >> 4; x <= to.m_123341_() >> 4; x++) {
            for (int z = from.m_123343_() >> 4; z <= to.m_123343_() >> 4; z++) {
                if (!m_7232_(x, z)) {
                    return false;
                }
            }
        }
        return true;
    }

    default boolean m_46855_(AABB box) {
        for (int x = Mth.m_14107_(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = Mth.m_14107_(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = Mth.m_14107_(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    if (!m_8055_(new BlockPos(x, y, z)).m_60819_().m_76178_()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }
}
