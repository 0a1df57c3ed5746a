// Stand-in for Minecraft 1.20.1's ModelPart: a posed tree of cubes that emits real transformed quads (6 faces per cube).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1;
    public float f_233554_ = 1;
    public float f_233555_ = 1;
    public boolean f_104207_ = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose m_171308_() {
        return PartPose.m_171423_(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_);
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    public void m_233569_() {
        m_171322_(initialPose);
    }

    public void m_171322_(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    public void m_104315_(ModelPart other) {
        f_233553_ = other.f_233553_;
        f_233554_ = other.f_233554_;
        f_233555_ = other.f_233555_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void m_104227_(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    public void offsetPos(Vector3f offset) {
        f_104200_ += offset.x;
        f_104201_ += offset.y;
        f_104202_ += offset.z;
    }

    public void offsetRotation(Vector3f offset) {
        f_104203_ += offset.x;
        f_104204_ += offset.y;
        f_104205_ += offset.z;
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, consumer, packedLight, packedOverlay, 1, 1, 1, 1);
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red,
            float green, float blue, float alpha) {
        if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        if (!skipDraw) {
            for (Cube cube : cubes) {
                cube.compile(poseStack.m_85850_(), consumer, packedLight, packedOverlay, red, green, blue, alpha);
            }
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16, f_104201_ / 16, f_104202_ / 16);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1) {
            poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    /** This part first, then every descendant depth-first. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** A box in model pixels; its six faces are quads with uv from the texture offset (box unwrap). */
    public static final class Cube {
        private static final int[][] FACES = {
            {5, 4, 0, 1}, {2, 3, 7, 6}, {0, 4, 7, 3}, {1, 0, 3, 2}, {5, 1, 2, 6}, {4, 5, 6, 7}};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};
        private final float[][] corners = new float[8][];
        private final float[][] uvs = new float[6][];
        private final boolean mirror;

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth, float growX,
                float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            this.mirror = mirror;
            float x0 = x - growX;
            float y0 = y - growY;
            float z0 = z - growZ;
            float x1 = x + width + growX;
            float y1 = y + height + growY;
            float z1 = z + depth + growZ;
            if (mirror) {
                float swap = x0;
                x0 = x1;
                x1 = swap;
            }
            float[] xs = {x0, x1, x1, x0, x0, x1, x1, x0};
            float[] ys = {y0, y0, y1, y1, y0, y0, y1, y1};
            float[] zs = {z0, z0, z0, z0, z1, z1, z1, z1};
            for (int i = 0; i < 8; i++) {
                corners[i] = new float[] {xs[i], ys[i], zs[i]};
            }
            float u0 = texU;
            float u1 = texU + depth;
            float u2 = texU + depth + width;
            float u3 = texU + depth + width + width;
            float u4 = texU + depth + width + depth;
            float u5 = texU + depth + width + depth + width;
            float v0 = texV;
            float v1 = texV + depth;
            float v2 = texV + depth + height;
            float[][] rects = {{u1, v0, u2, v1}, {u2, v1, u3, v0}, {u0, v1, u1, v2}, {u1, v1, u2, v2}, {u2, v1, u4, v2},
                {u4, v1, u5, v2}};
            for (int face = 0; face < 6; face++) {
                float[] r = rects[face];
                uvs[face] = new float[] {r[0] / texWidth, r[1] / texHeight, r[2] / texWidth, r[3] / texHeight};
            }
        }

        void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, float red, float green,
                float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.m_252943_();
            // Every cube here emits all six faces, whereas Minecraft's Cube also takes a set of
            // visible faces and builds quads only for those.
            for (int face = 0; face < 6; face++) {
                float[] n = NORMALS[face];
                Vector3f normal = normalMatrix.transform(new Vector3f(mirror ? -n[0] : n[0], n[1], n[2]));
                float[] uv = uvs[face];
                float[][] corner = {{uv[2], uv[1]}, {uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}};
                for (int k = 0; k < 4; k++) {
                    int index = mirror ? 3 - k : k;
                    float[] p = corners[FACES[face][index]];
                    Vector4f at = matrix.transform(new Vector4f(p[0] / 16, p[1] / 16, p[2] / 16, 1));
                    consumer.vertex(at.x, at.y, at.z).m_85950_(red, green, blue, alpha)
                            .m_7421_(corner[index][0], corner[index][1]).m_86008_(overlay).m_85969_(light)
                            .normal(normal.x, normal.y, normal.z).m_5752_();
                }
            }
        }
    }
}
