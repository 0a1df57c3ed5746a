// Stand-in for Minecraft 1.20.1's VillagerModel: head with hat and nose, robed body, folded arms and two legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class VillagerModel<T extends Entity> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public VillagerModel(ModelPart root) {
        this.root = root;
        head = root.m_171324_("head");
        rightLeg = root.m_171324_("right_leg");
        leftLeg = root.m_171324_("left_leg");
    }

    public static MeshDefinition createBodyModel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_().m_171481_(-4, -10, -4, 8, 10, 8),
                PartPose.f_171404_);
        // The hat gets no "hat_rim" child here, unlike vanilla's villager mesh.
        head.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                .m_171488_(-4, -10, -4, 8, 10, 8, new CubeDeformation(0.51F)), PartPose.f_171404_);
        head.m_171599_("nose", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171481_(-1, -1, -6, 2, 4, 2),
                PartPose.m_171419_(0, -2, 0));
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 20)
                .m_171481_(-4, 0, -3, 8, 12, 6), PartPose.f_171404_);
        body.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(0, 38)
                .m_171488_(-4, 0, -3, 8, 20, 6, new CubeDeformation(0.5F)), PartPose.f_171404_);
        root.m_171599_("arms", CubeListBuilder.m_171558_().m_171514_(44, 22).m_171481_(-8, -2, -2, 4, 8, 4)
                .m_171514_(40, 38).m_171481_(-4, 2, -2, 8, 4, 4).mirror().m_171514_(44, 22).m_171481_(4, -2, -2, 4, 8, 4),
                PartPose.m_171423_(0, 3, -1, -0.75F, 0, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 22).m_171481_(-2, 0, -2, 4, 12, 4),
                PartPose.m_171419_(-2, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 22).mirror().m_171481_(-2, 0, -2, 4, 12, 4),
                PartPose.m_171419_(2, 12, 0));
        return mesh;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * There is no unhappy head shake here; vanilla tilts and shakes the head while an
     * AbstractVillager's unhappy counter is above zero.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        head.f_104204_ = netHeadYaw * (float) (Math.PI / 180);
        head.f_104203_ = headPitch * (float) (Math.PI / 180);
        rightLeg.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount * 0.5F;
        leftLeg.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * 1.4F * limbSwingAmount * 0.5F;
    }
}
