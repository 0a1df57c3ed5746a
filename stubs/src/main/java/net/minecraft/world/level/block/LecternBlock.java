// Stand-in for Minecraft 1.20.1's LecternBlock: facing and has-book states and a LecternBlockEntity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LecternBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty f_54467_ = BlockStateProperties.HAS_BOOK;

    public LecternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(FACING, Direction.NORTH).m_61124_(f_54467_, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing and the book flag exist, whereas vanilla lecterns also have POWERED.
        builder.add(FACING, f_54467_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LecternBlockEntity(pos, state);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        // The shape is the same for every facing, whereas vanilla adds a facing-dependent slanted
        // top and gives its collision a flat top plate.
        return Shapes.or(box(0, 0, 0, 16, 2, 16), box(4, 2, 4, 12, 14, 12));
    }
}
