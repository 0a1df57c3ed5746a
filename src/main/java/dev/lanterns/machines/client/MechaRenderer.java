/*
 * Draws the mecha entity in layered passes whose strength depends on its phase and the partial
 * tick. The body is drawn at full brightness, then glow, thruster and chest passes are layered on
 * with intensities from glow(), airBlend and phase timing, and a hurt flash tints the skin.
 * Outside the model, ASSEMBLE draws a growing ground ring and CHARGE/BEAM draw rings and tubes
 * from a point ahead of the chest, all built as quads by ring() and tube() through point().
 * smooth() shapes every time-based ramp.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lanterns.machines.MechaEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class MechaRenderer extends EntityRenderer<MechaEntity> {
    private static final ResourceLocation SKIN = new ResourceLocation("lantern_machines", "textures/entity/emerald_mecha.png");
    private static final ResourceLocation GLOW = new ResourceLocation("lantern_machines", "textures/entity/emerald_mecha_glow.png");
    private static final ResourceLocation WHITE = new ResourceLocation("lantern_machines", "textures/entity/last_light.png");
    private final MechaModel model;

    public MechaRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new MechaModel(context.m_174023_(MechaModel.LAYER));
        this.f_114477_ = 2f;
    }

    @Override
    public void m_7392_(MechaEntity e, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        float phaseAge = e.phaseAge(partial);
        pose.m_85836_();
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-Mth.m_14189_(partial, e.f_19859_, e.m_146908_())));
        pose.m_252880_(0f, 3f, 0f);
        pose.m_85841_(2f, -2f, -2f);
        // Tick count plus partial is passed as the animation time so model motion stays smooth
        // between ticks.
        model.m_6973_(e, 0f, 0f, e.f_19797_ + partial, 0f, 0f);
        // full brightness
        int fullBright = 0xF000F0;
        int overlay = OverlayTexture.f_118083_;
        // flames and thrusters are toggles held on the model between draws, so each pass sets them
        // before rendering and flames is switched back off after the thruster pass.
        model.flames(false);
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(SKIN)), fullBright, overlay, 1, 1, 1, 1);
        float glow = glow(e, partial, phaseAge);
        // Thruster intensity comes from airBlend only while IDLE; every other phase gives 0, and
        // values up to 0.02 are skipped below.
        float hover = e.phase() == MechaEntity.IDLE ? e.airBlend(partial) : 0f;
        model.thrusters(false);
        if (glow > 0f) {
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(GLOW)), fullBright, overlay, glow, glow, glow, 1f);
        }
        model.thrusters(true);
        if (hover > 0.02f) {
            model.flames(true);
            model.renderThrusters(pose, buffers.m_6299_(RenderType.m_110488_(GLOW)), fullBright, overlay, hover, hover, hover, 1f);
            model.flames(false);
        }
        // Chest ramps up over 40 ticks of CHARGE and fades over 8 ticks of BEAM: CHARGE at
        // phaseAge 20 gives smooth(0.5) = 0.5, BEAM at phaseAge 4 gives 1 - 0.5 = 0.5, and BEAM
        // from phaseAge 8 on gives 0.
        float chest = e.phase() == MechaEntity.CHARGE ? smooth(phaseAge / 40f) :
                e.phase() == MechaEntity.BEAM ? 1f - smooth(phaseAge / 8f) : 0f;
        if (chest > 0f) {
            model.renderChest(pose, buffers.m_6299_(RenderType.m_110488_(GLOW)), fullBright, overlay, chest, chest, chest, 1f);
        }
        // The flash follows the f_20916_ counter over a 10-tick span and is suppressed during
        // DISSOLVE: at f_20916_ 5 and partial 0.5 it is 0.45, squared to about 0.2, for a tint
        // near 0.11, 0.16, 0.12.
        float flash = e.f_20916_ > 0 && e.phase() != MechaEntity.DISSOLVE
                ? Mth.m_14036_((e.f_20916_ - partial) / 10f, 0f, 1f) : 0f;
        if (flash > 0f) {
            flash *= flash;
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(SKIN)), fullBright, overlay,
                    0.55f * flash, 0.8f * flash, 0.6f * flash, 1f);
        }
        pose.m_85849_();

        // The ring reaches radius 4.7 by phaseAge 8, keeps alpha 0.7 until phaseAge 28, then fades
        // to 0 by phaseAge 40; it is offset 0.035 upward.
        if (e.phase() == MechaEntity.ASSEMBLE) {
            float grow = smooth(phaseAge / 8f);
            float fade = 1f - smooth((phaseAge - 28f) / 12f);
            pose.m_85836_();
            pose.m_85837_(0d, 0.035d, 0d);
            ring(pose.m_85850_(), buffers.m_6299_(RenderType.m_234338_(WHITE)),
                    new Vec3(1d, 0d, 0d), new Vec3(0d, 0d, 1d),
                    4.7f * grow, 0.035f, fade * 0.7f);
            pose.m_85849_();
        }
        if (e.phase() == MechaEntity.CHARGE || e.phase() == MechaEntity.BEAM) {
            float angle = Mth.m_14189_(partial, e.f_19859_, e.m_146908_());
            Vec3 facing = Vec3.m_82498_(0f, angle);
            // The charge point sits 1.86 along the facing and 8.875 up; the target is the beam end
            // taken relative to the interpolated entity position, so both share one origin.
            Vec3 spherePos = facing.m_82490_(1.86d).m_82520_(0d, 8.875d, 0d);
            Vec3 target = e.chest(partial).m_82546_(e.m_20318_(partial))
                    .m_82549_(e.beamDirection().m_82490_(e.beamLength()));
            Vec3 forward = e.phase() == MechaEntity.BEAM ? target.m_82546_(spherePos).m_82541_() : facing;
            // When forward is nearly vertical (|y| > 0.95) the helper axis switches from Y to X so
            // side does not collapse; side and vertical then span the plane across forward.
            Vec3 side = forward.m_82537_(Math.abs(forward.f_82480_) > 0.95
                    ? new Vec3(1d, 0d, 0d) : new Vec3(0d, 1d, 0d)).m_82541_();
            Vec3 vertical = side.m_82537_(forward).m_82541_();
            pose.m_85836_();
            pose.m_85837_(spherePos.f_82479_, spherePos.f_82480_, spherePos.f_82481_);
            VertexConsumer lightning = buffers.m_6299_(RenderType.m_234338_(WHITE));
            // Radius is 1 during BEAM; during CHARGE it grows from 0.15 to 0.65 over 40 ticks,
            // e.g. 0.4 at phaseAge 20, with a fixed length of 0.25.
            float radius = e.phase() == MechaEntity.BEAM
                    ? 1f : 0.15f + 0.5f * Mth.m_14036_(phaseAge / 40f, 0f, 1f);
            float length = e.phase() == MechaEntity.BEAM ? (float) target.m_82554_(spherePos) : 0.25f;
            float charge = e.phase() == MechaEntity.BEAM ? 1f : smooth(phaseAge / 40f);
            // Two rings at 1.02 and 1.32 times the charge level with alpha 0.6 times charge, so at
            // charge 0 ring() draws nothing.
            for (int i = 0; i < 2; i++) {
                ring(pose.m_85850_(), lightning, side, vertical,
                        (1.02f + i * 0.3f) * charge, 0.025f, 0.6f * charge);
            }
            // A faint outer tube at alpha 0.28 and a brighter core at 35% of the radius and alpha
            // 0.95 share the same length.
            tube(pose.m_85850_(), lightning, forward, side, vertical, length, radius, 0.28f);
            tube(pose.m_85850_(), lightning, forward, side, vertical, length, radius * 0.35f, 0.95f);
            pose.m_85849_();
        }
        super.m_7392_(e, yaw, partial, pose, buffers, light);
    }

    /**
     * Smoothstep on a clamped input: negatives give 0, anything above 1 gives 1, 0.25 gives
     * 0.15625 and 0.5 gives 0.5.
     */
    private static float smooth(float value) {
        value = Mth.m_14036_(value, 0f, 1f);
        return value * value * (3f - 2f * value);
    }

    /**
     * A defeated mecha in DISSOLVE fades over 20 ticks and flickers: at phaseAge 2, (int) 3.4 % 3
     * == 0, so the result is 0.9 * 0.25 = 0.225. Every other non-IDLE phase returns 1. When IDLE,
     * still drops to 0 at a speed term of 0.2 or more or when fully airborne, keeping the glow at
     * 1; otherwise the glow dips by still * 0.11 * (1 - the m_14031_ term).
     */
    private static float glow(MechaEntity entity, float partial, float phaseAge) {
        if (entity.phase() == MechaEntity.DISSOLVE && entity.defeated()) {
            float fade = 1f - Mth.m_14036_(phaseAge / 20f, 0f, 1f);
            return fade * ((int) (phaseAge * 1.7f) % 3 == 0 ? 0.25f : 1f);
        }
        if (entity.phase() != MechaEntity.IDLE) {
            return 1f;
        }
        float still = (1f - Mth.m_14036_((float) entity.m_20184_().m_165924_() * 5f, 0f, 1f))
                * (1f - entity.airBlend(partial));
        float age = (entity.f_19797_ + partial) / 20f;
        return 1f - still * 0.11f * (1f - Mth.m_14031_(3.1415927f * age));
    }

    @SuppressWarnings("SameParameterValue")
    private static void ring(PoseStack.Pose pose, VertexConsumer vertices, Vec3 a, Vec3 b,
                             float radius, float width, float alpha) {
        // Nothing is drawn for a nonpositive radius or alpha, which covers a charge level of 0.
        if (radius <= 0f || alpha <= 0f) {
            return;
        }
        // 48 steps of π/24 (7.5 degrees) close the circle in the plane spanned by a and b; width
        // is a half-width, so the band runs from radius - width, clamped at 0, to radius + width.
        for (int i = 0; i < 48; i++) {
            double t0 = i * Math.PI / 24d;
            double t1 = (i + 1) * Math.PI / 24d;
            Vec3 c0 = a.m_82490_(Math.cos(t0)).m_82549_(b.m_82490_(Math.sin(t0)));
            Vec3 c1 = a.m_82490_(Math.cos(t1)).m_82549_(b.m_82490_(Math.sin(t1)));
            Vec3 inner0 = c0.m_82490_(Math.max(0f, radius - width));
            Vec3 inner1 = c1.m_82490_(Math.max(0f, radius - width));
            Vec3 outer1 = c1.m_82490_(radius + width);
            Vec3 outer0 = c0.m_82490_(radius + width);
            // each quad is emitted in both windings so it is visible from either side
            point(pose, vertices, inner0, alpha);
            point(pose, vertices, inner1, alpha);
            point(pose, vertices, outer1, alpha);
            point(pose, vertices, outer0, alpha);
            point(pose, vertices, outer0, alpha);
            point(pose, vertices, outer1, alpha);
            point(pose, vertices, inner1, alpha);
            point(pose, vertices, inner0, alpha);
        }
    }

    private static void tube(PoseStack.Pose pose, VertexConsumer vertices, Vec3 forward,
                             Vec3 a, Vec3 b, float length, float radius, float alpha) {
        // 20 steps of π/10 (18 degrees); each quad joins two base points to the same points moved
        // length along forward, emitted in one winding only.
        for (int i = 0; i < 20; i++) {
            double t0 = i * Math.PI / 10d;
            double t1 = (i + 1) * Math.PI / 10d;
            Vec3 c0 = a.m_82490_(Math.cos(t0) * radius).m_82549_(b.m_82490_(Math.sin(t0) * radius));
            Vec3 c1 = a.m_82490_(Math.cos(t1) * radius).m_82549_(b.m_82490_(Math.sin(t1) * radius));
            point(pose, vertices, c0, alpha);
            point(pose, vertices, c0.m_82549_(forward.m_82490_(length)), alpha);
            point(pose, vertices, c1.m_82549_(forward.m_82490_(length)), alpha);
            point(pose, vertices, c1, alpha);
        }
    }

    /**
     * Every vertex gets the fixed colour 0.45, 1, 0.24, the constants 0.5, 0.5, the default
     * overlay, light 0xF000F0 and normal 0, 1, 0, so only position and alpha differ between calls.
     */
    private static void point(PoseStack.Pose pose, VertexConsumer vertices, Vec3 position, float alpha) {
        vertices.m_252986_(pose.m_252922_(),
                        (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_85950_(0.45f, 1f, 0.24f, alpha).m_7421_(0.5f, 0.5f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(pose.m_252943_(), 0f, 1f, 0f).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(MechaEntity entity) {
        return SKIN;
    }
}
