/*
 * Renders a live tornado entity through the shared TornadoGeometry with zero fade. It uses the
 * camera position relative to the entity's feet at the partial tick and an age of tick count plus
 * partial. It then registers the entity with TornadoAfterglow so its collapse can continue after
 * removal.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.machines.TornadoEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

final class TornadoRenderer extends EntityRenderer<TornadoEntity> {
    TornadoRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(TornadoEntity entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        Vec3 feet = entity.m_20318_(partial);
        TornadoGeometry.render(pose, buffers, this.f_114476_.f_114358_.m_90583_().m_82546_(feet),
                this.f_114476_.m_253208_(), entity.f_19797_ + partial, 0.0F);
        // Called every frame, so the afterglow always holds the newest entity object for this key.
        TornadoAfterglow.seen(entity);
        super.m_7392_(entity, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(TornadoEntity entity) {
        return TornadoGeometry.TEXTURE;
    }
}
