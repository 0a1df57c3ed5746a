// Stand-in for Minecraft 1.20.1's BufferUploader: immediate-mode draws are recorded with the shader state they used.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.ShaderInstance;

public class BufferUploader {
    /** One immediate draw: the buffer, the shader set then and the shader colour (r, g, b, a). */
    public record Draw(BufferBuilder.RenderedBuffer buffer, ShaderInstance shader, float[] shaderColor) {
    }

    private static final List<Draw> DRAWN = new ArrayList<>();

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(new Draw(buffer, RenderSystem.getShader(), RenderSystem.getShaderColor().clone()));
    }

    /** The immediate draws since the last clear (GameRenderer clears them at the start of each frame). */
    public static List<Draw> drawn() {
        return DRAWN;
    }
}
