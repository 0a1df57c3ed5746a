// Stand-in for Minecraft 1.20.1's ThrownItemRenderer: a thrown item drawn as its item, facing the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemDisplayContext;
import org.joml.Quaternionf;

/**
 * This stub draws the item on every frame, unlike Minecraft, which skips a thrown item during its
 * first two ticks while it is within 3.5 blocks of the camera entity.
 */
public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    private final ItemRenderer itemRenderer;
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        itemRenderer = context.getItemRenderer();
        this.scale = scale;
        this.fullBright = fullBright;
    }

    @Override
    protected int getBlockLightLevel(T entity) {
        return fullBright ? 15 : super.getBlockLightLevel(entity);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        poseStack.m_252781_(f_114476_.m_253208_());
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.PI));
        itemRenderer.m_269128_(entity.m_7846_(), ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_,
                poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return BLOCK_ATLAS;
    }
}
