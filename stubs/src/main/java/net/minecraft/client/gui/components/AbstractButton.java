// Stand-in for Minecraft 1.20.1's AbstractButton: a widget pressed by a left click or Enter/Space while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractButton extends AbstractWidget {
    protected static final ResourceLocation WIDGETS_LOCATION = new ResourceLocation("textures/gui/widgets.png");

    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    public void onClick(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !visible || keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_SPACE
                && keyCode != GLFW.GLFW_KEY_KP_ENTER) {
            return false;
        }
        m_5691_();
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280218_(WIDGETS_LOCATION, m_252754_(), m_252907_(), 0,
                !f_93623_ ? 46 : m_198029_() ? 86 : 66, f_93618_, height);
        // The label is drawn centred, with no widget alpha in its colour and no clipping or
        // scrolling of long text to the button width as in the real button.
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2,
                m_252907_() + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
