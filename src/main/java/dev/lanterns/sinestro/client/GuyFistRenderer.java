/*
 * Renders a Guy fist with one of two meshes. A ground fist rises out of the floor, and a launched
 * fist is turned to its yaw and pitch. Both grow to full size over their first ticks, and the mesh
 * is drawn at time 0.
 */
package dev.lanterns.sinestro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lanterns.sinestro.GuyFist;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class GuyFistRenderer extends EntityRenderer<GuyFist> {
    private final SkillMesh ground = new SkillMesh("guy_fist_middle", "guy_fist_middle", 128, 256);
    private final SkillMesh launched = new SkillMesh("guy_fist_closed", "guy_fist_closed", 128, 256);

    public GuyFistRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public ResourceLocation m_5478_(GuyFist fist) {
        return new ResourceLocation("lanterns_boss:textures/entity/" + (fist.ground() ? "guy_fist_middle" : "guy_fist_closed") + ".png");
    }

    @Override
    public void m_7392_(GuyFist fist, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float age = fist.age() + partial;
        if (fist.ground()) {
            // A ground fist rises from 2.4 below to 0.6 above the origin over 10 ticks; at age 5,
            // emerge is 0.5 and the offset is -0.9.
            float emerge = Math.min(1f, age / 10f);
            pose.m_85837_(0, -2.4 + emerge * 3.0f, 0);
        } else {
            pose.m_252781_(Axis.f_252436_.m_252977_(-fist.m_146908_()));
            // The extra 90 degrees tips the mesh to lie along the pitch direction instead of
            // standing upright.
            pose.m_252781_(Axis.f_252529_.m_252977_(90 + fist.m_146909_()));
        }
        // Ground fists reach full size in 6 ticks and launched fists in 10; the final scale is
        // 0.16 in both cases.
        float scale = fist.ground() ? Math.min(1f, age / 6f) : Math.min(1f, age / 10f);
        pose.m_85841_(scale * 0.16f, scale * 0.16f, scale * 0.16f);
        SkillMesh mesh = fist.ground() ? ground : launched;
        mesh.render(pose, buffers, 0, false);
        pose.m_85849_();
        super.m_7392_(fist, yaw, partial, pose, buffers, light);
    }
}
