// Stand-in for Minecraft 1.20.1's StairBlock: facing, half and waterlogged states with a stair-shaped box pair (the base state only matters for vanilla's client effects, so it is not kept).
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public StairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(f_56841_, Direction.NORTH)
                .m_61124_(HALF, Half.BOTTOM).m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // There is no SHAPE property, so unlike vanilla stairs these never form inner or outer
        // corners and always keep the straight step below.
        builder.add(f_56841_, HALF, WATERLOGGED);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        boolean top = state.m_61143_(HALF) == Half.TOP;
        VoxelShape slab = top ? box(0, 8, 0, 16, 16, 16) : box(0, 0, 0, 16, 8, 16);
        double y1 = top ? 0 : 8;
        VoxelShape step = switch (state.m_61143_(f_56841_)) {
            case SOUTH -> box(0, y1, 8, 16, y1 + 8, 16);
            case WEST -> box(0, y1, 0, 8, y1 + 8, 16);
            case EAST -> box(8, y1, 0, 16, y1 + 8, 16);
            default -> box(0, y1, 0, 16, y1 + 8, 8);
        };
        return Shapes.or(slab, step);
    }
}
