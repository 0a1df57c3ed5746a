// Stand-in for Minecraft 1.20.1's LayerDefinitions: the vanilla layer definitions plus those mods register (Forge's hook).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class LayerDefinitions {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> MOD_LAYERS = new HashMap<>();

    /** Called by EntityRenderersEvent.RegisterLayerDefinitions. */
    public static void register(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
        MOD_LAYERS.put(layer, definition);
    }

    /**
     * Only seven layers are mapped, and the map stays mutable; vanilla maps every known layer and
     * throws IllegalStateException when one lacks a definition.
     */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.f_171162_, LayerDefinition.m_171565_(PlayerModel.createMesh(CubeDeformation.f_171458_, false), 64, 64));
        roots.put(ModelLayers.PLAYER_SLIM, LayerDefinition.m_171565_(PlayerModel.createMesh(CubeDeformation.f_171458_, true), 64, 64));
        roots.put(ModelLayers.f_171164_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0), 64, 32));
        roots.put(ModelLayers.f_171165_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1), 0), 64, 32));
        roots.put(ModelLayers.ZOMBIE, LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0), 64, 64));
        roots.put(ModelLayers.VILLAGER, LayerDefinition.m_171565_(VillagerModel.createBodyModel(), 64, 64));
        roots.put(ModelLayers.WOLF, wolf());
        MOD_LAYERS.forEach((layer, definition) -> roots.put(layer, definition.get()));
        return roots;
    }

    /**
     * Unlike vanilla's wolf layer, there is no "upper_body", "tail" or nested "real_head" part.
     */
    private static LayerDefinition wolf() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171481_(-3, -3, -2, 6, 6, 4)
                .m_171514_(0, 10).m_171481_(-1.5F, 0, -5, 3, 3, 4), PartPose.m_171419_(-1, 13.5F, -7));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(18, 14).m_171481_(-3, -2, -3, 6, 9, 6),
                PartPose.m_171423_(0, 14, 2, (float) Math.PI / 2, 0, 0));
        CubeListBuilder leg = CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0, 0, -1, 2, 8, 2);
        root.m_171599_("right_hind_leg", leg, PartPose.m_171419_(-2.5F, 16, 7));
        root.m_171599_("left_hind_leg", leg, PartPose.m_171419_(0.5F, 16, 7));
        root.m_171599_("right_front_leg", leg, PartPose.m_171419_(-2.5F, 16, -4));
        root.m_171599_("left_front_leg", leg, PartPose.m_171419_(0.5F, 16, -4));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }
}
