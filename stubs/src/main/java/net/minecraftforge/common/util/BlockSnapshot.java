// Stand-in for Forge's BlockSnapshot: the state (and block entity data) at a position, to place-check and restore.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState block;
    private final CompoundTag nbt;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState block, CompoundTag nbt) {
        this.level = level;
        this.pos = pos.m_7949_();
        this.block = block;
        this.nbt = nbt;
    }

    /**
     * dim and flag are ignored here; Forge's snapshot keeps both.
     */
    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, int flag) {
        BlockEntity be = level.m_7702_(pos);
        return new BlockSnapshot(level, pos, level.m_8055_(pos), be == null ? null : be.m_187482_());
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getReplacedBlock() {
        return block;
    }

    public BlockState getCurrentBlock() {
        return level.m_8055_(pos);
    }

    public boolean restore(boolean force, boolean notifyNeighbors) {
        if (getCurrentBlock() != block && !force) {
            return false;
        }
        level.m_7731_(pos, block, notifyNeighbors ? 3 : 2);
        BlockEntity be = nbt == null ? null : level.m_7702_(pos);
        if (be != null) {
            be.m_142466_(nbt);
            be.m_6596_();
        }
        return true;
    }
}
