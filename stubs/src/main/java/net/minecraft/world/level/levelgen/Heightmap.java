// Stand-in for Minecraft 1.20.1's Heightmap: the heightmap kinds, each a test of which blocks count as the top.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE(state -> !state.m_60795_()),
        MOTION_BLOCKING(state -> state.blocksMotion() || !state.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(state -> (state.blocksMotion() || !state.m_60819_().m_76178_())
                && !(state.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        public Predicate<BlockState> isOpaque() {
            return opaque;
        }
    }
}
