// Stand-in for Minecraft 1.20.1's CubeDeformation: how much a cube grows on each axis (in pixels).
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0);

    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation extend(float grow) {
        return new CubeDeformation(growX + grow, growY + grow, growZ + grow);
    }
}
