/*
 * Handles one scan by a server player. It searches for an entity along a 10-block segment from
 * m_146892_ in the m_20252_ direction, then clips blocks along the same segment to reject targets
 * behind a block. Hitting an impostor triggers reveal, and a boss returned by reveal is outlined
 * with red dust along its bounding-box edges. It returns false only when the hit is a living
 * entity that is neither an impostor nor a Villager; every other path returns true.
 */
package dev.lanterns.manhunter;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class ScanEncounter
{
    private ScanEncounter() {}

    public static boolean handle(ServerPlayer player)
    {
        Vec3 start = player.m_146892_();
        Vec3 direction = player.m_20252_(1.0F).m_82490_(10.0);
        Vec3 end = start.m_82549_(direction);
        // The search box is the player's box stretched along the ray and grown by 1.0, and the
        // filter keeps only LivingEntity instances that pass m_6084_ and m_6087_ and fail m_5833_.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start, end,
            player.m_20191_().m_82369_(direction).m_82400_(1.0),
            entity -> entity instanceof LivingEntity && entity.m_6084_() && entity.m_6087_() && !entity.m_5833_(),
            100.0);
        if(hit == null)
        {
            player.m_5661_(Component.m_237115_("scan.manhunter.no_target"), true);
            return true;
        }
        BlockHitResult block = player.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Both squared distances are measured from the same start, so they compare correctly
        // without square roots; a block obstructs the scan only when its hit point is strictly
        // nearer than the entity's.
        if(block.m_6662_() != HitResult.Type.MISS && start.m_82557_(block.m_82450_()) < start.m_82557_(hit.m_82450_()))
        {
            player.m_5661_(Component.m_237115_("scan.manhunter.obstructed"), true);
            return true;
        }
        // Tested before the generic Villager branch; when reveal returns null nothing is shown,
        // but the scan still counts as handled.
        if(hit.m_82443_() instanceof VillagerImpostor impostor)
        {
            ManhunterEntity boss = impostor.reveal(player);
            if(boss != null)
            {
                player.m_5661_(Component.m_237115_("scan.manhunter.detected"), true);
                outline(player, boss);
            }
            return true;
        }
        if(hit.m_82443_() instanceof Villager)
        {
            player.m_5661_(Component.m_237115_("scan.manhunter.villager"), true);
            return true;
        }
        return false;
    }

    /**
     * Outlines the target's box, grown by 0.12, by placing dust along all twelve edges: for each
     * axis, the two other axes take min or max from the two low bits of corner, which gives four
     * parallel edges.
     */
    private static void outline(ServerPlayer player, LivingEntity target)
    {
        AABB box = target.m_20191_().m_82400_(0.12);
        DustParticleOptions color = new DustParticleOptions(new Vector3f(1.0F, 0.1F, 0.1F), 1.0F);
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        // Trace the four box edges running along each axis
        for(int axis = 0; axis < 3; axis++)
        {
            int first = (axis + 1) % 3;
            int second = (axis + 2) % 3;
            // Particles are at most 0.2 apart and both ends are included: an edge of 2.94 gives
            // steps = ceil(14.7) = 15, so 16 particles.
            int steps = (int) Math.ceil((max[axis] - min[axis]) / 0.2);
            for(int corner = 0; corner < 4; corner++)
            {
                // Starting from a copy of min fixes the two corner coordinates, and only
                // point[axis] changes in the step loop.
                double[] point = min.clone();
                point[first] = (corner & 1) == 0 ? min[first] : max[first];
                point[second] = (corner & 2) == 0 ? min[second] : max[second];
                for(int step = 0; step <= steps; step++)
                {
                    point[axis] = min[axis] + (max[axis] - min[axis]) * step / steps;
                    player.m_284548_().m_8624_(player, color, true,
                        point[0], point[1], point[2], 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }
    }
}
