/*
 * After particles each frame, draws warnings for every drone in the client level that is charging
 * or firing. Each drone's interpolated position is made camera-relative, the pose is moved there,
 * DroneRenderer.renderWarning adds quads to the glow buffer, and the batch is flushed once at the
 * end.
 */
package dev.lanterns.manhunter.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.manhunter.DroneEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "manhunter", value = Dist.CLIENT)
public final class DroneWarnings {
    @SubscribeEvent
    public static void render(final RenderLevelStageEvent event) {
        // The event fires once per stage, so without this check the warnings would be drawn
        // several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        final MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        final PoseStack pose = event.getPoseStack();
        final Vec3 camera = event.getCamera().m_90583_();

        for (final Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof DroneEntity drone)) continue;
            if (drone.chargeTicks() == 0 && drone.pulseTicks() == 0) continue;
            // The pose stack is camera-relative, so world position minus camera position is where
            // to draw; the partial tick keeps the beam smooth between ticks.
            final Vec3 origin = drone.m_20318_(event.getPartialTick()).m_82546_(camera);
            pose.m_85836_();
            pose.m_85837_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            DroneRenderer.renderWarning(drone, pose, buffers);
            pose.m_85849_();
        }
        // Ends the GLOW batch so its quads are drawn now, in this stage, rather than left pending
        // in the shared buffer.
        buffers.m_109912_(HazardGeometry.GLOW);
    }
}
