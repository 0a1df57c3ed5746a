/*
 * Defines and draws the missile's mesh: a body box with a nose box and two crossed fin boxes
 * attached to it as children, on a 32x32 texture. createBodyLayer builds that mesh and the
 * constructor receives a root baked from it. The constructor then keeps the part named "body", and
 * each draw call renders only that part, so the nose and fins are drawn through it. The entity's
 * state never moves any part.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lanterns.machines.MissileEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Missile model with one root. body carries nose and fins; the body is centred on the origin and
 * the nose points along -Z.
 */
public final class MissileModel extends EntityModel<MissileEntity> {
    /**
     * Key for this model's layer, "lantern_machines:missile" with layer "main"; the same key has
     * to be used where createBodyLayer's definition is registered and where the root passed to the
     * constructor is fetched.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("lantern_machines", "missile"), "main");

    /**
     * The only part kept; rendering goes through it alone, so any new box must be added under body
     * in createBodyLayer to be drawn.
     */
    private final ModelPart body;

    public MissileModel(ModelPart root) {
        // The name must match the "body" given in createBodyLayer, or the lookup finds no such
        // part.
        body = root.m_171324_("body");
    }

    /**
     * In the 32x32 texture the 3x3x8 body covers u 0..22 and v 0..11; the nose and fins sit below it.
     */
    static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Read as corner then size, the body spans -4..4 along Z, so it is centred on the origin
        // with its front face at z -4.
        PartDefinition body = partdefinition.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-1.5F, -1.5F, -4.0F, 3.0F, 3.0F, 8.0F), PartPose.f_171404_);
        // The 2x2x2 nose spans z -6..-4, touching the body's front face, and takes texels u 0..8,
        // v 11..15 under the body's area.
        body.m_171599_("nose", CubeListBuilder.m_171558_()
                .m_171514_(0, 11).m_171481_(-1.0F, -1.0F, -6.0F, 2.0F, 2.0F, 2.0F), PartPose.f_171404_);
        // Both fins span z 2..4 at the tail, one flat and one upright; the first takes u 8..24, v
        // 11..14 and the second starts at v 14, just below it, so no texture areas overlap.
        body.m_171599_("fins", CubeListBuilder.m_171558_()
                .m_171514_(8, 11).m_171481_(-3.0F, -0.5F, 2.0F, 6.0F, 1.0F, 2.0F)
                .m_171514_(8, 14).m_171481_(-0.5F, -3.0F, 2.0F, 1.0F, 6.0F, 2.0F), PartPose.f_171404_);
        // The 32x32 size must match the texture's real size, or every UV offset above lands on the
        // wrong texels.
        return LayerDefinition.m_171565_(meshdefinition, 32, 32);
    }

    /**
     * Left empty, so the mesh keeps its baked pose whatever the entity, swing, age or head angles;
     * any orientation has to come from the pose stack the caller sets up.
     */
    @Override
    public void m_6973_(MissileEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        // Hands the caller's pose stack, buffer, light, overlay and colour unchanged to the body
        // part.
        body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
