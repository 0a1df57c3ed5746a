/*
 * Draws HalEntity as a player model with the Hal texture and adds two render layers, Suit and then
 * the shared oath visuals layer. In m_6973_, flight zeroes only limb swing and keeps head yaw and
 * pitch. It then applies a GuyFlightPose sampled against flightOwner(). Next, the oath visuals
 * adjust the model on every frame, and sequence 3 fixes two part angles last. m_7523_ repeats
 * GuyRenderer's body tilt and lift, using the owner-aware sample. Suit always draws suit, logo and
 * mask, and draws the ring only when m_21805_() is non-null.
 */
package dev.lanterns.sinestro.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lanterns.sinestro.rescue.HalEntity;

import net.minecraft.client.model.EntityModel;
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

public final class HalRenderer extends HumanoidMobRenderer<HalEntity, PlayerModel<HalEntity>> {
    public HalRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<HalEntity>(context.m_174023_(ModelLayers.f_171162_), false) {
            @Override
            public void m_6973_(HalEntity entity, float limbSwing, float limbSwingAmount,
                                  float ageInTicks, float netHeadYaw, float headPitch) {
                // Unlike GuyRenderer, flight leaves head yaw, pitch and arm poses untouched; only
                // the two limb swing values become 0.
                super.m_6973_(entity, entity.flightPresentation() ? 0.0F : limbSwing,
                        entity.flightPresentation() ? 0.0F : limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                if (entity.flightPresentation()) {
                    GuyFlightPose.sample(entity, entity.flightOwner(), ageInTicks - entity.f_19797_).apply(this);
                }
                // This runs after the flight pose on every frame, so the oath visuals can override
                // flight angles. The partial tick is recovered as ageInTicks minus the whole tick
                // count.
                HalOathPresentation.VISUALS.apply(this, entity, entity.m_5737_(), ageInTicks - entity.f_19797_);
                if (entity.sequence() == 3) {
                    // Sequence 3 sets the x rotation of f_102811_ to -1.9 rad and f_102812_ to
                    // -0.9 rad (about -109 and -52 degrees). m_104315_ then copies those poses
                    // onto f_103375_ and f_103374_ so the paired parts stay matched. This is the
                    // last step, so nothing above can undo it.
                    f_102811_.f_104203_ = -1.9F;
                    f_102812_.f_104203_ = -0.9F;
                    f_103375_.m_104315_(f_102811_);
                    f_103374_.m_104315_(f_102812_);
                }
            }
        }, 0.5F);
        m_115326_(new Suit(this));
        // Added after Suit, so the oath visuals layer is drawn after the suit pieces.
        m_115326_(HalOathPresentation.VISUALS.layer(this));
    }

    @Override
    protected void m_7523_(HalEntity entity, PoseStack pose, float bob, float yaw, float partial) {
        super.m_7523_(entity, pose, bob, yaw, partial);
        if (entity.flightPresentation()) {
            // Sampling with flightOwner() matches the sample in m_6973_, so the body tilt and limb
            // angles come from the same pose; the pivot works as in GuyRenderer, 0.9 up and back
            // down, with 0.2 blocks of lift per offset unit.
            GuyFlightPose flightPose = GuyFlightPose.sample(entity, entity.flightOwner(), partial);
            // Tilt the body around a pivot 0.9 blocks up for the flight pose.
            pose.m_85837_(0.0, 0.9, 0.0);
            pose.m_252781_(Axis.f_252529_.m_252977_(-flightPose.rotations[0]));
            pose.m_252781_(Axis.f_252403_.m_252977_(flightPose.rotations[2]));
            pose.m_85837_(0.0, -0.9 + 0.2 * flightPose.offset, 0.0);
        }
    }

    @Override
    public ResourceLocation m_5478_(HalEntity entity) {
        return new ResourceLocation("lanterns_boss:textures/entity/hal_jordan.png");
    }

    /**
     * Draws the suit pieces on top of the parent model. All four pack layers are parsed once when
     * the layer is constructed.
     */
    private static final class Suit extends RenderLayer<HalEntity, PlayerModel<HalEntity>> {
        private final IPackRenderLayer suit = layer("palladium:humanoid#tight_suit",
                "green_lantern/suits/dcu_lanterns.png");
        private final IPackRenderLayer logo = layer("foi1ys_lanterns:generic_logo#greenlantern",
                "green_lantern/logo.png");
        private final IPackRenderLayer mask = layer("palladium:humanoid#tight_suit",
                "green_lantern/masks/lanterns_dcu/1_base.png");
        private final IPackRenderLayer ring = layer("foi1ys_lanterns:right#rings",
                "rings/green/ring_dcu_lanterns.png");

        Suit(HalRenderer parent) {
            super(parent);
        }

        /**
         * Each texture path is prefixed, so "green_lantern/logo.png" becomes
         * "foi1ys_lanterns:textures/models/green_lantern/logo.png". No render_type is set, so
         * these pieces are drawn with the given light, unlike GuyRenderer's glowing bat.
         */
        private static IPackRenderLayer layer(String model, String texture) {
            JsonObject object = new JsonObject();
            object.addProperty("model_layer", model);
            object.addProperty("texture", "foi1ys_lanterns:textures/models/" + texture);
            return PackRenderLayer.parse(object);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, HalEntity entity,
                           float limbSwing, float limbSwingAmount, float partial, float ageInTicks, float netHeadYaw, float headPitch) {
            DataContext context = DataContext.forEntity(entity);
            EntityModel<Entity> parent = (EntityModel<Entity>) (EntityModel<?>) m_117386_();
            // Draw order is suit, logo, mask, so later pieces are drawn over earlier ones on the
            // same model.
            for (IPackRenderLayer layer : new IPackRenderLayer[]{suit, logo, mask}) {
                layer.render(context, pose, buffers, parent, light,
                                limbSwing, limbSwingAmount, partial, ageInTicks, netHeadYaw, headPitch);
            }
            // The ring is drawn only when m_21805_() returns non-null; the other three pieces are
            // drawn on every frame.
            if (entity.m_21805_() != null) {
                ring.render(context, pose, buffers, parent, light,
                                limbSwing, limbSwingAmount, partial, ageInTicks, netHeadYaw, headPitch);
            }
        }
    }
}
