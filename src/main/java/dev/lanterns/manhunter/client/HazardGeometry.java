/*
 * Glowing hazard shapes drawn into one custom render type. The class extends RenderType only to
 * reach its protected factory and state constants for GLOW. beam builds a 16-sided open tube
 * between two points and sphere a 12 by 24 latitude-longitude ball, both in the current pose and
 * in the GLOW buffer, which the callers flush.
 */
package dev.lanterns.manhunter.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

public final class HazardGeometry extends RenderType {
    public static final RenderType GLOW = m_173215_("manhunter_hazard", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 4096, false, true,
            CompositeState.m_110628_().m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    private HazardGeometry() {
        super("unused", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
                256, false, false, () -> { }, () -> { });
    }

    private static void vertex(final VertexConsumer out, final org.joml.Matrix4f pose,
                               final Vec3 v, final float r, final float g, final float b,
                               final float a) {
        // Each vertex is moved by the pose matrix and given its colour before being ended.
        out.m_252986_(pose, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_).m_85950_(r, g, b, a).m_5752_();
    }

    public static void beam(final PoseStack stack, final MultiBufferSource buffers, final Vec3 from,
                            final Vec3 to, final double radius, final float alpha) {
        // from and to must differ, since the tube's direction is their normalised difference.
        final Vec3 axis = to.m_82546_(from).m_82541_();
        // Crossing with world up breaks down for a near-vertical beam, so x is used once the y
        // component passes 0.9; side and up then form a frame at right angles to the beam.
        Vec3 side = axis.m_82537_(Math.abs(axis.f_82480_) > 0.9D ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_();
        final Vec3 up = axis.m_82537_(side).m_82541_();
        final VertexConsumer out = buffers.m_6299_(GLOW);
        final org.joml.Matrix4f pose = stack.m_85850_().m_252922_();
        for (int i = 0; i < 16; i++) {
            // Sixteen steps of pi/8 make a full circle; step 3, for example, spans 3pi/8 to pi/2.
            final double a = Math.PI * i / 8.0D;
            final double b = Math.PI * (i + 1) / 8.0D;
            final Vec3 va = side.m_82490_(Math.cos(a) * radius).m_82549_(up.m_82490_(Math.sin(a) * radius));
            final Vec3 vb = side.m_82490_(Math.cos(b) * radius).m_82549_(up.m_82490_(Math.sin(b) * radius));
            // Each step is one quad from the start ring to the end ring, in a fixed near-red
            // colour.
            vertex(out, pose, from.m_82549_(va), 1.0F, 0.025F, 0.025F, alpha);
            vertex(out, pose, to.m_82549_(va), 1.0F, 0.025F, 0.025F, alpha);
            vertex(out, pose, to.m_82549_(vb), 1.0F, 0.025F, 0.025F, alpha);
            vertex(out, pose, from.m_82549_(vb), 1.0F, 0.025F, 0.025F, alpha);
        }
    }

    public static void sphere(final PoseStack stack, final MultiBufferSource buffers, final double radius,
                              final float alpha, final float red) {
        final VertexConsumer out = buffers.m_6299_(GLOW);
        final org.joml.Matrix4f pose = stack.m_85850_().m_252922_();
        // lat runs 0 to pi in 12 bands and lon 0 to 2pi in 24 slices; each cell emits its four
        // corners as one quad, so cells touching a pole collapse to triangles.
        for (int y = 0; y < 12; y++) for (int x = 0; x < 24; x++) {
            for (final int[] corner : new int[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}}) {
                final double lat = Math.PI * (y + corner[1]) / 12.0D;
                final double lon = Math.PI * 2 * (x + corner[0]) / 24.0D;
                // Unit-sphere point with y as the pole axis, scaled by radius; lat pi/2 with lon 0
                // gives (radius, 0, 0).
                final Vec3 v = new Vec3(Math.sin(lat) * Math.cos(lon), Math.cos(lat), Math.sin(lat) * Math.sin(lon)).m_82490_(radius);
                vertex(out, pose, v, red, 0.012F, 0.016F, alpha);
            }
        }
    }
}
