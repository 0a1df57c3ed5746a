/*
 * Builds the model for a regalia piece, with TEXTURE as the texture it is laid out for. Every
 * create() call bakes a new ModelPart tree from a 64 by 64 texture layout. A root "regalia" part
 * holds a base plate and two small front cubes. Its children are a back collar, two side collars,
 * two shoulder mantles and an upper cape, and the lower cape hangs from the upper one. Each cube
 * takes a texture offset and then an origin and a size in model units, and each child's pose is
 * relative to its parent.
 */
package dev.lanterns.sinestro.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

final class KronaRegalia {
    static final ResourceLocation TEXTURE = new ResourceLocation("lanterns_boss:textures/entity/krona_regalia.png");

    private KronaRegalia() {
    }

    static ModelPart create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeDeformation none = CubeDeformation.f_171458_;
        // The base plate is 12 wide and 5 deep behind the origin. The 3 by 2 by 1 and 1 by 1 by 1
        // cubes stick out in front at z -3 and -3.5.
        PartDefinition regalia = root.m_171599_("regalia",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 25).m_171488_(-6.0F, 0.0F, 2.0F, 12.0F, 2.0F, 5.0F, none)
                        .m_171514_(44, 0).m_171488_(-1.5F, 0.5F, -3.0F, 3.0F, 2.0F, 1.0F, none)
                        .m_171514_(52, 0).m_171488_(-0.5F, 1.0F, -3.5F, 1.0F, 1.0F, 1.0F, none),
                PartPose.f_171404_);
        // The back collar sits 6.9 units back and leans by -0.1396 rad, about -8 degrees.
        regalia.m_171599_("collar_back",
                CubeListBuilder.m_171558_().m_171514_(18, 8).m_171488_(-3.0F, -6.0F, -0.5F, 6.0F, 6.0F, 1.0F, none),
                PartPose.m_171423_(0.0F, 0.0F, 6.9F, -0.1396F, 0.0F, 0.0F));
        // The side collars reuse one texture offset and mirror each other: x is -4.9 or 4.9 and
        // the y turn is -0.7854 or 0.7854 rad, which is 45 degrees.
        regalia.m_171599_("collar_right",
                CubeListBuilder.m_171558_().m_171514_(32, 8).m_171488_(-2.5F, -6.0F, -0.5F, 5.0F, 6.0F, 1.0F, none),
                PartPose.m_171423_(-4.9F, 0.0F, 4.9F, 0.0F, -0.7854F, 0.0F));
        regalia.m_171599_("collar_left",
                CubeListBuilder.m_171558_().m_171514_(32, 8).m_171488_(-2.5F, -6.0F, -0.5F, 5.0F, 6.0F, 1.0F, none),
                PartPose.m_171423_(4.9F, 0.0F, 4.9F, 0.0F, 0.7854F, 0.0F));
        // The mantles sit 8 units out on either side. Their trim cubes are placed so both lips
        // fall on the outer edge: the right one spans -10.5 to -9.5 in root space and the left one
        // 9.5 to 10.5.
        regalia.m_171599_("mantle_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171488_(-2.5F, -1.0F, -3.5F, 5.0F, 2.0F, 7.0F, none)
                        .m_171514_(24, 16).m_171488_(-2.5F, 1.0F, -3.5F, 1.0F, 2.0F, 7.0F, none)
                        .m_171514_(40, 16).m_171488_(-2.5F, -2.0F, -2.5F, 3.0F, 1.0F, 5.0F, none),
                PartPose.m_171419_(-8.0F, -2.0F, 0.0F));
        regalia.m_171599_("mantle_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171488_(-2.5F, -1.0F, -3.5F, 5.0F, 2.0F, 7.0F, none)
                        .m_171514_(24, 16).m_171488_(1.5F, 1.0F, -3.5F, 1.0F, 2.0F, 7.0F, none)
                        .m_171514_(40, 16).m_171488_(-0.5F, -2.0F, -2.5F, 3.0F, 1.0F, 5.0F, none),
                PartPose.m_171419_(8.0F, -2.0F, 0.0F));
        // The upper cape leans back by 0.0698 rad, about 4 degrees. The lower cape is its child,
        // so it starts at the upper cape's 11-unit bottom and adds 0.3142 rad, giving about 22
        // degrees in total.
        PartDefinition capeUpper = regalia.m_171599_("cape_upper",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, 0.0F, -0.5F, 8.0F, 11.0F, 1.0F, none),
                PartPose.m_171423_(0.0F, 1.0F, 3.0F, 0.0698F, 0.0F, 0.0F));
        capeUpper.m_171599_("cape_lower",
                CubeListBuilder.m_171558_().m_171514_(18, 0).m_171488_(-6.0F, 0.0F, -0.5F, 12.0F, 7.0F, 1.0F, none),
                PartPose.m_171423_(0.0F, 11.0F, 0.0F, 0.3142F, 0.0F, 0.0F));
        // The 64 by 64 size must match TEXTURE's layout for the texture offsets above to map
        // correctly.
        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
    }
}
