// Stand-in for Minecraft 1.20.1's OverlayTexture: packing of the hurt/white-flash overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = pack(0, 10);

    public static int u(float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15);
    }

    public static int v(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
