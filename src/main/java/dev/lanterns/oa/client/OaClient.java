/*
 * Registers the client-side visuals for the lantern_oa dimension: its sky and fog effects, a
 * renderer for each of the three entity types, and a fear bar overlay. Each renderer rotates the
 * pose by 180 minus the entity's rotation and scales it by 1/16 before handing it to a mesh. The
 * mesh is chosen by an index taken from the entity. Boss and goon meshes take a FearMesh.Frame of
 * animation inputs. The HUD reads fear and vulnerability from the static fields in OaNetwork.
 */
package dev.lanterns.oa.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.oa.FearSpawn;
import dev.lanterns.oa.GuardianEntity;
import dev.lanterns.oa.OaMod;
import dev.lanterns.oa.OaNetwork;
import dev.lanterns.oa.ParallaxEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "lantern_oa", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class OaClient {
    @SubscribeEvent
    public static void sky(RegisterDimensionSpecialEffectsEvent event) {
        event.register(new ResourceLocation("lantern_oa:oa"),
                new DimensionSpecialEffects(Float.NaN, true, DimensionSpecialEffects.SkyType.NORMAL, false, false) {
                    // Fog tint follows sun brightness, never fully dark.
                    @Override public Vec3 m_5927_(Vec3 sky, float sunBrightness) {
                        // The factors run from 0.06, 0.06, 0.09 at zero brightness to 1, 1, 1 at
                        // full; at 0.5 they are 0.53, 0.53, 0.545.
                        return sky.m_82542_(sunBrightness * 0.94 + 0.06, sunBrightness * 0.94 + 0.06, sunBrightness * 0.91 + 0.09);
                    }

                    // Returns false for every coordinate pair.
                    @Override public boolean m_5781_(int x, int y) { return false; }
                });
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // BOSS uses the Parallax renderer and GOON uses the FearSpawn renderer, so the field names
        // do not match the renderer names.
        event.registerEntityRenderer(OaMod.GUARDIAN.get(), GuardianRenderer::new);
        event.registerEntityRenderer(OaMod.BOSS.get(), ParallaxRenderer::new);
        event.registerEntityRenderer(OaMod.GOON.get(), GoonRenderer::new);
    }

    static final class GuardianRenderer extends EntityRenderer<GuardianEntity> {
        /**
         * Indexed by variant(), so variants must be 0 to 3, in this order: 0 is ganthet and 3 is
         * scar.
         */
        final GuardianMesh[] meshes = {new GuardianMesh("ganthet"), new GuardianMesh("sayd"),
                new GuardianMesh("appa_ali_apsa"), new GuardianMesh("scar")};

        GuardianRenderer(EntityRendererProvider.Context context) { super(context); f_114477_ = 0.35F; }

        /**
         * Takes the texture from the same mesh that m_7392_ draws, so the two always match.
         */
        @Override public ResourceLocation m_5478_(GuardianEntity entity) { return meshes[entity.variant()].texture; }

        @Override public void m_7392_(GuardianEntity entity, float rotation, float partialTick, PoseStack pose,
                                      MultiBufferSource buffers, int light) {
            // The paired calls on pose around the transform keep the rotation and the 1/16 scale
            // out of the later super call.
            pose.m_85836_();
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180 - rotation)));
            pose.m_85841_(1f / 16f, 1f / 16f, 1f / 16f);
            meshes[entity.variant()].render(pose, buffers, light);
            pose.m_85849_();
            super.m_7392_(entity, rotation, partialTick, pose, buffers, light);
        }
    }

    static final class GoonRenderer extends EntityRenderer<FearSpawn> {
        /**
         * Indexed by role(), which must be 0 to 2, in the order rusher, flyer, protector.
         */
        final FearMesh[] meshes = {new FearMesh("fear_rusher"), new FearMesh("fear_flyer"),
                new FearMesh("fear_protector")};

        GoonRenderer(EntityRendererProvider.Context context) { super(context); f_114477_ = 0.6F; }

        @Override public ResourceLocation m_5478_(FearSpawn entity) { return meshes[entity.role()].texture; }

        @Override public void m_7392_(FearSpawn entity, float rotation, float partialTick, PoseStack pose,
                                      MultiBufferSource buffers, int light) {
            pose.m_85836_();
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180 - rotation)));
            pose.m_85841_(1f / 16f, 1f / 16f, 1f / 16f);
            // The first argument is time in seconds, from ticks plus partialTick over 20: 40 ticks
            // plus 0.5 gives 2.025. The slots the boss fills with attack, attack age, nodes and
            // exposed get fixed values -1, 0, 14 and 0. The phase slot gets 1 while the squared
            // speed is above 0.001, and 0 otherwise.
            meshes[entity.role()].render(pose, buffers, light, new FearMesh.Frame(
                    (entity.f_19797_ + partialTick) / 20f, -1, 0, 14, 0, entity.m_20184_().m_82556_() > 0.001 ? 1f : 0f));
            pose.m_85849_();
            super.m_7392_(entity, rotation, partialTick, pose, buffers, light);
        }
    }

    static final class ParallaxRenderer extends EntityRenderer<ParallaxEntity> {
        final FearMesh mesh = new FearMesh("parallax");

        ParallaxRenderer(EntityRendererProvider.Context context) { super(context); f_114477_ = 7.0F; }

        @Override public ResourceLocation m_5478_(ParallaxEntity entity) { return mesh.texture; }

        @Override public void m_7392_(ParallaxEntity entity, float rotation, float partialTick, PoseStack pose,
                                      MultiBufferSource buffers, int light) {
            pose.m_85836_();
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180 - rotation)));
            pose.m_85841_(1f / 16f, 1f / 16f, 1f / 16f);
            // partialTick is added to attackAge so attack animations move smoothly between ticks.
            mesh.render(pose, buffers, light, new FearMesh.Frame((entity.f_19797_ + partialTick) / 20f,
                    entity.attack(), entity.attackAge() + partialTick, entity.nodes(), entity.exposed(), entity.phase()));
            pose.m_85849_();
            // Beam is drawn only during the active window of attack 2.
            if (entity.attack() == 2 && entity.attackAge() >= 40 && entity.attackAge() <= 63) {
                // Drawn after the pose is restored, so the start is 15 units above the entity
                // without rotation or scale. The end is beamEnd relative to the entity: beamEnd
                // (10, 70, 5) with the entity at (0, 60, 0) gives (10, 10, 5). The window 40 to 63
                // covers 24 ticks.
                FearBeam.render(pose, buffers, mesh.texture, new Vec3(0, 15, 0),
                        entity.beamEnd().m_82546_(entity.m_20182_()), 0.65F);
            }
            super.m_7392_(entity, rotation, partialTick, pose, buffers, light);
        }
    }

    /**
     * With no bus given, this nested class subscribes on the default game bus, not the mod bus
     * used above.
     */
    @Mod.EventBusSubscriber(modid = "lantern_oa", value = Dist.CLIENT)
    public static final class Hud {
        @SubscribeEvent
        public static void overlay(RenderGuiEvent.Post event) {
            Minecraft mc = Minecraft.m_91087_();
            // Draws nothing without a local player, outside the OA dimension, or when fear is zero
            // or less.
            if (mc.f_91074_ == null || mc.f_91074_.m_9236_().m_46472_() != OaMod.OA || OaNetwork.clientFear <= 0) return;
            GuiGraphics graphics = event.getGuiGraphics();
            // A bar 120 pixels wide, centred on half the screen width and placed 25 pixels down.
            int x = graphics.m_280182_() / 2 - 60, y = 25;
            graphics.m_280509_(x, y, x + 120, y + 8, 0xAA161613);
            // Fear is read on a 0 to 100 scale. Multiplying before dividing keeps small values:
            // fear 1 gives 1 pixel and fear 50 gives 60.
            graphics.m_280509_(x, y, x + OaNetwork.clientFear * 120 / 100, y + 8, 0xFFFFCD38);
            // The label is centred under the bar and gains the EXPOSED suffix while vulnerability
            // is above zero.
            graphics.m_280137_(mc.f_91062_, "FEAR " + OaNetwork.clientFear
                    + (OaNetwork.clientVulnerability > 0 ? " \u2014 EXPOSED" : ""), x + 60, y + 12, 0xFFE66B);
        }
    }
}
