/*
 * Breaks blocks within a sphere around a point on behalf of a living caster, on the server only.
 * Casters that are not players need the mob-griefing event to allow it. Each candidate block then
 * passes a chain of filters: loaded and in-world, not protected by Prison, owner permissions for
 * Hal and Guy minions, breakable and not a block entity, and finally the caster's own break
 * permission. Blocks that pass are destroyed without drops.
 */
package dev.lanterns.sinestro;

import dev.lanterns.sinestro.rescue.HalEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.level.BlockEvent;

public final class Terrain {
    private Terrain() {}

    public static void carve(LivingEntity caster, Vec3 center, int radius) {
        if (!(caster.m_9236_() instanceof ServerLevel level)) return;
        if (!(caster instanceof ServerPlayer) && !ForgeEventFactory.getMobGriefingEvent(level, caster)) return;
        // Walks the full cube from center minus radius to center plus radius, and the next check
        // trims it to a sphere; radius 2 gives 125 positions.
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274446_(center).m_7918_(-radius, -radius, -radius), BlockPos.m_274446_(center).m_7918_(radius, radius, radius))) {
            // Compares the squared distance from the block's centre with radius squared, so no
            // square root is taken; with radius 2, a block centre 2.2 away (4.84 > 4) is skipped.
            if (pos.m_252807_().m_82557_(center) > radius * radius) continue;
            if (!level.m_46805_(pos) || level.m_151570_(pos) || !level.m_6857_().m_61937_(pos) || Prison.protectedAt(level, pos)) continue;
            BlockState state = level.m_8055_(pos);
            // Minions may only break what their owning player could break.
            if (caster instanceof HalEntity hal) {
                var player = hal.getOwner();
                // If there is no owner, or the owner may not interact, is restricted by game mode,
                // or has the break event cancelled, the minion skips the block.
                if (player == null || !level.m_7966_(player, pos) || player.m_36187_(level, pos, player.f_8941_.m_9290_()) || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) continue;
            }
            if (caster instanceof GuyEntity guy) {
                var player = guy.getOwner();
                if (player == null || !level.m_7966_(player, pos) || player.m_36187_(level, pos, player.f_8941_.m_9290_()) || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) continue;
            }
            if (state.m_60795_() || state.m_155947_() || level.m_7702_(pos) != null) continue;
            // A negative destroy speed marks an unbreakable block; blast resistance above 1200 is
            // also left alone.
            if (state.m_60800_(level, pos) < 0 || state.getExplosionResistance(level, pos, null) > 1200) continue;
            // Players go through the same permission and break-event checks as minion owners,
            // while any other caster asks Forge whether that entity may destroy the block.
            boolean allowed = caster instanceof ServerPlayer player
                ? level.m_7966_(player, pos) && !player.m_36187_(level, pos, player.f_8941_.m_9290_()) && !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))
                : ForgeEventFactory.onEntityDestroyBlock(caster, pos, state);
            if (allowed) level.m_46953_(pos, false, caster);
        }
    }
}
