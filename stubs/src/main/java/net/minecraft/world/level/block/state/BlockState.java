// Stand-in for Minecraft 1.20.1's BlockState (with the Forge IForgeBlockState members the project calls).
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    public int getExpDrop(LevelReader level, RandomSource random, BlockPos pos, int fortune, int silkTouch) {
        return m_60734_().getExpDrop(this, level, random, pos, fortune, silkTouch);
    }

    /**
     * Ignores level, position and explosion and reads the block's plain resistance; Forge hands
     * them to the block's overridable getExplosionResistance(state, level, pos, explosion).
     */
    public float getExplosionResistance(BlockGetter level, BlockPos pos, Explosion explosion) {
        return m_60734_().m_7325_();
    }

    // Forge only refuses the ender dragon and the wither here; neither exists in this stand-in.
    public boolean canEntityDestroy(BlockGetter level, BlockPos pos, Entity entity) {
        return true;
    }

    public boolean onDestroyedByPlayer(Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        return m_60734_().onDestroyedByPlayer(this, level, pos, player, willHarvest, fluid);
    }
}
