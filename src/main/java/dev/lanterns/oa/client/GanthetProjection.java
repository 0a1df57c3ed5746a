/*
 * Shows a translucent, hovering Guardian hologram with green dust at the story's stored origin. It
 * appears only while the client story age lies in [0, BRIEFING_TICKS) and the player is in one
 * fixed dimension. Client ticks spawn the particles, and the level render draws the model after
 * particles. The model is scaled from model pixels to blocks and turned toward the player. The
 * cached mesh is dropped on resource reload so the next frame rebuilds it.
 */
package dev.lanterns.oa.client;

import dev.lanterns.sinestro.story.SinestroStory;
import dev.lanterns.sinestro.story.StoryNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "lantern_oa", value = Dist.CLIENT)
public final class GanthetProjection {
  /**
   * Built lazily by the first render in the window and reset to null by the reload listener.
   */
  private static GuardianMesh model;

  @Mod.EventBusSubscriber(modid = "lantern_oa", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
  public static final class Reload {
    @SubscribeEvent public static void listeners(RegisterClientReloadListenersEvent e) {
      e.registerReloadListener((ResourceManagerReloadListener) manager -> model = null);
    }
  }

  @SubscribeEvent public static void render(RenderLevelStageEvent e) {
    var minecraft = Minecraft.m_91087_();
    var age = StoryNetwork.clientAge;
    if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || minecraft.f_91074_ == null
        || minecraft.f_91073_.m_46472_() != Level.f_46428_ || age < 0 || age >= SinestroStory.BRIEFING_TICKS) return;
    if (model == null) model = new GuardianMesh("ganthet");
    // The partial tick keeps the fade, bob and facing smooth between ticks.
    var time = age + e.getPartialTick();
    // Fade in over the first ticks and out over the last ones
    var fade = Math.min(1F, Math.min(time / 28F, (360F - time) / 32F));
    var at = StoryNetwork.clientOrigin;
    var camera = e.getCamera().m_90583_();
    var pose = e.getPoseStack();
    var buffers = minecraft.m_91269_().m_110104_();
    pose.m_85836_();
    // Subtracting the camera position places the origin in the pose's camera-relative space. The
    // sine term adds a slow vertical bob of up to 0.09 blocks.
    pose.m_85837_(at.f_82479_ - camera.f_82479_, at.f_82480_ - camera.f_82480_ + Math.sin(time * 0.035) * 0.09,
        at.f_82481_ - camera.f_82481_);
    // Turn the projection to face the player
    var toward = minecraft.f_91074_.m_20182_().m_82546_(at);
    // atan2(x, z) gives the yaw of the direction from the origin toward the player. The added half
    // turn flips the model around that direction.
    var yaw = (float) Math.atan2(toward.f_82479_, toward.f_82481_);
    pose.m_252781_(new Quaternionf().rotationY(yaw + (float) Math.PI));
    // Model coordinates are in sixteenths of a block.
    pose.m_85841_(1 / 16F, 1 / 16F, 1 / 16F);
    // Past time 360 the fade goes negative, so it is clamped at 0 and scaled to at most 0.68. Time
    // 14 gives fade 0.5 and alpha 0.34.
    model.renderProjection(pose, buffers, 0xF000F0, Math.max(0F, fade) * 0.68F);
    pose.m_85849_();
    // Ends the projection batch right away so its geometry is drawn in this stage.
    buffers.m_109912_(model.projectionType());
  }

  @SubscribeEvent public static void particles(TickEvent.ClientTickEvent e) {
    var minecraft = Minecraft.m_91087_();
    var age = StoryNetwork.clientAge;
    if (e.phase != TickEvent.Phase.END || minecraft.f_91073_ == null
        || minecraft.f_91073_.m_46472_() != Level.f_46428_ || age < 0 || age >= SinestroStory.BRIEFING_TICKS || minecraft.m_91104_()) return;
    var at = StoryNetwork.clientOrigin;
    // Denser bursts while the projection appears and disappears
    var count = age >= 28 && age <= 328 ? 1 : 5;
    for (var index = 0; index < count; index++) {
      var angle = minecraft.f_91073_.f_46441_.m_188500_() * Math.PI * 2;
      var radius = .4 + minecraft.f_91073_.f_46441_.m_188500_() * .4;
      // Dust spawns on a ring of radius 0.4 to 0.8 around the origin, up to 1.8 blocks high, and
      // drifts upward at 0.018 per tick.
      minecraft.f_91073_.m_7106_(new DustParticleOptions(new Vector3f(.2F, 1, .48F), .7F),
          at.f_82479_ + Math.cos(angle) * radius, at.f_82480_ + minecraft.f_91073_.f_46441_.m_188500_() * 1.8,
          at.f_82481_ + Math.sin(angle) * radius, 0, .018, 0);
    }
  }
}
