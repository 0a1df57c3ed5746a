// Stand-in for Minecraft 1.20.1's ExplosionDamageCalculator: how much a block resists an explosion and whether it is blown up.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ExplosionDamageCalculator {
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state) {
        return state.m_60795_() ? Optional.empty() : Optional.of(state.m_60734_().m_7325_());
    }

    public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) {
        return true;
    }
}
