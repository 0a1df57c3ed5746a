/*
 * Draws the John entity as a player-shaped humanoid with one fixed skin, switching between
 * ordinary armor without a ring and a suit, logo and glowing constructs with one. The constructor
 * wraps the player model so that each posing pass applies flight, oath and artillery arm poses,
 * then stacks the armor layer, the construct layer and the oath layer. Before each draw, the
 * render override picks the arm pose from the construct or held gun, while the setup override
 * tilts the whole pose stack during flight. The static menuPreview flag is shared state that other
 * code in the package sets.
 */
package dev.lanterns.companion.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lanterns.companion.GunCompat;
import dev.lanterns.companion.JohnEntity;
import dev.lanterns.companion.JohnProgression;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayer;
import net.threetag.palladium.util.context.DataContext;

public final class JohnRenderer extends HumanoidMobRenderer<JohnEntity, PlayerModel<JohnEntity>> {
    private static final ResourceLocation SKIN = new ResourceLocation("john_stewart:textures/entity/john.png");
    /**
     * While true, the override below returns false whatever the superclass decides.
     */
    static boolean menuPreview;

    public JohnRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false) {
            @Override public void m_6973_(JohnEntity john, float limb, float amount, float age, float yaw, float pitch) {
                // In flight, limb, amount and yaw are passed as zero and two fields are reset to
                // ArmPose.EMPTY, so the superclass builds a neutral pose that the sampled flight
                // pose then overwrites.
                if (john.flightPresentation()) {
                    f_102608_ = 0;
                    f_102817_ = false;
                    f_102816_ = f_102815_ = ArmPose.EMPTY;
                    super.m_6973_(john, 0, 0, age, 0, pitch);
                    JohnFlightPose.sample(john, age - john.f_19797_).apply(this);
                } else super.m_6973_(john, limb, amount, age, yaw, pitch);
                // Runs after both branches, so oath visuals apply on top of the walking pose and
                // the flight pose alike.
                JohnOathPresentation.VISUALS.apply(this, john, john.m_5737_(), age - john.f_19797_);
                if (john.sequence() == JohnProgression.ARTILLERY) {
                    // Artillery raises both parts to -1.15 after the oath visuals, so these two
                    // values override anything set before; the paired parts are then given the
                    // same values.
                    f_102811_.f_104203_ = f_102812_.f_104203_ = -1.15f;
                    f_103374_.m_104315_(f_102812_); f_103375_.m_104315_(f_102811_);
                }
            }
        }, 0.5f);
        m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()) {
            @Override
            public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, JohnEntity john, float limb, float amount, float partial, float age, float yaw, float pitch) {
                // Armor is drawn only without a ring; with a ring the Constructs layer draws the
                // suit instead.
                if (!john.hasRing()) super.m_6494_(pose, buffers, light, john, limb, amount, partial, age, yaw, pitch);
            }
        });
        m_115326_(new Constructs(this));
        m_115326_(JohnOathPresentation.VISUALS.layer(this));
    }

    @Override protected boolean m_6512_(JohnEntity john) { return !menuPreview && super.m_6512_(john); }
    @Override public ResourceLocation m_5478_(JohnEntity john) { return SKIN; }

    @Override protected void m_7523_(JohnEntity john, PoseStack pose, float age, float yaw, float partial) {
        super.m_7523_(john, pose, age, yaw, partial);
        if (!john.flightPresentation()) return;
        JohnFlightPose flight = JohnFlightPose.sample(john, partial);
        // Translating up 0.9, rotating and translating back makes the tilt pivot 0.9 above the
        // feet rather than at them; the extra 0.2 times offset lifts the body, so an offset of 1
        // leaves a net rise of 0.2.
        pose.m_85837_(0, 0.9, 0); pose.m_252781_(Axis.f_252529_.m_252977_(-flight.rotations[0])); pose.m_252781_(Axis.f_252403_.m_252977_(flight.rotations[2])); pose.m_85837_(0, -0.9 + 0.2 * flight.offset, 0);
    }

    @Override public void m_7392_(JohnEntity john, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // Since && binds tighter than ||, this reads as construct 1, or an unusable ring together
        // with a held gun. It is set before the superclass draw so the model is posed with it.
        f_115290_.f_102816_ = john.construct() == 1 || !john.ringUsable() && GunCompat.isGun(john.m_21205_()) ? HumanoidModel.ArmPose.CROSSBOW_HOLD : HumanoidModel.ArmPose.EMPTY;
        super.m_7392_(john, yaw, partial, pose, buffers, light);
    }

    private static final class Constructs extends RenderLayer<JohnEntity, PlayerModel<JohnEntity>> {
        /**
         * Each layer is parsed once when the Constructs layer is built, not on every frame.
         */
        private final IPackRenderLayer suit = layer("palladium:humanoid#tight_suit", "green_lantern/suits/johnstewart.png", false);
        private final IPackRenderLayer logo = layer("foi1ys_lanterns:generic_logo#greenlantern", "green_lantern/logo.png", false);
        private final IPackRenderLayer minigun = layer("foi1ys_lanterns:minigun#construct", "green_lantern/construct/minigun.png", true);
        private final IPackRenderLayer glove = layer("foi1ys_lanterns:boxing_glove#construct", "green_lantern/construct/boxing_glove.png", true);

        Constructs(JohnRenderer parent) { super(parent); }

        private static IPackRenderLayer layer(String model, String texture, boolean glow) {
            // For example, "green_lantern/logo.png" becomes
            // "foi1ys_lanterns:textures/models/green_lantern/logo.png".
            JsonObject json = new JsonObject(); json.addProperty("model_layer", model); json.addProperty("texture", "foi1ys_lanterns:textures/models/" + texture);
            // Only the two construct layers get the glow render type; the suit and logo keep the
            // default.
            if (glow) json.addProperty("render_type", "glow"); return PackRenderLayer.parse(json);
        }

        @Override public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, JohnEntity john, float limb, float amount, float partial, float age, float yaw, float pitch) {
            if (!john.hasRing()) return;
            // The raw cast fits the parent model to the EntityModel<Entity> parameter that the
            // pack layers take.
            DataContext context = DataContext.forEntity(john); EntityModel<Entity> parent = (EntityModel) m_117386_();
            suit.render(context, pose, buffers, parent, light, limb, amount, partial, age, yaw, pitch);
            // A construct is added only when the ring is usable and construct() is nonzero: 1
            // picks the minigun, and any other nonzero value, for example 2, picks the glove.
            logo.render(context, pose, buffers, parent, light, limb, amount, partial, age, yaw, pitch);
            // constructs are drawn at full brightness
            if (john.ringUsable() && john.construct() != 0) (john.construct() == 1 ? minigun : glove).render(context, pose, buffers, parent, 15728880, limb, amount, partial, age, yaw, pitch);
        }
    }
}
