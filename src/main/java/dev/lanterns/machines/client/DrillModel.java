/*
 * Builds the block-model geometry for the drill machine entity and spins its cutting head.
 * createBodyLayer defines two root parts on a 256×256 texture: a housing with a drive collar in
 * front of it, and a cutting head placed 24 units further along negative z. The cutting head has
 * eight teeth and eight bit stages stacked into a stepped cone. The constructor fetches parts by
 * the same string names used in createBodyLayer, so renaming one side alone breaks the lookup.
 * m_6973_ sets the cutting head's z rotation from the entity each frame, and m_7695_ draws only
 * the two root parts.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lanterns.machines.DrillMachineEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public final class DrillModel extends EntityModel<DrillMachineEntity> {
    /**
     * Layer key that pairs this model with the definition from createBodyLayer: namespace
     * lantern_machines, path drill, layer main.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("lantern_machines", "drill"), "main");

    private final ModelPart housing;
    private final ModelPart drive_collar;
    private final ModelPart cutting_head;
    private final ModelPart diagonal_teeth;
    private final ModelPart bit_stage_0;
    private final ModelPart bit_stage_1;
    private final ModelPart bit_stage_2;
    private final ModelPart bit_stage_3;
    private final ModelPart bit_stage_4;
    private final ModelPart bit_stage_5;
    private final ModelPart bit_stage_6;
    private final ModelPart bit_stage_7;

    public DrillModel(ModelPart root) {
        // Child lookups follow the tree built in createBodyLayer: drive_collar sits under housing,
        // while the teeth and all bit stages sit under cutting_head.
        housing = root.m_171324_("housing");
        drive_collar = housing.m_171324_("drive_collar");
        cutting_head = root.m_171324_("cutting_head");
        diagonal_teeth = cutting_head.m_171324_("diagonal_teeth");
        bit_stage_0 = cutting_head.m_171324_("bit_stage_0");
        bit_stage_1 = cutting_head.m_171324_("bit_stage_1");
        bit_stage_2 = cutting_head.m_171324_("bit_stage_2");
        bit_stage_3 = cutting_head.m_171324_("bit_stage_3");
        bit_stage_4 = cutting_head.m_171324_("bit_stage_4");
        bit_stage_5 = cutting_head.m_171324_("bit_stage_5");
        bit_stage_6 = cutting_head.m_171324_("bit_stage_6");
        bit_stage_7 = cutting_head.m_171324_("bit_stage_7");
    }

    /**
     * Units are model pixels, and -z points toward the cutting end. The parts touch end to end.
     * Housing body spans z -20..-2. The collar, posed at z -18 with boxes at -6..0, covers
     * -24..-18. The cutting head, posed at -24 with its plate at -6..0, covers -30..-24.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Housing is a 40×40 body with a 36×36 back plate, four side blocks reaching past the body
        // edges, and four 5×5 rails on the corners running forward from z -21.
        PartDefinition housing = partdefinition.m_171599_("housing", CubeListBuilder.m_171558_()
                .m_171514_(118, 58).m_171488_(-18.0F, -18.0F, -3.0F, 36.0F, 36.0F, 3.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(0, 0).m_171488_(-20.0F, -20.0F, -20.0F, 40.0F, 40.0F, 18.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(212, 0).m_171488_(-23.0F, -15.0F, -17.0F, 4.0F, 30.0F, 13.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(0, 58).m_171488_(19.0F, -15.0F, -17.0F, 4.0F, 30.0F, 13.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(36, 189).m_171488_(-14.0F, -23.0F, -17.0F, 28.0F, 4.0F, 13.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(118, 189).m_171488_(-14.0F, 19.0F, -17.0F, 28.0F, 4.0F, 13.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(106, 139).m_171488_(-22.0F, 17.0F, -21.0F, 5.0F, 5.0F, 20.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(156, 139).m_171488_(-22.0F, -22.0F, -21.0F, 5.0F, 5.0F, 20.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(206, 139).m_171488_(17.0F, 17.0F, -21.0F, 5.0F, 5.0F, 20.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(0, 164).m_171488_(17.0F, -22.0F, -21.0F, 5.0F, 5.0F, 20.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Collar is a 36×36 disc with a 48×20 bar and a 20×48 bar crossing it, so its arms reach
        // 24 out from the centre.
        housing.m_171599_("drive_collar", CubeListBuilder.m_171558_()
                .m_171514_(34, 58).m_171488_(-18.0F, -18.0F, -6.0F, 36.0F, 36.0F, 6.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(0, 139).m_171488_(-24.0F, -10.0F, -5.0F, 48.0F, 20.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(116, 0).m_171488_(-10.0F, -24.0F, -5.0F, 20.0F, 48.0F, 5.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, -18.0F));

        // Cutting head holds a 32×32 plate, a cross of bars, four 4×4 teeth at the cross ends (z
        // -10..-5), and a 2×2×2 tip at z -40..-38 that meets the front face of bit_stage_7.
        PartDefinition cutting_head = partdefinition.m_171599_("cutting_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 101).m_171488_(-16.0F, -16.0F, -6.0F, 32.0F, 32.0F, 6.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(98, 164).m_171488_(-23.0F, -9.0F, -5.0F, 46.0F, 18.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(166, 0).m_171488_(-9.0F, -23.0F, -5.0F, 18.0F, 46.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(20, 207).m_171488_(-2.0F, -24.0F, -10.0F, 4.0F, 4.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(38, 207).m_171488_(-2.0F, 20.0F, -10.0F, 4.0F, 4.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(56, 207).m_171488_(-24.0F, -2.0F, -10.0F, 4.0F, 4.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(74, 207).m_171488_(20.0F, -2.0F, -10.0F, 4.0F, 4.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(106, 222).m_171488_(-1.0F, -1.0F, -40.0F, 2.0F, 2.0F, 2.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, -24.0F));

        // Same four teeth boxes as on the cutting head, rotated π/4 about z, so together there are
        // eight teeth spaced 45° apart.
        cutting_head.m_171599_("diagonal_teeth", CubeListBuilder.m_171558_()
                .m_171514_(92, 207).m_171488_(-2.0F, -24.0F, -10.0F, 4.0F, 4.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(110, 207).m_171488_(-2.0F, 20.0F, -10.0F, 4.0F, 4.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(128, 207).m_171488_(-24.0F, -2.0F, -10.0F, 4.0F, 4.0F, 5.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(146, 207).m_171488_(20.0F, -2.0F, -10.0F, 4.0F, 4.0F, 5.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.7854F));

        // Bit stages shrink as they move out: plates 28, 24, 20, 18, 14, 12, 8, 6 wide, each 4
        // deep and 4 further along -z than the last. Stage 0 spans -10..-6, stage 1 spans
        // -14..-10, and so on to stage 7 at -38..-34. Each has a 2-high blade 3 wider on each side
        // than its plate, set 1 back.
        cutting_head.m_171599_("bit_stage_0", CubeListBuilder.m_171558_()
                .m_171514_(76, 101).m_171488_(-14.0F, -14.0F, -10.0F, 28.0F, 28.0F, 4.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(164, 207).m_171488_(-17.0F, -1.0F, -9.0F, 34.0F, 2.0F, 3.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Stage n is rotated n·π/8 (22.5°) about z: 0.3927 for stage 1, up to 2.7489 (7π/8) for
        // stage 7. This twists the blades into a spiral along the cone.
        cutting_head.m_171599_("bit_stage_1", CubeListBuilder.m_171558_()
                .m_171514_(140, 101).m_171488_(-12.0F, -12.0F, -14.0F, 24.0F, 24.0F, 4.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(0, 217).m_171488_(-15.0F, -1.0F, -13.0F, 30.0F, 2.0F, 3.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.3927F));

        cutting_head.m_171599_("bit_stage_2", CubeListBuilder.m_171558_()
                .m_171514_(50, 164).m_171488_(-10.0F, -10.0F, -18.0F, 20.0F, 20.0F, 4.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(66, 217).m_171488_(-13.0F, -1.0F, -17.0F, 26.0F, 2.0F, 3.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.7854F));

        cutting_head.m_171599_("bit_stage_3", CubeListBuilder.m_171558_()
                .m_171514_(200, 164).m_171488_(-9.0F, -9.0F, -22.0F, 18.0F, 18.0F, 4.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(124, 217).m_171488_(-12.0F, -1.0F, -21.0F, 24.0F, 2.0F, 3.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.1781F));

        cutting_head.m_171599_("bit_stage_4", CubeListBuilder.m_171558_()
                .m_171514_(0, 189).m_171488_(-7.0F, -7.0F, -26.0F, 14.0F, 14.0F, 4.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(178, 217).m_171488_(-10.0F, -1.0F, -25.0F, 20.0F, 2.0F, 3.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5708F));

        cutting_head.m_171599_("bit_stage_5", CubeListBuilder.m_171558_()
                .m_171514_(200, 189).m_171488_(-6.0F, -6.0F, -30.0F, 12.0F, 12.0F, 4.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(0, 222).m_171488_(-9.0F, -1.0F, -29.0F, 18.0F, 2.0F, 3.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.9635F));

        cutting_head.m_171599_("bit_stage_6", CubeListBuilder.m_171558_()
                .m_171514_(232, 189).m_171488_(-4.0F, -4.0F, -34.0F, 8.0F, 8.0F, 4.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(42, 222).m_171488_(-7.0F, -1.0F, -33.0F, 14.0F, 2.0F, 3.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 2.3562F));

        cutting_head.m_171599_("bit_stage_7", CubeListBuilder.m_171558_()
                .m_171514_(0, 207).m_171488_(-3.0F, -3.0F, -38.0F, 6.0F, 6.0F, 4.0F,
                        new CubeDeformation(0.0F))
                .m_171514_(76, 222).m_171488_(-6.0F, -1.0F, -37.0F, 12.0F, 2.0F, 3.0F,
                        new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 2.7489F));

        // Every texOffs used above fits inside this 256×256 texture size.
        return LayerDefinition.m_171565_(meshdefinition, 256, 256);
    }

    @Override
    public void m_6973_(DrillMachineEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // spin receives ageInTicks minus the entity's f_19797_. Its result is treated as degrees:
        // 0.017453292 is π/180, converting it to radians, and the minus sign reverses the turn.
        // Example: a spin of 90 gives a z rotation of about -1.5708. Because the teeth and bit
        // stages are children of cutting_head, they turn with it while the housing stays still.
        cutting_head.f_104205_ = -entity.spin(ageInTicks - entity.f_19797_) * 0.017453292F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        // Only the two root parts are drawn here. drive_collar, both teeth sets and the bit stages
        // are drawn as their children with the parent's pose.
        housing.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        cutting_head.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
