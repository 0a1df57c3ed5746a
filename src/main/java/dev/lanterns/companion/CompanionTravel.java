/*
 * Finds a place near a point where John can appear. safe checks one position against the world
 * bounds, a habitability rule when ad_astra is loaded, the collisions of a 0.6 by 1.8 box, a set
 * of nearby blocks and the ground below. safeSpot walks square rings around the center and returns
 * the first position that passes.
 */
package dev.lanterns.companion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

public final class CompanionTravel {
    private CompanionTravel() {
    }

    /** Whether John can stand (or hover, with a usable ring while flying) at the given position. */
    public static boolean safe(final ServerLevel level, final Vec3 pos,
                               final boolean ring, final boolean flying) {
        BlockPos feet = BlockPos.m_274446_(pos);
        // Rejects unloaded or out-of-border positions and any feet level closer than one block to
        // the floor or two blocks to the ceiling.
        if (!level.m_46805_(feet) || !level.m_6857_().m_61937_(feet)
                || feet.m_123342_() < level.m_141937_() + 1
                || feet.m_123342_() + 2 >= level.m_151558_()) {
            return false;
        }
        // With a usable ring the habitability check is skipped; without one, SpaceCompat decides
        // whenever ad_astra is present.
        if (!ring && ModList.get().isLoaded("ad_astra")
                && !SpaceCompat.habitable(level, feet)) {
            return false;
        }
        AABB box = new AABB(pos.f_82479_ - 0.3, pos.f_82480_, pos.f_82481_ - 0.3,
                pos.f_82479_ + 0.3, pos.f_82480_ + 1.8, pos.f_82481_ + 0.3);
        // The 0.6-wide, 1.8-tall box must pass m_45772_, and m_46855_ must be false for it.
        if (!level.m_45772_(box) || level.m_46855_(box)) {
            return false;
        }
        // Reject spots next to harmful blocks.
        for (BlockPos p : BlockPos.m_121940_(feet.m_7918_(-1, -1, -1), feet.m_7918_(1, 1, 1))) {
            BlockState state = level.m_8055_(p);
            if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)
                    || state.m_60713_(Blocks.f_50450_) || state.m_60713_(Blocks.f_50128_)
                    || state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_)) {
                return false;
            }
        }
        // Flying with a ring needs no floor; otherwise the block below must pass m_60783_ for its
        // UP face.
        return (ring && flying) || level.m_8055_(feet.m_7495_())
                .m_60783_(level, feet.m_7495_(), Direction.UP);
    }

    /** Searches rings of growing radius around the center, from its level downwards. */
    public static Vec3 safeSpot(final ServerLevel level, final Vec3 center,
                                final boolean ring, final boolean flying) {
        BlockPos origin = BlockPos.m_274446_(center);
        // The radius loop is outermost, so any spot at a smaller radius wins over every spot at a
        // larger one, whatever its height.
        for (int radius = 2; radius <= 5; radius++) {
            for (int y = 0; y >= -3; y--) {
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        // Only the border of each square is tested; for radius 2 that is 16 of 25
                        // columns.
                        if (Math.abs(x) != radius && Math.abs(z) != radius) {
                            continue;
                        }
                        Vec3 p = Vec3.m_82539_(origin.m_7918_(x, y, z));
                        if (safe(level, p, ring, flying)) {
                            return p;
                        }
                    }
                }
            }
        }
        // Null after all 4 radii and 4 heights fail; call then reports that John has no place to
        // arrive.
        return null;
    }
}
