/*
 * Draws HalTrap as construct boxes sized to its target, with no mesh. Boss traps show a flat ring
 * of 24 small boxes; other traps show a square cage of four corner posts and bars at three
 * heights. With no target, the radius is 1.0 and the height 2.0. The boxes are drawn between a
 * push and a pop before the base renderer runs.
 */
package dev.lanterns.sinestro.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.sinestro.rescue.HalTrap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class HalTrapRenderer extends EntityRenderer<HalTrap> {
    public HalTrapRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(HalTrap entity) {
        return new ResourceLocation("lanterns_boss:textures/entity/construct.png");
    }

    @Override
    public void m_7392_(HalTrap entity, float entityYaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        Entity target = entity.target();
        // The radius is 0.65 of the target width but never below 0.7: width 0.6 gives 0.39 and so
        // 0.7, while width 1.4 gives 0.91. The height is the target height plus 0.4, so 1.8 gives
        // 2.2.
        double radius = target == null ? 1.0D : Math.max(0.7D, target.m_20205_() * 0.65D);
        double height = target == null ? 2.0D : target.m_20206_() + 0.4D;
        pose.m_85836_();
        if (entity.boss()) {
            for (int i = 0; i < 24; i++) {
                // A step of PI/12 is 15 degrees, so the 24 boxes close a full circle at radius,
                // 0.2 up.
                double angle = i * Math.PI / 12.0;
                ConstructRenderer.box(pose, buffers, Math.cos(angle) * radius, 0.2,
                        Math.sin(angle) * radius, 0.08, 0.12, 0.08, 0.9F);
            }
        } else {
            for (int x : new int[]{-1, 1}) {
                for (int z : new int[]{-1, 1}) {
                    // Each post is centred at height/2 with a vertical size of height/2, so as a
                    // half-extent it reaches from 0 to the full height; the x and z signs place
                    // one post at each corner.
                    ConstructRenderer.box(pose, buffers, x * radius, height / 2.0, z * radius,
                            0.045, height / 2.0, 0.045, 0.8F);
                }
            }
            // Bars sit at the base (0.05), the middle and the top. Each bar has a half-length of
            // radius along its axis, so it spans corner to corner on its side.
            for (double y : new double[]{0.05, height / 2.0, height}) {
                for (int side : new int[]{-1, 1}) {
                    ConstructRenderer.box(pose, buffers, side * radius, y, 0.0,
                            0.045, 0.045, radius, 0.8F);
                    ConstructRenderer.box(pose, buffers, 0.0, y, side * radius,
                            radius, 0.045, 0.045, 0.8F);
                }
            }
        }
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partial, pose, buffers, light);
    }
}
