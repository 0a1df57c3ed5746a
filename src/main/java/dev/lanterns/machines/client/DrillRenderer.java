/*
 * Draws DrillMachineEntity as a DrillModel with one texture. Each call rotates the pose stack by
 * two of the entity's angles, poses the model with a time value, draws it, and then defers to the
 * base renderer.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.lanterns.machines.DrillMachineEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class DrillRenderer extends EntityRenderer<DrillMachineEntity> {
  private static final ResourceLocation TEXTURE =
      new ResourceLocation("lantern_machines", "textures/entity/lantern_drill.png");

  private final DrillModel model;

  public DrillRenderer(EntityRendererProvider.Context context) {
    super(context);
    this.model = new DrillModel(context.m_174023_(DrillModel.LAYER));
    this.f_114477_ = 0.0F;
  }

  @Override
  public void m_7392_(
      DrillMachineEntity entity,
      float yaw,
      float partialTicks,
      PoseStack poseStack,
      MultiBufferSource bufferSource,
      int packedLight) {
    poseStack.m_85836_();
    poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
    poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
    // The (1, -1, -1) factors negate Y and Z before the model is posed and drawn.
    poseStack.m_85841_(1.0F, -1.0F, -1.0F);
    // Adding partialTicks to entity.f_19797_ lets the animation time move between ticks instead of
    // in whole steps.
    this.model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTicks, 0.0F, 0.0F);
    VertexConsumer vertices =
        bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
    // A fixed light constant is passed instead of packedLight, so the drill's brightness ignores
    // the light given for the entity.
    this.model.m_7695_(
        poseStack,
        vertices,
        15728880,
        OverlayTexture.f_118083_,
        1.0F,
        1.0F,
        1.0F,
        1.0F);
    poseStack.m_85849_();
    super.m_7392_(entity, yaw, partialTicks, poseStack, bufferSource, packedLight);
  }

  @Override
  public ResourceLocation m_5478_(DrillMachineEntity entity) {
    return TEXTURE;
  }
}
