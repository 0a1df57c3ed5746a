// Stand-in for Minecraft 1.20.1's VillagerRenderer: the villager model with the plain villager skin (babies half size).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

/**
 * This stub adds no render layers, so the villager's clothing for its type and profession, its
 * held item and its head item are never drawn.
 */
public class VillagerRenderer extends MobRenderer<Villager, VillagerModel<Villager>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/villager/villager.png");

    public VillagerRenderer(EntityRendererProvider.Context context) {
        super(context, new VillagerModel<>(context.m_174023_(ModelLayers.VILLAGER)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Villager entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(Villager entity, PoseStack poseStack, float partialTick) {
        float scale = entity.m_6162_() ? 0.46875F : 0.9375F;
        f_114477_ = entity.m_6162_() ? 0.25F : 0.5F;
        poseStack.m_85841_(scale, scale, scale);
    }
}
