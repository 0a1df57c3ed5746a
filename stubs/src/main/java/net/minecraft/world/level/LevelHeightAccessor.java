// Stand-in for Minecraft 1.20.1's LevelHeightAccessor: the vertical extent of a level and its 16-high sections.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getHeight();

    int m_141937_();

    default int m_151558_() {
        return m_141937_() + getHeight();
    }

    default int getSectionsCount() {
        return getHeight() >> 4;
    }

    default int m_151568_(int sectionIndex) {
        return (m_141937_() >> 4) + sectionIndex;
    }

    default boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }
}
