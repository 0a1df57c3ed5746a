/*
 * Lazily builds one shared humanoid model whose only geometry is a pair of goggles on the head.
 * The first call to create builds and caches it, and later calls return the same instance.
 */
package dev.lanterns.manhunter.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public final class GogglesModel {
    private static HumanoidModel<LivingEntity> model;

    private GogglesModel() {
    }

    public static HumanoidModel<LivingEntity> create() {
        if (model != null) return model;
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.m_171576_();
        // Two lenses, a bridge between them, and a strap down both sides and across the back, all
        // placed just outside the head's ±4 box so they don't sink into it.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4.6F, -5.5F, -4.7F, 4, 3, 1)
                .m_171481_(0.6F, -5.5F, -4.7F, 4, 3, 1)
                .m_171514_(16, 0).m_171481_(-0.6F, -4.7F, -4.5F, 1.2F, 1.0F, 0.7F)
                .m_171514_(0, 8).m_171481_(-4.6F, -5.0F, -3.7F, 0.7F, 1.5F, 8.2F)
                .m_171481_(3.9F, -5.0F, -3.7F, 0.7F, 1.5F, 8.2F)
                .m_171514_(20, 8).m_171481_(-4.6F, -5.0F, 3.9F, 9.2F, 1.5F, 0.7F),
                PartPose.f_171404_);
        // HumanoidModel fetches each of these parts by name when it is built, so they are added as
        // empty parts that draw nothing.
        for (final String part : new String[]{"hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
            root.m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        return model = new HumanoidModel<>(LayerDefinition.m_171565_(mesh, 64, 32).m_171564_());
    }
}
