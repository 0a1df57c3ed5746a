/*
 * Builds the casting effect as raw quads around the caller's pose origin, which is the hand. The
 * core and three rings are always drawn; while firing, three tubes, three helical strands and a
 * short burst ring are added. render sets up a frame from the aim direction and turn and passes it
 * to tube, orbit and ribbon. Those reduce everything to quad, which emits each face twice with
 * opposite winding and normals so it shows from both sides. point writes each full-bright vertex.
 */
package dev.lanterns.companion.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

final class LastLightGeometry {
    private LastLightGeometry() {}

    /**
     * age is in ticks and oathTicks is the charge length; fade scales only the core and rings, not
     * the beam or strands.
     */
    static void render(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, Vec3 direction,
            float turn, float age, int oathTicks, boolean firing, float fade) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_234338_(texture));
        Vec3 forward = direction.m_82541_();
        double angle = Math.toRadians(turn);
        // side lies flat and turns with the owner's yaw; upward is then derived from side and
        // forward, so the three vectors frame the cross-section of the beam.
        Vec3 side = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
        Vec3 upward = side.m_82537_(forward).m_82541_();
        // Charge goes from 0 to 1 over oathTicks; for example, with oathTicks 40 and age 20 it is
        // smooth(0.5) = 0.5.
        float charge = smooth(age / oathTicks);
        // Breathing swings the radii between 0.92 and 1.08.
        float breathe = 1.0F + 0.08F * (float) Math.sin(age * 0.35);
        // While charging, the core radius grows from 0.06 to 0.19 (0.06 + 0.5 × 0.13 = 0.125 at
        // half charge); once firing it holds at 0.13.
        float baseRadius = (firing ? 0.13F : 0.06F + charge * 0.13F) * breathe;
        // Short white core held at the hand.
        tube(pose.m_85850_(), consumer, forward, side, upward, 0.1F, baseRadius, 0.055F,
                0.65F * fade, true);
        // Three rings around the hand, widening as the charge builds.
        for (int i = 0; i < 3; ++i) {
            float r = (0.11F + 0.055F * i + charge * 0.1F) * breathe;
            orbit(pose.m_85850_(), consumer, forward, side, upward, r, age * 0.1F + i * 2.1F,
                    0.017F, (0.25F + 0.3F * charge) * fade);
        }
        // Everything below draws only while firing.
        if (!firing) return;

        // firingAge counts ticks since the charge finished and is clamped at zero if firing is
        // reported early.
        float firingAge = Math.max(0.0F, age - oathTicks);

        // Outer sheath, inner glow and white core of the beam.
        float pulse = 1.0F + 0.1F * (float) Math.sin(age * 0.7);
        // These tubes run 128 units along the aim: they widen from the mouth radius to their full
        // radius over the first 4 units, then stay straight. The alpha drops as the radius grows.
        tube(pose.m_85850_(), consumer, forward, side, upward, 128.0F, 3.95F, 0.045F, 0.045F, false);
        tube(pose.m_85850_(), consumer, forward, side, upward, 128.0F, 0.65F * pulse, 0.045F, 0.12F, false);
        tube(pose.m_85850_(), consumer, forward, side, upward, 128.0F, 0.13F * pulse, 0.035F, 0.52F, true);
        for (int strand = 0; strand < 3; ++strand) {
            for (int segment = 0; segment < 128; ++segment) {
                // The three strands are offset by about a third of a turn (2.0944 rad). Each unit
                // segment advances the angle by 0.42, and the whole helix drifts back with age.
                float a0 = segment * 0.42F - age * 0.24F + strand * 2.0944F;
                float a1 = (segment + 1) * 0.42F - age * 0.24F + strand * 2.0944F;
                // The strand radius ramps from 0.035 to about 1 over the first 4 segments, then
                // ripples by ±0.15 along the length and over time.
                float r0 = 0.035F + Math.min(1.0F, segment / 4.0F)
                        * (0.95F + 0.15F * (float) Math.sin(segment * 0.3F - age * 0.2F));
                float r1 = 0.035F + Math.min(1.0F, (segment + 1) / 4.0F)
                        * (0.95F + 0.15F * (float) Math.sin((segment + 1) * 0.3F - age * 0.2F));
                Vec3 start = forward.m_82490_(segment).m_82549_(side.m_82490_(Math.cos(a0) * r0))
                        .m_82549_(upward.m_82490_(Math.sin(a0) * r0));
                Vec3 end = forward.m_82490_(segment + 1).m_82549_(side.m_82490_(Math.cos(a1) * r1))
                        .m_82549_(upward.m_82490_(Math.sin(a1) * r1));
                // The normal points outward from the axis at the segment start, so each ribbon
                // lies flat, facing out from the beam.
                Vec3 normal = side.m_82490_(Math.cos(a0)).m_82549_(upward.m_82490_(Math.sin(a0)));
                ribbon(pose.m_85850_(), consumer, start, end, normal, 0.035F, 0.38F);
            }
        }
        // For the first 9 ticks of firing, a ring expands from radius 0.15 to 1.5 while its alpha
        // falls from 0.7 to 0.
        if (firingAge < 9.0F) {
            float burst = firingAge / 9.0F;
            orbit(pose.m_85850_(), consumer, forward, side, upward, 0.15F + 1.35F * smooth(burst),
                    age * 0.08F, 0.06F, (1.0F - burst) * 0.7F);
        }
    }

    /**
     * Smoothstep on the clamped input: 0.25 gives 0.0625 × 2.5 = 0.15625, and 0.5 gives 0.5.
     */
    static float smooth(float value) {
        float t = Math.max(0.0F, Math.min(1.0F, value));
        return t * t * (3.0F - 2.0F * t);
    }

    private static void tube(PoseStack.Pose pose, VertexConsumer consumer, Vec3 axis, Vec3 side,
            Vec3 upward, float length, float radius, float mouth, float alpha, boolean core) {
        int sides = 24;
        for (int s = 0; s < sides; ++s) {
            // 24 sides give 15° steps around the axis.
            double a0 = Math.PI * s / (sides / 2.0), a1 = Math.PI * (s + 1) / (sides / 2.0);
            Vec3 n0 = side.m_82490_(Math.cos(a0)).m_82549_(upward.m_82490_(Math.sin(a0)));
            Vec3 n1 = side.m_82490_(Math.cos(a1)).m_82549_(upward.m_82490_(Math.sin(a1)));
            // Tubes longer than 4 get a tapered first section (0 to 4, mouth to radius) and a
            // straight rest. Shorter tubes are one tapered section from 0 to length.
            int divisions = length > 4.0F ? 2 : 1;
            for (int d = 0; d < divisions; ++d) {
                float begin = d == 0 ? 0.0F : 4.0F;
                float finish = d == 0 ? Math.min(4.0F, length) : length;
                float beginRadius = d == 0 ? mouth : radius;
                float finishRadius = radius;
                quad(pose, consumer, axis.m_82490_(begin).m_82549_(n0.m_82490_(beginRadius)),
                        axis.m_82490_(finish).m_82549_(n0.m_82490_(finishRadius)),
                        axis.m_82490_(finish).m_82549_(n1.m_82490_(finishRadius)),
                        axis.m_82490_(begin).m_82549_(n1.m_82490_(beginRadius)), n0, alpha, core);
            }
        }
    }

    private static void orbit(PoseStack.Pose pose, VertexConsumer consumer, Vec3 axis, Vec3 side,
            Vec3 upward, float radius, float spin, float width, float alpha) {
        int steps = 40;
        for (int s = 0; s < steps; ++s) {
            double a0 = Math.PI * s / (steps / 2.0) + spin, a1 = Math.PI * (s + 1) / (steps / 2.0) + spin;
            Vec3 n0 = side.m_82490_(Math.cos(a0)).m_82549_(upward.m_82490_(Math.sin(a0)));
            Vec3 n1 = side.m_82490_(Math.cos(a1)).m_82549_(upward.m_82490_(Math.sin(a1)));
            // Of each 10 steps (9° apiece), steps 7 to 9 are skipped, leaving four dashes of 7
            // segments.
            if (s % 10 > 6) continue;
            // Points wobble along the axis by up to 0.045, three times per turn.
            Vec3 p0 = n0.m_82490_(radius).m_82549_(axis.m_82490_(0.045 * Math.sin(a0 * 3.0)));
            Vec3 p1 = n1.m_82490_(radius).m_82549_(axis.m_82490_(0.045 * Math.sin(a1 * 3.0)));
            ribbon(pose, consumer, p0, p1, n0, width, alpha);
        }
    }

    /**
     * The strip runs from a to b and is widened by width on each side along the normal.
     */
    private static void ribbon(PoseStack.Pose pose, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 normal,
            float width, float alpha) {
        Vec3 offset = normal.m_82490_(width);
        quad(pose, consumer, a.m_82546_(offset), b.m_82546_(offset), b.m_82549_(offset), a.m_82549_(offset),
                normal, alpha, false);
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 c,
            Vec3 d, Vec3 n, float alpha, boolean white) {
        point(pose, consumer, a, n, alpha, white);
        point(pose, consumer, b, n, alpha, white);
        point(pose, consumer, c, n, alpha, white);
        point(pose, consumer, d, n, alpha, white);
        // The same four corners in reverse order with a flipped normal form the back face.
        point(pose, consumer, d, n.m_82490_(-1.0), alpha, white);
        point(pose, consumer, c, n.m_82490_(-1.0), alpha, white);
        point(pose, consumer, b, n.m_82490_(-1.0), alpha, white);
        point(pose, consumer, a, n.m_82490_(-1.0), alpha, white);
    }

    private static void point(PoseStack.Pose pose, VertexConsumer consumer, Vec3 p, Vec3 n, float alpha,
            boolean white) {
        // White parts get a pale tint and the rest a green one. The texture is sampled at its
        // centre with no overlay, and the light value 0xF000F0 is the maximum block and sky light.
        consumer.m_252986_(pose.m_252922_(), (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(white ? 0.78F : 0.08F, 1.0F, white ? 0.85F : 0.26F, alpha)
                .m_7421_(0.5F, 0.5F).m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(pose.m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_)
                .m_5752_();
    }
}
