// Stand-in for Minecraft 1.20.1's HumanoidArmorLayer (+ Forge's armor model hook): draws worn ArmorItems with the inner or
// outer armor model, or the model the item's IClientItemExtensions supplies.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    private final A innerModel;
    private final A outerModel;

    /**
     * This stub ignores modelManager and draws no armor trims, unlike Minecraft, which uses the
     * baked models for trims.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        renderArmorPiece(poseStack, buffer, entity, EquipmentSlot.CHEST, packedLight, outerModel);
        renderArmorPiece(poseStack, buffer, entity, EquipmentSlot.LEGS, packedLight, innerModel);
        renderArmorPiece(poseStack, buffer, entity, EquipmentSlot.FEET, packedLight, outerModel);
        renderArmorPiece(poseStack, buffer, entity, EquipmentSlot.HEAD, packedLight, outerModel);
    }

    @SuppressWarnings("unchecked")
    private void renderArmorPiece(PoseStack poseStack, MultiBufferSource buffer, T entity, EquipmentSlot slot,
            int packedLight, A model) {
        ItemStack stack = entity.m_6844_(slot);
        if (!(stack.m_41720_() instanceof ArmorItem armor) || armor.m_40402_() != slot) {
            return;
        }
        m_117386_().copyPropertiesTo(model);
        model.setAllVisible(false);
        switch (slot) {
            case HEAD -> {
                model.f_102808_.f_104207_ = true;
                model.f_102809_.f_104207_ = true;
            }
            case CHEST -> {
                model.f_102810_.f_104207_ = true;
                model.f_102811_.f_104207_ = true;
                model.f_102812_.f_104207_ = true;
            }
            case LEGS -> {
                model.f_102810_.f_104207_ = true;
                model.f_102813_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
            }
            default -> {
                model.f_102813_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
            }
        }
        HumanoidModel<?> used = IClientItemExtensions.of(stack).getHumanoidArmorModel(entity, stack, slot, model);
        if (used != model) {
            HumanoidModel<T> replacement = (HumanoidModel<T>) used;
            model.copyPropertiesTo(replacement);
            replacement.f_102808_.f_104207_ = model.f_102808_.f_104207_;
            replacement.f_102809_.f_104207_ = model.f_102809_.f_104207_;
            replacement.f_102810_.f_104207_ = model.f_102810_.f_104207_;
            replacement.f_102811_.f_104207_ = model.f_102811_.f_104207_;
            replacement.f_102812_.f_104207_ = model.f_102812_.f_104207_;
            replacement.f_102813_.f_104207_ = model.f_102813_.f_104207_;
            replacement.f_102814_.f_104207_ = model.f_102814_.f_104207_;
        }
        // This stub builds the texture from the material name alone, unlike Forge, which first
        // asks the item for its own armor texture. Minecraft also tints dyed leather, adds its
        // overlay layer and draws the enchantment glint, none of which happens here.
        String material = armor.getMaterial().m_6082_();
        int colon = material.indexOf(':');
        ResourceLocation texture = new ResourceLocation(colon < 0 ? "minecraft" : material.substring(0, colon),
                "textures/models/armor/" + material.substring(colon + 1) + "_layer_"
                        + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png");
        used.m_7695_(poseStack, buffer.m_6299_(RenderType.armorCutoutNoCull(texture)), packedLight,
                OverlayTexture.f_118083_, 1, 1, 1, 1);
    }
}
