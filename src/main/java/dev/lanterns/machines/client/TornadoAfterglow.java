/*
 * Keeps a client-side record of each tornado the renderer has drawn and, once that entity reports
 * removal, keeps drawing its collapse with a rising fade. The renderer calls seen every frame. The
 * end-of-tick handler advances a shared clock, refreshes live ghosts' position and age, stamps the
 * finish tick on removal and drops expired ghosts or ghosts from another level. The level-stage
 * handler draws only finished ghosts. All of this state lives in static fields.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.machines.TornadoEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps drawing a removed tornado's collapse for a short time after the entity is gone. */
@Mod.EventBusSubscriber(modid = "lantern_machines", value = Dist.CLIENT)
public final class TornadoAfterglow {
    /**
     * Snapshot of one tornado; finish stays -1 while the entity is alive and then holds the clock
     * value at which its removal was seen.
     */
    private static final class Ghost {
        final TornadoEntity entity;
        final Level level;
        Vec3 position;
        float age;
        int finish = -1;

        Ghost(TornadoEntity entity) {
            this.entity = entity;
            this.level = entity.m_9236_();
            this.position = entity.m_20182_();
            this.age = entity.f_19797_;
        }
    }

    /**
     * Keyed by the entity's m_19879_ value; clock counts only unpaused end-of-tick passes while a
     * level is loaded.
     */
    private static final Map<Integer, Ghost> GHOSTS = new HashMap<>();
    private static int clock;

    private TornadoAfterglow() {
    }

    static void seen(TornadoEntity entity) {
        Ghost ghost = GHOSTS.get(entity.m_19879_());
        // Replaces the ghost when the key now belongs to a different entity object, so a reused
        // key never inherits an old collapse.
        if (ghost == null || ghost.entity != entity) {
            GHOSTS.put(entity.m_19879_(), new Ghost(entity));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        var minecraft = Minecraft.m_91087_();
        // With no level loaded, every ghost is discarded.
        if (minecraft.f_91073_ == null) {
            GHOSTS.clear();
            return;
        }
        // Returning before clock++ freezes every fade while m_91104_ is true.
        if (minecraft.m_91104_()) {
            return;
        }
        clock++;
        GHOSTS.values().removeIf(ghost -> {
            if (ghost.level != minecraft.f_91073_) {
                return true;
            }
            // Live ghosts copy the latest position and age each tick, so the collapse starts where
            // the tornado was last seen.
            if (ghost.finish < 0) {
                if (ghost.entity.m_213877_()) {
                    ghost.finish = clock;
                } else {
                    ghost.position = ghost.entity.m_20182_();
                    ghost.age = ghost.entity.f_19797_;
                }
                return false;
            }
            // This must match the fade length in render.
            return clock - ghost.finish >= TornadoGeometry.COLLAPSE_TICKS;
        });
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || GHOSTS.isEmpty()) {
            return;
        }
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        var camera = event.getCamera().m_90583_();
        float partial = event.getPartialTick();
        boolean rendered = false;
        for (Ghost ghost : GHOSTS.values()) {
            // Live ghosts are drawn by TornadoRenderer, so only finished ones are drawn here.
            if (ghost.finish < 0) {
                continue;
            }
            // Example: finish 100, clock 107 and partial 0.5 give elapsed 7.5 and a fade of about
            // 0.54; once elapsed reaches 14 the ghost is skipped.
            float elapsed = clock - ghost.finish + partial;
            float fade = elapsed / 14.0F;
            if (fade >= 1.0F) {
                continue;
            }
            // The culling box spans 5.5 blocks each way horizontally and 27 blocks up from the
            // ghost's base position.
            var box = new AABB(ghost.position, ghost.position).m_82377_(5.5, 0.0, 5.5)
                    .m_82363_(0.0, 27.0, 0.0);
            if (!event.getFrustum().m_113029_(box)) {
                continue;
            }
            var pose = event.getPoseStack();
            pose.m_85836_();
            pose.m_85837_(ghost.position.f_82479_ - camera.f_82479_,
                    ghost.position.f_82480_ - camera.f_82480_,
                    ghost.position.f_82481_ - camera.f_82481_);
            // Age continues from the last live age plus the elapsed time, so the animation does
            // not jump at removal.
            TornadoGeometry.render(pose, buffers, camera.m_82546_(ghost.position),
                    event.getCamera().m_253121_(), ghost.age + elapsed, fade);
            pose.m_85849_();
            rendered = true;
        }
        // Both TEXTURE render types are passed to m_109912_ only when at least one ghost was drawn
        // this frame.
        if (rendered) {
            buffers.m_109912_(RenderType.m_234338_(TornadoGeometry.TEXTURE));
            buffers.m_109912_(RenderType.m_110488_(TornadoGeometry.TEXTURE));
        }
    }
}
