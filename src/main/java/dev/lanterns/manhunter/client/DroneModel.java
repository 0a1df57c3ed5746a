/*
 * Builds and draws the drone's blocky mesh. layer creates the geometry for ClientEvents to
 * register under LAYER, and DroneRenderer bakes it into the ModelPart handed to the constructor.
 * The pose method is empty, so the drone keeps one fixed shape every frame.
 */
package dev.lanterns.manhunter.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lanterns.manhunter.DroneEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public final class DroneModel extends EntityModel<DroneEntity> {
    /**
     * DroneRenderer bakes its model from this same location, so both must stay in step.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("manhunter:drone"), "main");
    private final ModelPart root;

    public DroneModel(final ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition layer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.m_171576_();

        // All three parts share the pivot at y 19; the second side pod sets no new texture offset,
        // so it reuses the region at 0, 20 like its mirror at x -9.
        root.m_171599_("shell", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-7.0F, -5.0F, -5.0F, 14, 8, 10)
                .m_171514_(0, 20).m_171481_(-9.0F, -3.0F, -3.0F, 2, 5, 7)
                .m_171481_(7.0F, -3.0F, -3.0F, 2, 5, 7)
                .m_171514_(24, 20).m_171481_(-5.0F, -7.0F, -3.0F, 10, 2, 6),
                PartPose.m_171419_(0, 19, 0));
        root.m_171599_("eye", CubeListBuilder.m_171558_()
                .m_171514_(0, 36).m_171481_(-4.0F, -3.0F, -6.0F, 8, 5, 2)
                .m_171514_(22, 36).m_171481_(-2.0F, -2.0F, -6.3F, 4, 3, 1),
                PartPose.m_171419_(0, 19, 0));
        root.m_171599_("jets", CubeListBuilder.m_171558_()
                .m_171514_(40, 0).m_171481_(-7.0F, 3.0F, -2.0F, 4, 2, 5)
                .m_171481_(3.0F, 3.0F, -2.0F, 4, 2, 5),
                PartPose.m_171419_(0, 19, 0));
        // All texture offsets above are pixel positions in this 64 by 64 texture.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(final DroneEntity entity, final float swing, final float amount,
                          final float age, final float yaw, final float pitch) {
    }

    @Override
    public void m_7695_(final PoseStack pose, final VertexConsumer vertices, final int light,
                               final int overlay, final float r, final float g, final float b, final float a) {
        // Drawing the root also draws its three child parts, with the light, overlay and tint the
        // renderer passes in.
        root.m_104306_(pose, vertices, light, overlay, r, g, b, a);
    }
}
