// Stand-in for Minecraft 1.20.1's ItemRenderer: draws an item as one flat quad with its item texture, so the buffers record it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Unlike Minecraft, which draws the item's baked model with display-context transforms and foil,
 * this ignores the context, level and seed.
 */
public class ItemRenderer {
    /** The texture an item is drawn with: {@code <namespace>:textures/item/<path>.png}. */
    public static ResourceLocation itemTexture(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return new ResourceLocation(id.m_135827_(), "textures/item/" + id.m_135815_() + ".png");
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        VertexConsumer consumer = buffers.m_6299_(RenderType.entityCutout(itemTexture(stack)));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float[][] corners = {{-0.5F, -0.5F, 0, 1}, {0.5F, -0.5F, 1, 1}, {0.5F, 0.5F, 1, 0}, {-0.5F, 0.5F, 0, 0}};
        for (float[] corner : corners) {
            consumer.m_252986_(pose, corner[0], corner[1], 0).m_85950_(1, 1, 1, 1).m_7421_(corner[2], corner[3])
                    .m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();
        }
    }
}
