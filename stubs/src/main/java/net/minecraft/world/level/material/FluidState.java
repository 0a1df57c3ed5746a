// Stand-in for Minecraft 1.20.1's FluidState: no fluid, or a still source of water or lava (fluids do not flow in this stand-in).
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(() -> Blocks.f_50016_);
    public static final FluidState WATER = new FluidState(() -> Blocks.f_49990_);
    public static final FluidState LAVA = new FluidState(() -> Blocks.f_49991_);

    private final Supplier<Block> block;

    private FluidState(Supplier<Block> block) {
        this.block = block;
    }

    public boolean m_76178_() {
        return this == EMPTY;
    }

    public BlockState m_76188_() {
        return block.get().m_49966_();
    }
}
