/*
 * Draws a textured tube between two points as eight flat quads around the segment. Each vertex
 * gets opaque white colour, one fixed UV point, a fixed light value and its side's outward normal.
 * Segments shorter than about 0.1 blocks are skipped.
 */
package dev.lanterns.oa.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

final class FearBeam {
  static void render(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, Vec3 start, Vec3 end, float radius) {
    var delta = end.m_82546_(start);
    // The threshold is on squared length, so 0.01 means a cutoff length of 0.1. Shorter segments
    // return before the direction is normalized.
    if (delta.m_82556_() < 1.0E-2) return;
    var axis = delta.m_82541_();
    // Pick a helper axis that is not parallel to the beam to build the cross-section basis
    var u = axis.m_82537_(Math.abs(axis.f_82480_) > .95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_();
    // v is perpendicular to both axis and u, and unit length because both inputs are. Together u
    // and v span the tube's circular cross-section.
    var v = axis.m_82537_(u);
    var out = buffers.m_6299_(RenderType.m_110458_(texture));
    // Eight-sided tube around the beam axis
    for (var i = 0; i < 8; i++) {
      // Each step covers PI/4, so side i runs from 45*i to 45*(i+1) degrees. At i = 7 the next
      // angle is 2*PI, which closes the tube back onto side 0.
      var angle = i * Math.PI / 4;
      var next = (i + 1) * Math.PI / 4;
      var normal = u.m_82490_(Math.cos(angle)).m_82549_(v.m_82490_(Math.sin(angle)));
      var nextNormal = u.m_82490_(Math.cos(next)).m_82549_(v.m_82490_(Math.sin(next)));
      var points = new Vec3[] {
        start.m_82549_(normal.m_82490_(radius)), end.m_82549_(normal.m_82490_(radius)),
        end.m_82549_(nextNormal.m_82490_(radius)), start.m_82549_(nextNormal.m_82490_(radius))
      };
      // Vertices run start, end, end, start along two neighbouring edges to form one quad. All
      // four use the first edge's normal, so each side is lit flat. Every vertex samples the same
      // UV point (0.97, 0.5).
      for (var q : points)
        out.m_252986_(pose.m_85850_().m_252922_(), (float) q.f_82479_, (float) q.f_82480_, (float) q.f_82481_)
          .m_6122_(255, 255, 255, 255).m_7421_(0.97F, 0.5F)
          .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
          .m_252939_(pose.m_85850_().m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
          .m_5752_();
    }
  }
}
