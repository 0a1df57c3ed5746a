// Stand-in for Minecraft 1.20.1's FenceGateBlock: facing and open states; a closed gate collides up to 1.5 blocks, an open one not at all.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceGateBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public FenceGateBlock(BlockBehaviour.Properties properties, WoodType type) {
        // The WoodType is ignored; vanilla takes the gate's open and close sounds from it.
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(FACING, Direction.NORTH).m_61124_(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING and OPEN exist, whereas vanilla gates also have POWERED and IN_WALL, the
        // latter lowering both shapes.
        builder.add(FACING, OPEN);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_61143_(FACING).m_122434_() == Direction.Axis.X ? box(6, 0, 0, 10, 16, 16) : box(0, 0, 6, 16, 16, 10);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_61143_(OPEN)) {
            return Shapes.empty();
        }
        return state.m_61143_(FACING).m_122434_() == Direction.Axis.X ? box(6, 0, 0, 10, 24, 16) : box(0, 0, 6, 16, 24, 10);
    }
}
