// Stand-in for Minecraft 1.20.1's EntityRenderer: base of all entity renderers (culling, light, offset, texture, shadow size).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        f_114476_ = context.getEntityRenderDispatcher();
    }

    /** Packed light: sky light 15 (the stand-in world has no light engine), block light from getBlockLightLevel. */
    public final int getPackedLightCoords(T entity, float partialTick) {
        return getBlockLightLevel(entity) << 4 | 15 << 20;
    }

    protected int getBlockLightLevel(T entity) {
        return entity.m_6060_() ? 15 : 0;
    }

    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.m_113029_(entity.m_20191_().m_82400_(0.5));
    }

    public Vec3 getRenderOffset(T entity, float partialTick) {
        return Vec3.f_82478_;
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    protected boolean m_6512_(T entity) {
        return entity.m_8077_();
    }
}
