// Stand-in for Minecraft 1.20.1's HumanoidModel (+ Forge's ArmPose.create): the six-part humanoid, posed by setupAnim.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.IArmPoseTransformer;

/**
 * Every part is drawn at adult size, because m_7695_ ignores the young flag that vanilla's
 * renderToBuffer uses to shrink and offset the head and body of baby models.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float DEG = (float) (Math.PI / 180);

    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        this(root, RenderType::m_110458_);
    }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, deformation),
                PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                .m_171488_(-4, -8, -4, 8, 8, 8, deformation.extend(0.5F)), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, deformation),
                PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                .m_171488_(-3, -2, -2, 4, 12, 4, deformation), PartPose.m_171419_(-5, 2 + yOffset, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).mirror()
                .m_171488_(-1, -2, -2, 4, 12, 4, deformation), PartPose.m_171419_(5, 2 + yOffset, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                .m_171488_(-2, 0, -2, 4, 12, 4, deformation), PartPose.m_171419_(-1.9F, 12 + yOffset, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).mirror()
                .m_171488_(-2, 0, -2, 4, 12, 4, deformation), PartPose.m_171419_(1.9F, 12 + yOffset, 0));
        return mesh;
    }

    protected List<ModelPart> parts() {
        return List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red,
            float green, float blue, float alpha) {
        for (ModelPart part : parts()) {
            part.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /**
     * Compared with vanilla, this setupAnim has no attack swing and no swimming pose (f_102818_ is
     * never read), and it always poses the right arm before the left, whatever the main arm or a
     * two-handed pose.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * DEG;
        f_102808_.f_104203_ = headPitch * DEG;
        f_102810_.f_104204_ = 0;
        f_102811_.f_104202_ = 0;
        f_102811_.f_104200_ = -5;
        f_102812_.f_104202_ = 0;
        f_102812_.f_104200_ = 5;
        float swing = limbSwing * 0.6662F;
        f_102811_.f_104203_ = (float) Math.cos(swing + Math.PI) * limbSwingAmount;
        f_102812_.f_104203_ = (float) Math.cos(swing) * limbSwingAmount;
        f_102811_.f_104205_ = 0;
        f_102812_.f_104205_ = 0;
        f_102813_.f_104203_ = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount;
        f_102813_.f_104204_ = 0;
        f_102814_.f_104204_ = 0;
        f_102813_.f_104205_ = 0;
        f_102814_.f_104205_ = 0;
        if (riding) {
            f_102811_.f_104203_ -= (float) Math.PI / 5;
            f_102812_.f_104203_ -= (float) Math.PI / 5;
            f_102813_.f_104203_ = -1.4137167F;
            f_102813_.f_104204_ = (float) Math.PI / 10;
            f_102813_.f_104205_ = 0.07853982F;
            f_102814_.f_104203_ = -1.4137167F;
            f_102814_.f_104204_ = (float) -Math.PI / 10;
            f_102814_.f_104205_ = -0.07853982F;
        }
        f_102811_.f_104204_ = 0;
        f_102812_.f_104204_ = 0;
        poseArm(entity, HumanoidArm.RIGHT, f_102816_);
        poseArm(entity, HumanoidArm.LEFT, f_102815_);
        if (f_102817_) {
            f_102810_.f_104203_ = 0.5F;
            f_102811_.f_104203_ += 0.4F;
            f_102812_.f_104203_ += 0.4F;
            f_102813_.f_104202_ = 4;
            f_102814_.f_104202_ = 4;
            f_102813_.f_104201_ = 12.2F;
            f_102814_.f_104201_ = 12.2F;
            f_102808_.f_104201_ = 4.2F;
            f_102810_.f_104201_ = 3.2F;
            f_102812_.f_104201_ = 5.2F;
            f_102811_.f_104201_ = 5.2F;
        } else {
            f_102810_.f_104203_ = 0;
            f_102813_.f_104202_ = 0.1F;
            f_102814_.f_104202_ = 0.1F;
            f_102813_.f_104201_ = 12;
            f_102814_.f_104201_ = 12;
            f_102808_.f_104201_ = 0;
            f_102810_.f_104201_ = 0;
            f_102812_.f_104201_ = 2;
            f_102811_.f_104201_ = 2;
        }
        bob(f_102811_, ageInTicks, 1);
        bob(f_102812_, ageInTicks, -1);
        f_102809_.m_104315_(f_102808_);
    }

    private void poseArm(T entity, HumanoidArm arm, ArmPose pose) {
        ModelPart part = getArm(arm);
        float side = arm == HumanoidArm.RIGHT ? 1 : -1;
        if (pose == ArmPose.ITEM) {
            part.f_104203_ = part.f_104203_ * 0.5F - (float) Math.PI / 10;
        } else if (pose == ArmPose.CROSSBOW_HOLD) {
            ModelPart other = getArm(arm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
            part.f_104204_ = -0.3F * side + f_102808_.f_104204_;
            other.f_104204_ = 0.6F * side + f_102808_.f_104204_;
            part.f_104203_ = (float) -Math.PI / 2 + f_102808_.f_104203_ + 0.1F;
            other.f_104203_ = -1.5F + f_102808_.f_104203_;
        } else if (pose.transformer != null) {
            pose.transformer.applyTransform(this, entity, arm);
        }
    }

    private static void bob(ModelPart arm, float ageInTicks, float scale) {
        arm.f_104205_ += scale * ((float) Math.cos(ageInTicks * 0.09F) * 0.05F + 0.05F);
        arm.f_104203_ += scale * (float) Math.sin(ageInTicks * 0.067F) * 0.05F;
    }

    protected ModelPart getArm(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? f_102812_ : f_102811_;
    }

    public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
        getArm(arm).m_104299_(poseStack);
    }

    public void setAllVisible(boolean visible) {
        for (ModelPart part : parts()) {
            part.f_104207_ = visible;
        }
    }

    public void copyPropertiesTo(HumanoidModel<T> other) {
        super.copyPropertiesTo(other);
        other.f_102815_ = f_102815_;
        other.f_102816_ = f_102816_;
        other.f_102817_ = f_102817_;
        other.f_102808_.m_104315_(f_102808_);
        other.f_102809_.m_104315_(f_102809_);
        other.f_102810_.m_104315_(f_102810_);
        other.f_102811_.m_104315_(f_102811_);
        other.f_102812_.m_104315_(f_102812_);
        other.f_102813_.m_104315_(f_102813_);
        other.f_102814_.m_104315_(f_102814_);
    }

    /** Vanilla's arm poses plus those Forge's create adds (which pose the arm through their transformer). */
    public static final class ArmPose {
        /**
         * Only three of vanilla's arm poses exist here; poses such as BLOCK, BOW_AND_ARROW and
         * SPYGLASS are absent.
         */
        public static final ArmPose EMPTY = new ArmPose("EMPTY", null);
        public static final ArmPose ITEM = new ArmPose("ITEM", null);
        public static final ArmPose CROSSBOW_HOLD = new ArmPose("CROSSBOW_HOLD", null);

        private final String name;
        private final IArmPoseTransformer transformer;

        private ArmPose(String name, IArmPoseTransformer transformer) {
            this.name = name;
            this.transformer = transformer;
        }

        /**
         * twoHanded is dropped in this stub, while Forge's ArmPose keeps it and reports it through
         * isTwoHanded.
         */
        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            return new ArmPose(name, transformer);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
