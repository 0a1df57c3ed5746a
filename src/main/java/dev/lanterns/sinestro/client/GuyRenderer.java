/*
 * Draws GuyEntity as a player-shaped humanoid with one fixed texture, plus a glowing bat layer
 * shown while entity.bat() is true. While flightPresentation() is true, two steps use the same
 * GuyFlightPose. The model's m_6973_ sets the limb angles from a sample, and m_7523_ tilts and
 * lifts the whole body from a second sample. Both samples use the partial tick, so limb angles and
 * body tilt match within a frame. The bat layer is parsed once from a JSON description in its
 * constructor and reused on every frame.
 */
package dev.lanterns.sinestro.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lanterns.sinestro.GuyEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayer;
import net.threetag.palladium.util.context.DataContext;

public final class GuyRenderer extends HumanoidMobRenderer<GuyEntity, PlayerModel<GuyEntity>> {
    public GuyRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<GuyEntity>(context.m_174023_(ModelLayers.f_171162_), false) {
            @Override
            public void m_6973_(GuyEntity entity, float limbSwing, float limbSwingAmount,
                                  float ageInTicks, float netHeadYaw, float headPitch) {
                // In flight, the swing value, the flag and both arm poses are reset and zeros go
                // in for limb swing, swing amount and head yaw. This keeps vanilla walking and arm
                // animation out of the pose before the flight angles are applied.
                if (entity.flightPresentation()) {
                    f_102608_ = 0.0F;
                    f_102817_ = false;
                    f_102816_ = f_102815_ = HumanoidModel.ArmPose.EMPTY;
                    super.m_6973_(entity, 0.0F, 0.0F, ageInTicks, 0.0F, headPitch);
                    // The flight pose is applied after super.m_6973_ so vanilla setup cannot
                    // overwrite it. ageInTicks minus the whole tick count leaves the partial tick
                    // (40.25 - 40 = 0.25), the same kind of value m_7523_ samples with.
                    GuyFlightPose.sample(entity, ageInTicks - entity.f_19797_).apply(this);
                } else {
                    super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                }
            }
        }, 0.5F);
        m_115326_(new Bat(this));
    }

    @Override
    protected void m_7523_(GuyEntity entity, PoseStack pose, float bob, float yaw, float partial) {
        super.m_7523_(entity, pose, bob, yaw, partial);
        if (entity.flightPresentation()) {
            GuyFlightPose flightPose = GuyFlightPose.sample(entity, partial);
            // Tilt the body around a pivot 0.9 blocks up for the flight pose.
            pose.m_85837_(0.0, 0.9, 0.0);
            // rotations[0] tilts about the x axis, negated, and rotations[2] rolls about the z
            // axis; rotations[1] is not used for the body.
            pose.m_252781_(Axis.f_252529_.m_252977_(-flightPose.rotations[0]));
            pose.m_252781_(Axis.f_252403_.m_252977_(flightPose.rotations[2]));
            // This undoes the pivot. flightPose.offset moves the body 0.2 blocks per unit, so an offset
            // of 1.5 raises it 0.3.
            pose.m_85837_(0.0, -0.9 + 0.2 * flightPose.offset, 0.0);
        }
    }

    @Override
    public ResourceLocation m_5478_(GuyEntity entity) {
        return new ResourceLocation("lanterns_boss:textures/entity/guy_gardner.png");
    }

    private static final class Bat extends RenderLayer<GuyEntity, PlayerModel<GuyEntity>> {
        private final IPackRenderLayer bat;

        Bat(GuyRenderer parent) {
            super(parent);
            JsonObject json = new JsonObject();
            json.addProperty("model_layer", "foi1ys_lanterns:baseball_bat#construct");
            json.addProperty("texture", "foi1ys_lanterns:textures/models/green_lantern/construct/baseball_bat.png");
            json.addProperty("render_type", "glow");
            // Leaving out render_type here would change how the bat is drawn; "glow" is the only
            // render setting passed.
            bat = PackRenderLayer.parse(json);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, GuyEntity entity,
                           float limbSwing, float limbSwingAmount, float partial, float ageInTicks, float netHeadYaw, float headPitch) {
            if (entity.bat()) {
                // 0xF000F0 is full-bright packed light, so the bat ignores the world light value
                // passed in. The double cast through a wildcard converts the parent's
                // PlayerModel<GuyEntity> into the EntityModel<Entity> the pack layer takes, which
                // a direct cast would not allow.
                bat.render(DataContext.forEntity(entity), pose, buffers,
                                (EntityModel<Entity>) (EntityModel<?>) m_117386_(), 0xF000F0,
                                limbSwing, limbSwingAmount, partial, ageInTicks, netHeadYaw, headPitch);
            }
        }
    }
}
