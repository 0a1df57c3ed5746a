/*
 * Draws each smoke cloud as one large sphere of radius RADIUS and seven smaller spheres that
 * circle its centre. Nothing is drawn for a local player wearing the goggles, which matches the
 * fog handler that also ignores goggle wearers. The visibility check always passes, so the frustum
 * never hides the cloud.
 */
package dev.lanterns.manhunter.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.manhunter.SmokeCloudEntity;
import dev.lanterns.manhunter.SmokeGogglesItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class SmokeRenderer extends EntityRenderer<SmokeCloudEntity> {
    public SmokeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(SmokeCloudEntity entity) {
        return new ResourceLocation("manhunter:textures/entity/drone.png");
    }

    @Override
    public boolean m_5523_(SmokeCloudEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    @Override
    public void m_7392_(SmokeCloudEntity entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The check is per viewer, so goggle wearers see no cloud while other players still do.
        if (player != null && SmokeGogglesItem.worn(player)) {
            return;
        }
        HazardGeometry.sphere(pose, buffers, SmokeCloudEntity.RADIUS, 0.96F, 0.025F);
        for (int i = 0; i < 7; i++) {
            // Each small sphere gets its own push and pop, so its translation does not add onto
            // the next one.
            pose.m_85836_();
            // The seven spheres start 2π/7 radians (about 51°) apart and all turn together by
            // 0.002 radians per tick. A full orbit therefore takes about 3142 ticks; partial
            // smooths motion between ticks.
            double angle = i * Math.PI * 2.0D / 7.0D + (entity.f_19797_ + partial) * 0.002D;
            // X and z lie on a circle of radius 4. Y uses twice the angle, so each sphere rises
            // and falls between -2 and 2 twice per orbit.
            pose.m_85837_(Math.cos(angle) * 4.0D, Math.sin(angle * 2.0D) * 2.0D, Math.sin(angle) * 4.0D);
            HazardGeometry.sphere(pose, buffers, 5.6D, 0.90F, 0.020F);
            pose.m_85849_();
        }
    }
}
