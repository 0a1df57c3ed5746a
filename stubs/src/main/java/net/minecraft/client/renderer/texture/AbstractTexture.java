// Stand-in for Minecraft 1.20.1's AbstractTexture: base of textures the TextureManager holds.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
