// Stand-in for Minecraft 1.20.1's Block: state definition, default state, destroy/drop behaviour (a block drops its own item unless it has no loot table) and Forge's block hooks the project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public float m_7325_() {
        return explosionResistance;
    }

    @Override
    public Item m_5456_() {
        return BuiltInRegistries.ITEM.get(BuiltInRegistries.f_256975_.getKey(this));
    }

    public void m_6786_(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity,
            ItemStack tool) {
        // Minecraft's version also awards the block-mined statistic and adds food exhaustion to
        // the player before dropping; here only the drop happens.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
            Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel && state.m_60734_().drops) {
            ItemStack stack = new ItemStack(state.m_60734_());
            if (!stack.m_41619_()) {
                Vec3 at = Vec3.m_82512_(pos);
                ItemEntity item = new ItemEntity(level, at.f_82479_, at.f_82480_, at.f_82481_, stack);
                level.m_7967_(item);
            }
        }
    }

    public void m_49805_(ServerLevel level, BlockPos pos, int amount) {
        // Minecraft pops experience only when the block-drops game rule is on; this stub always
        // does.
        ExperienceOrb.m_147082_(level, Vec3.m_82512_(pos), amount);
    }

    public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
        return 0;
    }

    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest,
            FluidState fluid) {
        // Forge's default first calls playerWillDestroy on the block; this stub skips that call
        // and only replaces the block with the fluid's block.
        return level.m_7731_(pos, fluid.m_76188_(), level.f_46443_ ? 11 : 3);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.getKey(this) + "}";
    }
}
