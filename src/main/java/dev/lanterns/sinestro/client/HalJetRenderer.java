/*
 * Draws HalJet as the "hal_jet" SkillMesh with a 128 by 64 texture, turned to the entity's yaw and
 * pitch and scaled to 0.085. The transforms sit between a push and a pop, so the base renderer
 * call that follows sees the stack unchanged.
 */
package dev.lanterns.sinestro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lanterns.sinestro.rescue.HalJet;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class HalJetRenderer extends EntityRenderer<HalJet> {
    private final SkillMesh jet = new SkillMesh("hal_jet", "hal_jet", 128, 64);

    public HalJetRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(HalJet entity) {
        return new ResourceLocation("lanterns_boss:textures/entity/hal_jet.png");
    }

    @Override
    public void m_7392_(HalJet entity, float entityYaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Yaw is turned into 180 minus yaw (yaw 30 gives 150 degrees), and pitch is negated about
        // x. Yaw goes first, so the pitch tilt happens in the already-turned frame.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.m_146908_()));
        pose.m_252781_(Axis.f_252529_.m_252977_(-entity.m_146909_()));
        pose.m_85841_(0.085F, 0.085F, 0.085F);
        jet.render(pose, buffers, 0.0F, false);
        // The pop has to come before super.m_7392_, or the yaw, pitch and scale would also apply
        // to what the base renderer draws.
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partial, pose, buffers, light);
    }
}
