// Stand-in for Minecraft 1.20.1's BlockBehaviour: block properties (Properties), the overridable per-state behaviour of a block, and BlockStateBase, the state side that forwards to its block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import standin.Tags;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean drops;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.drops = properties.drops;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.air ? Shapes.empty() : Shapes.block(); // air has no outline (vanilla AirBlock)
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return hasCollision ? getShape(state, level, pos) : Shapes.empty();
    }

    /**
     * Any state whose WATERLOGGED property is true reports water here, whereas vanilla's base
     * method always returns the empty fluid and each waterloggable block overrides it.
     */
    public FluidState getFluidState(BlockState state) {
        return state.m_61138_(BlockStateProperties.f_61362_) && state.m_61143_(BlockStateProperties.f_61362_)
                ? FluidState.WATER : FluidState.EMPTY;
    }

    /**
     * Turns every direction property by default and keeps the old value when the turned one is not
     * allowed by that property, whereas vanilla's base method returns the state unchanged and
     * leaves rotation to each block.
     */
    public BlockState rotate(BlockState state, Rotation rotation) {
        for (Property<?> property : state.m_61147_()) {
            if (property instanceof DirectionProperty facing) {
                Direction turned = rotation.rotate(state.m_61143_(facing));
                if (facing.getPossibleValues().contains(turned)) {
                    state = state.m_61124_(facing, turned);
                }
            }
        }
        return state;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean air;
        boolean drops = true;
        boolean requiresCorrectToolForDrops;
        float destroyTime;
        float explosionResistance;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return m_60913_(strength, strength);
        }

        /**
         * The sound type is ignored, as are the light emission and push reaction below, whereas
         * vanilla stores all three on the properties.
         */
        public Properties m_60918_(SoundType soundType) {
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            return this;
        }

        public Properties m_60955_() {
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }

        public Properties m_280574_() {
            return this;
        }

        public Properties m_222994_() {
            this.drops = false;
            return this;
        }

        public Properties m_278166_(PushReaction pushReaction) {
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return Tags.contains(BuiltInRegistries.f_256975_.key(), tag, BuiltInRegistries.f_256975_.getKey(owner));
        }

        public boolean m_60795_() {
            return owner.properties.air;
        }

        public boolean blocksMotion() {
            return owner.hasCollision && !owner.properties.air;
        }

        public BlockState m_60717_(Rotation rotation) {
            return owner.rotate(asState(), rotation);
        }

        public float m_60800_(BlockGetter level, BlockPos pos) {
            return owner.properties.destroyTime;
        }

        public boolean m_60834_() {
            return owner.properties.requiresCorrectToolForDrops;
        }

        public boolean m_155947_() {
            return owner instanceof EntityBlock;
        }

        public FluidState m_60819_() {
            return owner.getFluidState(asState());
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return owner.getShape(asState(), level, pos);
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return owner.getCollisionShape(asState(), level, pos);
        }

        // Sturdy when one box of the collision shape covers the whole face.
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) {
            // A face counts as sturdy here only if a single box spans it, whereas vanilla projects
            // the merged shape onto the face, so a face filled by several boxes together is sturdy
            // there but not here.
            for (AABB box : m_60812_(level, pos).m_83299_()) {
                double eps = 1.0E-7;
                boolean coversX = box.f_82288_ <= eps && box.f_82291_ >= 1 - eps;
                boolean coversY = box.f_82289_ <= eps && box.f_82292_ >= 1 - eps;
                boolean coversZ = box.f_82290_ <= eps && box.f_82293_ >= 1 - eps;
                boolean covers = switch (direction) {
                    case UP -> box.f_82292_ >= 1 - eps && coversX && coversZ;
                    case DOWN -> box.f_82289_ <= eps && coversX && coversZ;
                    case NORTH -> box.f_82290_ <= eps && coversX && coversY;
                    case SOUTH -> box.f_82293_ >= 1 - eps && coversX && coversY;
                    case WEST -> box.f_82288_ <= eps && coversY && coversZ;
                    case EAST -> box.f_82291_ >= 1 - eps && coversY && coversZ;
                };
                if (covers) {
                    return true;
                }
            }
            return false;
        }

        // Block shapes never depend on their neighbours in this stand-in, so there is nothing to reshape.
        public final void m_60701_(LevelAccessor level, BlockPos pos, int flags) {
        }

        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.m_6227_(asState(), level, hit.m_82425_(), player, hand, hit);
        }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            owner.m_6810_(asState(), level, pos, newState, movedByPiston);
        }
    }
}
