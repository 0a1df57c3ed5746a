/*
 * Builds the geometry for a casting effect at an origin the caller has already translated to.
 * render derives cross-section axes from the direction and body yaw. It then draws a core tube and
 * dashed rings that grow with a smoothed charge. When beam is set it adds three long tubes, three
 * helical strands and a brief impact ring. Every shape is reduced through tube, orbit and ribbon
 * to quad, which writes each face in both windings through point, all into one consumer.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

final class LastLightGeometry {
    private LastLightGeometry() {
    }

    static void render(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ResourceLocation texture,
            Vec3 direction,
            float bodyYaw,
            float age,
            int chargeTicks,
            boolean beam,
            float fade) {
        VertexConsumer v = bufferSource.m_6299_(RenderType.m_234338_(texture));
        Vec3 f = direction.m_82541_();
        double yaw = Math.toRadians(bodyYaw);
        // right lies in the horizontal plane at bodyYaw, and up is derived from right and f and
        // then normalized. With f, these give the axes every tube, ring and strand is built
        // around.
        Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        Vec3 up = right.m_82537_(f).m_82541_();
        // With chargeTicks 20, age 5 gives 0.25, which smooth turns into 0.15625. Any age of 20 or
        // more gives 1.
        float charge = smooth(age / chargeTicks);
        float heartbeat = 1.0F + 0.08F * (float) Math.sin(age * 0.35);
        // The ternary binds weaker than +, so without a beam the core grows from 0.06 to 0.19 with
        // charge, while a beam holds it at 0.13. heartbeat then scales it by up to 8 percent
        // either way.
        float core = beam ? 0.13F : 0.06F + 0.13F * charge;
        core *= heartbeat;
        tube(poseStack.m_85850_(), v, f, right, up, 0.10F, core, 0.055F,
                0.65F * fade, true);
        for (int ring = 0; ring < 3; ring++) {
            // Before charge and heartbeat, the three rings have radii 0.11, 0.165 and 0.22. Each
            // gains 0.10 at full charge and is shifted 2.1 radians from the previous ring.
            float radius = (0.11F + 0.055F * ring + 0.10F * charge) * heartbeat;
            orbit(poseStack.m_85850_(), v, f, right, up, radius, age * 0.1F
                    + ring * 2.1F, 0.017F, (0.25F + 0.30F * charge) * fade);
        }
        if (!beam) {
            return;
        }
        // firing is the tick count since the charge ended and is 0 before that.
        float firing = Math.max(0.0F, age - chargeTicks);
        float shot = 1.0F + 0.10F * (float) Math.sin(age * 0.7);
        // Three coaxial 128-block tubes layer the beam: a 3.95 shell at alpha 0.045, a 0.65 middle
        // at 0.12 and a 0.13 core at 0.52. The inner two pulse with shot, and each tapers from its
        // mouth over the first 4 blocks.
        tube(poseStack.m_85850_(), v, f, right, up, 128.0F, 3.95F, 0.045F,
                0.045F, false);
        tube(poseStack.m_85850_(), v, f, right, up, 128.0F, 0.65F * shot,
                0.045F, 0.12F, false);
        tube(poseStack.m_85850_(), v, f, right, up, 128.0F, 0.13F * shot,
                0.035F, 0.52F, true);
        // Three helical strands wound around the beam, one ribbon segment per block of length.
        for (int strand = 0; strand < 3; strand++) {
            for (int sample = 0; sample < 128; sample++) {
                float d = sample;
                float next = sample + 1;
                // Each block turns the strand 0.42 radians and the helix drifts with age. The
                // 2.0944 offset spaces the three strands a third of a turn apart.
                float angle = d * 0.42F - age * 0.24F + strand * 2.0944F;
                float nextAngle = next * 0.42F - age * 0.24F + strand * 2.0944F;
                // near ramps the radius from 0.035 at the mouth to full size by 4 blocks. At d =
                // 2, near is 0.5, so half of the 0.95 radius plus its 0.15 ripple is added.
                float near = Math.min(1.0F, d / 4.0F);
                float radius = 0.035F + near * (0.95F + 0.15F
                        * (float) Math.sin(d * 0.30F - age * 0.20F));
                near = Math.min(1.0F, next / 4.0F);
                float nextRadius = 0.035F + near * (0.95F + 0.15F
                        * (float) Math.sin(next * 0.30F - age * 0.20F));
                Vec3 a = f.m_82490_(d).m_82549_(right.m_82490_(Math.cos(angle)
                        * radius)).m_82549_(up.m_82490_(Math.sin(angle) * radius));
                Vec3 b = f.m_82490_(next).m_82549_(right.m_82490_(Math.cos(
                        nextAngle) * nextRadius)).m_82549_(up.m_82490_(
                        Math.sin(nextAngle) * nextRadius));
                Vec3 normal = right.m_82490_(Math.cos(angle)).m_82549_(
                        up.m_82490_(Math.sin(angle)));
                ribbon(poseStack.m_85850_(), v, a, b, normal, 0.035F, 0.38F);
            }
        }
        // For 9 ticks of firing, an impact ring expands and fades. At firing 4.5, impact is 0.5,
        // so the radius is 0.15 + 1.35 × 0.5 = 0.825 and alpha is 0.35.
        if (firing < 9.0F) {
            float impact = firing / 9.0F;
            orbit(poseStack.m_85850_(), v, f, right, up, 0.15F + 1.35F * smooth(impact),
                    age * 0.08F, 0.06F, (1.0F - impact) * 0.7F);
        }
    }

    /**
     * Clamps to 0..1 and applies 3v² − 2v³, so 0, 0.5 and 1 map to themselves while the curve
     * flattens near both ends.
     */
    static float smooth(float value) {
        value = Math.max(0.0F, Math.min(1.0F, value));
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * length is measured along f. With a length of 4 or less, one segment tapers from
     * mouth to radius over the whole length; the 0.10 core tube is one such segment.
     */
    private static void tube(
            PoseStack.Pose pose,
            VertexConsumer v,
            Vec3 f,
            Vec3 right,
            Vec3 up,
            float length,
            float radius,
            float mouth,
            float alpha,
            boolean core) {
        // 24 sides of π/12 each close the circle, and each side's quad uses the direction of its
        // first edge as its normal.
        int sides = 24;
        for (int side = 0; side < sides; side++) {
            double a0 = side * Math.PI / (sides / 2.0);
            double a1 = (side + 1) * Math.PI / (sides / 2.0);
            Vec3 na = right.m_82490_(Math.cos(a0)).m_82549_(up.m_82490_(Math.sin(a0)));
            Vec3 nb = right.m_82490_(Math.cos(a1)).m_82549_(up.m_82490_(Math.sin(a1)));
            // Long tubes get a tapered first segment from the mouth radius out to 4 blocks.
            int parts = length > 4.0F ? 2 : 1;
            for (int part = 0; part < parts; part++) {
                // Part 0 spans 0 to min(4, length) and goes from mouth to radius. Part 1 runs from
                // 4 to length at a constant radius.
                float d0 = part == 0 ? 0.0F : 4.0F;
                float d1 = part == 0 ? Math.min(4.0F, length) : length;
                float r0 = part == 0 ? mouth : radius;
                quad(pose, v, f.m_82490_(d0).m_82549_(na.m_82490_(r0)),
                        f.m_82490_(d1).m_82549_(na.m_82490_(radius)),
                        f.m_82490_(d1).m_82549_(nb.m_82490_(radius)),
                        f.m_82490_(d0).m_82549_(nb.m_82490_(r0)),
                        na, alpha, core);
            }
        }
    }

    private static void orbit(
            PoseStack.Pose pose,
            VertexConsumer v,
            Vec3 f,
            Vec3 right,
            Vec3 up,
            float radius,
            float phase,
            float width,
            float alpha) {
        int segments = 40;
        for (int segment = 0; segment < segments; segment++) {
            double a = segment * Math.PI / 20.0 + phase;
            double b = (segment + 1) * Math.PI / 20.0 + phase;
            Vec3 na = right.m_82490_(Math.cos(a)).m_82549_(up.m_82490_(Math.sin(a)));
            Vec3 nb = right.m_82490_(Math.cos(b)).m_82549_(up.m_82490_(Math.sin(b)));
            // Leave gaps so the ring is drawn as dashes.
            if (segment % 10 > 6) {
                continue;
            }
            // Segments 7 to 9 of every 10 are skipped, leaving four dashes. The 0.045·sin(3a)
            // shift along f makes the ring ripple three times per turn.
            Vec3 a0 = na.m_82490_(radius).m_82549_(f.m_82490_(0.045 * Math.sin(a * 3.0)));
            Vec3 b0 = nb.m_82490_(radius).m_82549_(f.m_82490_(0.045 * Math.sin(b * 3.0)));
            ribbon(pose, v, a0, b0, na, width, alpha);
        }
    }

    private static void ribbon(
            PoseStack.Pose pose,
            VertexConsumer v,
            Vec3 a,
            Vec3 b,
            Vec3 normal,
            float width,
            float alpha) {
        // Shifting both endpoints by ±normal × width gives a strip 2 × width across, spanned by
        // the segment and normal.
        Vec3 side = normal.m_82490_(width);
        quad(pose, v, a.m_82546_(side), b.m_82546_(side), b.m_82549_(side),
                a.m_82549_(side), normal, alpha, false);
    }

    private static void quad(
            PoseStack.Pose pose,
            VertexConsumer v,
            Vec3 a,
            Vec3 b,
            Vec3 c,
            Vec3 d,
            Vec3 normal,
            float alpha,
            boolean core) {
        // Emit both windings so the quad is visible from either side.
        point(pose, v, a, normal, alpha, core);
        point(pose, v, b, normal, alpha, core);
        point(pose, v, c, normal, alpha, core);
        point(pose, v, d, normal, alpha, core);
        point(pose, v, d, normal.m_82490_(-1.0), alpha, core);
        point(pose, v, c, normal.m_82490_(-1.0), alpha, core);
        point(pose, v, b, normal.m_82490_(-1.0), alpha, core);
        point(pose, v, a, normal.m_82490_(-1.0), alpha, core);
    }

    private static void point(
            PoseStack.Pose pose,
            VertexConsumer v,
            Vec3 position,
            Vec3 normal,
            float alpha,
            boolean core) {
        // The core flag picks the colour (0.78, 1, 0.85) or (0.08, 1, 0.26). Only position,
        // colour, alpha and normal vary between vertices.
        v.m_252986_(pose.m_252922_(), (float) position.f_82479_, (float) position.f_82480_,
                        (float) position.f_82481_).m_85950_(core ? 0.78F : 0.08F,
                        1.0F, core ? 0.85F : 0.26F, alpha).m_7421_(0.5F, 0.5F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(pose.m_252943_(), (float) normal.f_82479_,
                        (float) normal.f_82480_, (float) normal.f_82481_).m_5752_();
    }
}
