/*
 * Draws the Manhunter at 1.35 times model size with one fixed texture and adds combat visuals on
 * top. While it flies in pursuit outside combat, the whole body tips forward about a point 1.2
 * blocks up. In the warning and pull phases a thin beam links it to the pulled target, and while
 * the smoke warning counts down a faint sphere grows around it.
 */
package dev.lanterns.manhunter.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lanterns.manhunter.ManhunterCombat;
import dev.lanterns.manhunter.ManhunterEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ManhunterRenderer extends MobRenderer<ManhunterEntity, ManhunterModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("manhunter", "textures/entity/manhunter.png");

    public ManhunterRenderer(final EntityRendererProvider.Context context) {
        super(context, new ManhunterModel(context.m_174023_(ManhunterModel.LAYER)), 0.65F);
    }

    @Override
    public ResourceLocation m_5478_(final ManhunterEntity boss) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(final ManhunterEntity boss, final PoseStack pose, final float partialTick) {
        pose.m_85841_(1.35F, 1.35F, 1.35F);
    }

    @Override
    protected void m_7523_(final ManhunterEntity boss, final PoseStack pose,
                                  final float age, final float yaw, final float partial) {
        super.m_7523_(boss, pose, age, yaw, partial);
        // Any other state keeps the upright pose set up by super.
        if (!boss.pursuitFlight() || boss.combatPhase() != ManhunterCombat.IDLE) {
            return;
        }
        // Moving up, rotating and moving back pivots the tilt about a point 1.2 above the feet
        // instead of the feet themselves.
        pose.m_85837_(0.0D, 1.2D, 0.0D);
        // Tilt the whole model forward while flying in pursuit outside combat.
        pose.m_252781_(Axis.f_252529_.m_252977_(-55.0F));
        pose.m_85837_(0.0D, -1.2D, 0.0D);
    }

    @Override
    public void m_7392_(final ManhunterEntity boss, final float yaw, final float partial,
                       final PoseStack pose, final MultiBufferSource buffers, final int light) {
        super.m_7392_(boss, yaw, partial, pose, buffers, light);
        if (boss.combatPhase() == ManhunterCombat.WARNING || boss.combatPhase() == ManhunterCombat.PULL) {
            // The target is looked up by the id the boss reports; if that entity isn't loaded on
            // this client, no beam is drawn.
            final Entity target = boss.m_9236_().m_6815_(boss.pullTargetId());
            if (target != null) {
                final Vec3 origin = boss.m_20318_(partial);
                // Starts at 0.65 of the boss's height and ends at the target's middle, made
                // relative to the boss's interpolated position because this pose is centred on the
                // boss.
                HazardGeometry.beam(pose, buffers,
                        new Vec3(0.0D, boss.m_20206_() * 0.65D, 0.0D),
                        target.m_20318_(partial).m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(origin),
                        0.055D, 0.85F);
            }
        }
        if (boss.smokeWarning() > 0) {
            pose.m_85836_();
            pose.m_85837_(0.0D, boss.m_20206_() * 0.5D, 0.0D);
            // Grows as the counter falls: radius 1 + (40 - warning + partial) * 0.225, so at 40 it
            // is about 1 and at 1 it is about 9.8.
            HazardGeometry.sphere(pose, buffers, 1.0D + (40 - boss.smokeWarning() + partial) * 0.225D, 0.12F, 0.3F);
            pose.m_85849_();
        }
    }
}
