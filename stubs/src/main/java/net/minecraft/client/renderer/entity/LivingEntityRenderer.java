// Stand-in for Minecraft 1.20.1's LivingEntityRenderer: rotates, scales and poses the model, draws it with the
// texture's render type, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

/**
 * Follows Minecraft's order of rotate, flip, scale, offset, animate, draw and layers, but the
 * setup rotations here cover only the yaw turn and the f_20919_ tilt, with no sleeping or
 * spin-attack poses.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        f_115290_ = model;
        f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /**
     * Limb swing is 0 (the stand-in entities keep no walk animation state); body and head yaw are the current ones.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
        poseStack.m_85836_();
        f_115290_.f_102608_ = 0;
        f_115290_.riding = entity.m_20159_();
        f_115290_.young = entity.m_6162_();
        float bodyRot = entity.f_20883_;
        float netHeadYaw = entity.f_20885_ - bodyRot;
        float headPitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        float ageInTicks = entity.f_19797_ + partialTick;
        m_7523_(entity, poseStack, ageInTicks, bodyRot, partialTick);
        poseStack.m_85841_(-1, -1, 1);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_85837_(0, -1.501F, 0);
        f_115290_.prepareMobModel(entity, 0, 0, partialTick);
        f_115290_.m_6973_(entity, 0, 0, ageInTicks, netHeadYaw, headPitch);
        // Minecraft still draws a body that fails this check translucently when the local player
        // may see it, and as an outline when glowing; here it is simply skipped.
        if (!entity.m_20145_()) {
            RenderType type = f_115290_.renderType(m_5478_(entity));
            f_115290_.m_7695_(poseStack, buffer.m_6299_(type), packedLight, m_115338_(entity, 0), 1, 1, 1, 1);
        }
        if (!entity.m_5833_()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.m_6494_(poseStack, buffer, packedLight, entity, 0, 0, partialTick, ageInTicks, netHeadYaw,
                        headPitch);
            }
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress),
                OverlayTexture.v(entity.f_20916_ > 0 || entity.f_20919_ > 0));
    }

    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180 - rotationYaw)));
        if (entity.f_20919_ > 0) {
            float fall = Math.min(1, (float) Math.sqrt((entity.f_20919_ + partialTick - 1) / 20F * 1.6F));
            poseStack.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(fall * 90)));
        }
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }
}
