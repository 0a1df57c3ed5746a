// Stand-in for Minecraft 1.20.1's PlayerRenderer (+ Forge's RenderPlayerEvent): the player model ("default" or "slim")
// with the skin texture, armor, and the first-person arms.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.f_171162_), slim),
                0.5F);
        // This stub adds only the armor layer, unlike Minecraft, which also adds layers for held
        // items, stuck arrows, the cape, the elytra, the head item, shoulder parrots, the
        // spin-attack effect and bee stingers.
        m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
    }

    @Override
    public void m_7392_(AbstractClientPlayer entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        setModelProperties(entity);
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(entity, this, partialTick, poseStack, buffer,
                packedLight))) {
            return;
        }
        // This stub posts no RenderPlayerEvent.Post after the player is drawn, unlike Forge, which
        // posts it once drawing ends.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void setModelProperties(AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        model.setAllVisible(!player.m_5833_());
        model.f_102809_.f_104207_ &= player.m_36170_(PlayerModelPart.HAT);
        model.f_103378_.f_104207_ &= player.m_36170_(PlayerModelPart.JACKET);
        model.f_103376_.f_104207_ &= player.m_36170_(PlayerModelPart.LEFT_PANTS_LEG);
        model.f_103377_.f_104207_ &= player.m_36170_(PlayerModelPart.RIGHT_PANTS_LEG);
        model.f_103374_.f_104207_ &= player.m_36170_(PlayerModelPart.LEFT_SLEEVE);
        model.f_103375_.f_104207_ &= player.m_36170_(PlayerModelPart.RIGHT_SLEEVE);
        // Arm poses here are only EMPTY or ITEM, unlike Minecraft, which also picks poses for
        // blocking, bows, crossbows and spyglasses and sets the model's crouching flag in this
        // method.
        HumanoidModel.ArmPose main = player.m_21205_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        HumanoidModel.ArmPose off = player.m_21206_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        boolean right = player.m_5737_() == HumanoidArm.RIGHT;
        model.f_102816_ = right ? main : off;
        model.f_102815_ = right ? off : main;
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer entity) {
        return entity.m_108560_();
    }

    @Override
    protected void m_7546_(AbstractClientPlayer entity, PoseStack poseStack, float partialTick) {
        poseStack.m_85841_(0.9375F, 0.9375F, 0.9375F);
    }

    public void renderRightHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            AbstractClientPlayer player) {
        renderHand(poseStack, buffer, packedLight, player, m_7200_().f_102811_, m_7200_().f_103375_);
    }

    public void renderLeftHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            AbstractClientPlayer player) {
        renderHand(poseStack, buffer, packedLight, player, m_7200_().f_102812_, m_7200_().f_103374_);
    }

    private void renderHand(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
            ModelPart arm, ModelPart sleeve) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        setModelProperties(player);
        model.f_102608_ = 0;
        model.f_102817_ = false;
        model.f_102818_ = 0;
        model.m_6973_(player, 0, 0, 0, 0, 0);
        arm.f_104203_ = 0;
        ResourceLocation skin = player.m_108560_();
        arm.m_104301_(poseStack, buffer.m_6299_(RenderType.m_110446_(skin)), packedLight, OverlayTexture.f_118083_);
        sleeve.f_104203_ = 0;
        sleeve.m_104301_(poseStack, buffer.m_6299_(RenderType.m_110473_(skin)), packedLight, OverlayTexture.f_118083_);
    }
}
