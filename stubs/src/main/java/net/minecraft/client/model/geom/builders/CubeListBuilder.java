// Stand-in for Minecraft 1.20.1's CubeListBuilder: collects boxes with the current texture offset and mirror flag.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder mirror() {
        mirror = true;
        return this;
    }

    public CubeListBuilder m_171481_(float originX, float originY, float originZ, float dimensionX, float dimensionY,
            float dimensionZ) {
        return m_171488_(originX, originY, originZ, dimensionX, dimensionY, dimensionZ, CubeDeformation.f_171458_);
    }

    public CubeListBuilder m_171488_(float originX, float originY, float originZ, float dimensionX, float dimensionY,
            float dimensionZ, CubeDeformation deformation) {
        cubes.add(new CubeDefinition(texU, texV, new float[] {originX, originY, originZ},
                new float[] {dimensionX, dimensionY, dimensionZ}, deformation, mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }
}
