// Stand-in for Minecraft 1.20.1's FenceBlock: a fence post (fences never connect here, see Level) that collides up to 1.5 blocks like vanilla.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceBlock extends Block {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only WATERLOGGED is registered, whereas vanilla fences also have north, east, south and
        // west connection properties that widen the shape.
        builder.add(WATERLOGGED);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return box(6, 0, 6, 10, 16, 10);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return box(6, 0, 6, 10, 24, 10);
    }
}
