// Stand-in for Minecraft 1.20.1's BufferBuilder: a VertexConsumer that records every finished vertex instead of uploading it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One recorded vertex: position as transformed by the pose, colour 0..1, uv, packed overlay and light, normal. */
    public record Vertex(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
            int overlay, int light, float normalX, float normalY, float normalZ) {
    }

    /** What one begin/end pair drew. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    }

    private List<Vertex> vertices;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private float x;
    private float y;
    private float z;
    private float red = 1;
    private float green = 1;
    private float blue = 1;
    private float alpha = 1;
    private float u;
    private float v;
    private int overlay;
    private int light;
    private float normalX;
    private float normalY;
    private float normalZ;

    public BufferBuilder() {
        this(new ArrayList<>());
    }

    /** Records straight into the given list (used by MultiBufferSource.BufferSource). */
    public BufferBuilder(List<Vertex> target) {
        this.vertices = target;
    }

    /**
     * Opens a new list without checking for a draw already in progress, where vanilla throws;
     * m_231175_ likewise runs without a begin and gives a null mode and format.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.vertices = new ArrayList<>();
    }

    public RenderedBuffer m_231175_() {
        RenderedBuffer buffer = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices.clear();
        return buffer;
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.red = red / 255f;
        this.green = green / 255f;
        this.blue = blue / 255f;
        this.alpha = alpha / 255f;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int packedOverlay) {
        overlay = packedOverlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        light = packedLight;
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        normalX = x;
        normalY = y;
        normalZ = z;
        return this;
    }

    /**
     * Records the values last set, so an element a vertex skips carries over from the previous
     * vertex (or the white default), whereas vanilla throws when a vertex leaves elements
     * unfilled.
     */
    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, red, green, blue, alpha, u, v, overlay, light, normalX, normalY, normalZ));
    }
}
