// Stand-in for Minecraft 1.20.1's LevelChunkSection: a 16x16x16 view of the level's blocks.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final BlockPos origin;

    LevelChunkSection(Level level, ChunkPos chunk, int sectionY) {
        this.level = level;
        this.origin = new BlockPos(chunk.x << 4, sectionY << 4, chunk.z << 4);
    }

    public BlockState m_62982_(int x, int y, int z) {
        // Reads the level at origin plus offset; Minecraft reads the section's own palette
        // storage.
        return level.m_8055_(origin.m_7918_(x, y, z));
    }

    public boolean m_63002_(Predicate<BlockState> predicate) {
        return level.sectionMayHave(origin, predicate);
    }
}
