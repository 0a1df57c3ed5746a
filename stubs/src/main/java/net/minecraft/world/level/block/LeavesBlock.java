// Stand-in for Minecraft 1.20.1's LeavesBlock: distance, persistent and waterlogged states (leaves do not decay in this stand-in: blocks have no random ticks).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
    public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
    public static final BooleanProperty f_54419_ = BlockStateProperties.PERSISTENT;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().m_61124_(DISTANCE, 7).m_61124_(f_54419_, false)
                .m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // DISTANCE is never recomputed from nearby logs, unlike vanilla, which updates it when
        // neighbours change.
        builder.add(DISTANCE, f_54419_, WATERLOGGED);
    }
}
