// Stand-in for Minecraft 1.20.1's GuiGraphics: records every blit, fill, text and item drawn, at its pose-transformed position.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    /**
     * One recorded draw. kind is blit, fill, gradient, text or item; x/y/width/height are in screen pixels after the
     * pose; color is the fill or text colour, or the shader tint of a blit (ARGB); color2 is a gradient's bottom colour.
     */
    public record Draw(String kind, ResourceLocation texture, int x, int y, int width, int height, int u, int v,
            int color, int color2, String text, ItemStack item) {
    }

    public final List<Draw> draws = new ArrayList<>();
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private int tint = -1;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int m_280182_() {
        return minecraft.guiWidth;
    }

    public int guiHeight() {
        return minecraft.guiHeight;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
        tint = (int) (alpha * 255) << 24 | (int) (red * 255) << 16 | (int) (green * 255) << 8 | (int) (blue * 255);
    }

    private void record(String kind, ResourceLocation texture, int x1, int y1, int x2, int y2, int u, int v,
            int color, int color2, String text, ItemStack item) {
        Vector3f a = pose.m_85850_().m_252922_().transformPosition(x1, y1, 0, new Vector3f());
        Vector3f b = pose.m_85850_().m_252922_().transformPosition(x2, y2, 0, new Vector3f());
        int left = Math.round(Math.min(a.x, b.x));
        int top = Math.round(Math.min(a.y, b.y));
        draws.add(new Draw(kind, texture, left, top, Math.round(Math.max(a.x, b.x)) - left,
                Math.round(Math.max(a.y, b.y)) - top, u, v, color, color2, text, item));
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280218_(texture, x, y, u, v, width, height);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        record("blit", texture, x, y, x + width, y + height, u, v, tint, 0, null, null);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // uWidth, vHeight and the texture size are ignored, and u/v are truncated to int. The real
        // method scales the uWidth by vHeight region of the texture into width by height on
        // screen.
        record("blit", texture, x, y, x + width, y + height, (int) u, (int) v, tint, 0, null, null);
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
        record("fill", null, minX, minY, maxX, maxY, 0, 0, color, 0, null, null);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record("gradient", null, x1, y1, x2, y2, 0, 0, colorFrom, colorTo, null, null);
    }

    private int text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        int width = font.m_92895_(text);
        record("text", null, x, y, x + width, y + font.lineHeight, 0, 0, color, 0, text, null);
        return x + width + (shadow ? 1 : 0);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y, color, shadow);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, Font.text(text), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            record("item", null, x, y, x + 16, y + 16, 0, 0, 0, 0, null, stack.m_41777_());
        }
    }

    /** Draws tooltip lines next to the mouse, as vanilla places them. */
    public void renderTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        // Only the text is recorded. There is no background box, no 2 px gap after the first line
        // and no flipping or clamping at the screen edges, all of which the real GuiGraphics does.
        for (int i = 0; i < lines.size(); i++) {
            text(font, lines.get(i).getString(), mouseX + 12, mouseY - 12 + i * 10, 0xFFFFFFFF, true);
        }
    }
}
