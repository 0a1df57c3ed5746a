/*
 * Draws a missile entity as a single full-bright model pass, oriented by its interpolated yaw and
 * then its pitch, and reports that same texture for the entity.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.machines.MissileEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

final class MissileRenderer extends EntityRenderer<MissileEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lantern_machines", "textures/entity/lantern_missile.png");
    private final MissileModel model;

    MissileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new MissileModel(context.m_174023_(MissileModel.LAYER));
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(MissileEntity entity, float yaw, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // The pitch-based rotation follows the yaw-based one, so pitch acts in the frame already
        // turned by yaw.
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-Mth.m_14189_(partial, entity.f_19859_, entity.m_146908_())));
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(Mth.m_14189_(partial, entity.f_19860_, entity.m_146909_())));
        pose.m_85841_(1f, -1f, -1f);
        // Light is fixed at 0xF000F0 and the light argument is not used for the model, so the
        // missile looks the same in dark and bright places.
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)),
                0xF000F0, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(MissileEntity entity) {
        return TEXTURE;
    }
}
