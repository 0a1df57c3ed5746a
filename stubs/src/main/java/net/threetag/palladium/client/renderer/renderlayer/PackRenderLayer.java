// Stand-in for Palladium's PackRenderLayer: a layer parsed from JSON ("texture", optional "render_type": "glow")
// that draws the given parent model once more with its own texture (glowing layers at full brightness through
// the eyes render type). The "model_layer" must name a loaded mod or pack (baking an unknown layer fails, as
// EntityModelSet.bakeLayer does); its shape is not kept: every layer uses the parent model's shape.
package net.threetag.palladium.client.renderer.renderlayer;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;
import net.threetag.palladium.util.context.DataContext;

public class PackRenderLayer implements IPackRenderLayer {
    private final RenderType renderType;

    public PackRenderLayer(RenderType renderType) {
        this.renderType = renderType;
    }

    public static IPackRenderLayer parse(JsonObject json) {
        String layer = json.get("model_layer").getAsString();
        if (!ModList.get().isLoaded(new ResourceLocation(layer.split("#")[0]).m_135827_())) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        ResourceLocation texture = new ResourceLocation(json.get("texture").getAsString());
        boolean glow = json.has("render_type") && json.get("render_type").getAsString().equals("glow");
        return new PackRenderLayer(glow ? RenderType.m_110488_(texture) : RenderType.m_110458_(texture));
    }

    @Override
    public void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource, EntityModel<Entity> parentModel, int packedLight,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        parentModel.m_7695_(poseStack, bufferSource.m_6299_(renderType), packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
