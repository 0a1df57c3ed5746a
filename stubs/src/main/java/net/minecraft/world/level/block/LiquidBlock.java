// Stand-in for Minecraft 1.20.1's LiquidBlock: the block form of a still fluid source.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    private final FluidState fluid;

    public LiquidBlock(FluidState fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    /**
     * Gives the same fluid for every state, whereas vanilla derives it from a LEVEL property this
     * class lacks.
     */
    @Override
    public FluidState getFluidState(BlockState state) {
        return fluid;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.empty();
    }
}
