// Stand-in for Minecraft 1.20.1's RenderSystem: no GL, only the render state kept so tests can read it back.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.shaders.FogShape;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static ShaderInstance shader;
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static final float[] FOG_COLOR = {0, 0, 0, 1};
    private static final Map<Integer, ResourceLocation> TEXTURES = new HashMap<>();
    private static float fogEnd = 1;
    private static FogShape fogShape = FogShape.SPHERE;

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        TEXTURES.put(unit, texture);
    }

    /**
     * These blend and depth calls do nothing here, unlike vanilla, where they change GL state;
     * nothing can read them back.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean write) {
    }

    public static void setShaderFogColor(float red, float green, float blue) {
        FOG_COLOR[0] = red;
        FOG_COLOR[1] = green;
        FOG_COLOR[2] = blue;
    }

    public static float[] getShaderFogColor() {
        return FOG_COLOR;
    }

    /**
     * The start value is dropped, while vanilla stores it for getShaderFogStart.
     */
    public static void setShaderFogStart(float start) {
    }

    public static void setShaderFogEnd(float end) {
        fogEnd = end;
    }

    public static float getShaderFogEnd() {
        return fogEnd;
    }

    public static void setShaderFogShape(FogShape shape) {
        fogShape = shape;
    }

    public static FogShape getShaderFogShape() {
        return fogShape;
    }
}
