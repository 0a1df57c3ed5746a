/*
 * Renders Oath beam entities with only the inherited EntityRenderer behaviour, since no draw
 * method is overridden; it sets f_114477_ to 0 and reports the bubble texture.
 */
package dev.lanterns.machines.client;

import dev.lanterns.machines.OathBeamEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

final class OathRenderer extends EntityRenderer<OathBeamEntity> {
    OathRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0f;
    }

    @Override
    public ResourceLocation m_5478_(OathBeamEntity beam) {
        return new ResourceLocation("lantern_machines:textures/entity/bubble.png");
    }
}
