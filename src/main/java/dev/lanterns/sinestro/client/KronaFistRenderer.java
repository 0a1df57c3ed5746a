/*
 * Draws KronaFist as the "guy_fist" SkillMesh scaled to 0.13, using age plus the partial tick for
 * smooth motion. A ground fist shows a ring of 24 boxes at radius 1.8 for its first 10 ticks and
 * rises out of the ground. A fist that is not on the ground is turned to the entity's yaw and to
 * its pitch plus 90 degrees.
 */
package dev.lanterns.sinestro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lanterns.sinestro.rescue.KronaFist;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class KronaFistRenderer extends EntityRenderer<KronaFist> {
    private final SkillMesh mesh = new SkillMesh("guy_fist");

    public KronaFistRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(KronaFist entity) {
        return new ResourceLocation("lanterns_boss:textures/entity/skill_palette.png");
    }

    @Override
    public void m_7392_(KronaFist entity, float entityYaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float age = entity.age() + partial;
        if (entity.ground()) {
            if (age < 10.0F) {
                for (int i = 0; i < 24; i++) {
                    double angle = i * Math.PI / 12.0;
                    ConstructRenderer.box(pose, buffers, Math.cos(angle) * 1.8,
                            0.04, Math.sin(angle) * 1.8, 0.12, 0.035, 0.12, 0.85F);
                }
            }
            // The offset starts at -2.0 and rises 2.5 over 10 ticks, then stays: age 0 gives -2.0,
            // age 5 gives -0.75, and age 10 or more gives 0.5.
            pose.m_85837_(0.0, -2.0 + Math.min(1.0F, age / 10.0F) * 2.5, 0.0);
        } else {
            pose.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
            // The extra 90 degrees about x turns the mesh to point along the flight direction, in
            // the frame already turned by yaw.
            pose.m_252781_(Axis.f_252529_.m_252977_(90.0F + entity.m_146909_()));
        }
        pose.m_85841_(0.13F, 0.13F, 0.13F);
        mesh.render(pose, buffers, 0.0F, false);
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partial, pose, buffers, light);
    }
}
