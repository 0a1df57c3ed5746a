// Stand-in for Minecraft 1.20.1's LevelWriter: placing and destroying blocks, adding entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft);

    default boolean m_46953_(BlockPos pos, boolean dropBlock, Entity entity) {
        return destroyBlock(pos, dropBlock, entity, 512);
    }

    default boolean m_7967_(Entity entity) {
        return false;
    }
}
