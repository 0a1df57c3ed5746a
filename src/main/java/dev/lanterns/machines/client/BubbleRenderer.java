/*
 * Draws the bubble shield as a translucent tinted sphere built from latitude and longitude quads
 * and scaled by the entity's radius. When the entity has a target, the sphere is centred on that
 * target's interpolated mid-height. Otherwise it is centred on the entity's own position. Brighter
 * thin strips laid over the base quads mark a coarse grid.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lanterns.machines.BubbleShieldEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

final class BubbleRenderer extends EntityRenderer<BubbleShieldEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("lantern_machines", "textures/entity/bubble.png");
    /**
     * Sets the inherited shadow radius to zero, so the bubble casts no ground shadow.
     */
    BubbleRenderer(EntityRendererProvider.Context context) { super(context); this.f_114477_ = 0; }

    @Override public void m_7392_(BubbleShieldEntity entity, float yaw, float partial, PoseStack stack, MultiBufferSource buffers, int light) {
        stack.m_85836_();
        var target = entity.target();
        // Translating by the gap between the two interpolated positions keeps the bubble on the
        // target's centre even when the shield entity itself lags behind.
        if (target != null) {
            var center = target.m_20318_(partial).m_82520_(0.0, target.m_20206_() / 2.0F, 0.0);
            var drawn = entity.m_20318_(partial);
            stack.m_85837_(center.f_82479_ - drawn.f_82479_, center.f_82480_ - drawn.f_82480_, center.f_82481_ - drawn.f_82481_);
        }
        var radius = entity.radius();
        // Vertices come from a unit sphere, so this uniform scale makes the radius the sphere's
        // real size.
        stack.m_85841_(radius, radius, radius);
        var consumer = buffers.m_6299_(RenderType.m_110473_(TEXTURE));
        // 16 latitude bands of π/16 span -π/2 to π/2, and 32 longitude steps of π/16 span a full
        // 2π turn.
        for (var y0 = 0; y0 < 16; y0++) for (var x = 0; x < 32; x++) {
            var u0 = -Math.PI / 2 + y0 * Math.PI / 16.0; var u1 = u0 + Math.PI / 16.0;
            var v0 = x * Math.PI / 16.0; var v1 = v0 + Math.PI / 16.0;
            quad(stack.m_85850_(), consumer, u0, u1, v0, v1, 0.1F);
            // thin, brighter strips draw the grid lines on the sphere
            if (y0 % 4 == 0) quad(stack.m_85850_(), consumer, u0, u0 + 0.009, v0, v1, 0.4F);
            // `y0 % 4` gives parallels at -π/2, -π/4, 0 and π/4, and `x % 8` gives meridians at 0,
            // π/2, π and 3π/2, each strip 0.009 radians wide at alpha 0.4 over the 0.1 base.
            if (x % 8 == 0) quad(stack.m_85850_(), consumer, u0, u1, v0, v0 + 0.009, 0.4F);
        }
        // The pose is popped before the superclass call, so anything it draws is neither offset
        // nor scaled.
        stack.m_85849_();
        super.m_7392_(entity, yaw, partial, stack, buffers, light);
    }
    private static void quad(PoseStack.Pose pose, VertexConsumer consumer, double u0, double u1, double v0, double v1, float alpha) {
        point(pose, consumer, u0, v0, alpha); point(pose, consumer, u1, v0, alpha); point(pose, consumer, u1, v1, alpha); point(pose, consumer, u0, v1, alpha);
    }
    private static void point(PoseStack.Pose pose, VertexConsumer consumer, double y, double x, float alpha) {
        // Maps latitude `y` and longitude `x` onto the unit sphere, so the position also serves as
        // the outward normal, and the fixed 0.5 UV samples one texture spot that the green tint
        // colours.
        var px = (float) (Math.cos(y) * Math.cos(x)); var py = (float) Math.sin(y); var pz = (float) (Math.cos(y) * Math.sin(x));
        consumer.m_252986_(pose.m_252922_(), px, py, pz).m_85950_(0.18F, 1.0F, 0.34F, alpha).m_7421_(0.5F, 0.5F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(pose.m_252943_(), px, py, pz).m_5752_();
    }
    @Override public ResourceLocation m_5478_(BubbleShieldEntity entity) { return TEXTURE; }
}
