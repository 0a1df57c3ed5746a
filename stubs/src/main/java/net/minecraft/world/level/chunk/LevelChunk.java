// Stand-in for Minecraft 1.20.1's LevelChunk: a loaded chunk of a level; its sections read the level's blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final LevelChunkSection[] sections;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        this.sections = new LevelChunkSection[level.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection(level, pos, level.m_151568_(i));
        }
    }

    @Override
    public LevelChunkSection[] m_7103_() {
        return sections;
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int m_141937_() {
        return level.m_141937_();
    }
}
