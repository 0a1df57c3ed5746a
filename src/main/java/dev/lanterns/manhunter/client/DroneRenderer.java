/*
 * Renders drones with the baked DroneModel and draws their attack telegraph. The culling override
 * keeps a charging or firing drone rendered even when its body is out of view, since its beam may
 * still cross the screen. renderWarning is called by DroneWarnings with a pose already moved to
 * the drone, and draws a thin aim line and end marker while charging, or a thick two-layer beam
 * while firing.
 */
package dev.lanterns.manhunter.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.manhunter.DroneEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class DroneRenderer extends MobRenderer<DroneEntity, DroneModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("manhunter:textures/entity/drone.png");

    public DroneRenderer(final EntityRendererProvider.Context context) {
        super(context, new DroneModel(context.m_174023_(DroneModel.LAYER)), 0.4F);
    }

    @Override
    public ResourceLocation m_5478_(final DroneEntity drone) {
        return TEXTURE;
    }

    @Override
    public boolean m_5523_(final DroneEntity drone, final Frustum frustum,
                                final double x, final double y, final double z) {
        // Charging or firing forces rendering; otherwise the usual frustum test decides.
        return drone.chargeTicks() > 0 || drone.pulseTicks() > 0
                || super.m_5523_(drone, frustum, x, y, z);
    }

    public static void renderWarning(final DroneEntity drone, final PoseStack pose,
                                     final MultiBufferSource buffers) {
        if (drone.chargeTicks() <= 0 && drone.pulseTicks() <= 0) return;
        final Vec3 start = new Vec3(0.0D, 0.45D, 0.0D);
        // beamEnd is in world space; subtracting the drone's position makes it relative to the
        // pose origin the caller placed at the drone.
        final Vec3 end = drone.beamEnd().m_82546_(drone.m_20182_());
        final boolean fire = drone.pulseTicks() > 0;
        // Firing draws a wide faint shell of radius 1.5 at alpha 0.45 and then a brighter 0.45
        // core; charging draws just a 0.045 line at 0.9.
        final double thickness = fire ? 1.5D : 0.045D;
        HazardGeometry.beam(pose, buffers, start, end, thickness, fire ? 0.45F : 0.9F);
        if (fire) {
            HazardGeometry.beam(pose, buffers, start, end, 0.45D, 0.95F);
            return;
        }
        // The marker sphere sits at the beam end; push and pop leave the caller's pose as it was.
        pose.m_85836_();
        pose.m_85837_(end.f_82479_, end.f_82480_, end.f_82481_);
        HazardGeometry.sphere(pose, buffers, 0.4D, 0.8F, 1.0F);
        pose.m_85849_();
    }
}
