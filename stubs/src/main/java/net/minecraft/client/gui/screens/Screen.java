// Stand-in for Minecraft 1.20.1's Screen: title, size, widgets (renderables and children), focus, input dispatch and closing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Opens the screen at the given GUI size: clears the widgets and runs init(). */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {
    }

    protected void m_232761_() {
        clearWidgets();
        setFocused(null);
        m_7856_();
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    protected void m_264313_(GuiEventListener listener) {
        setFocused(listener);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        for (Renderable renderable : renderables) {
            if (renderable instanceof AbstractWidget widget && widget.isHovered() && widget.getTooltip() != null) {
                graphics.renderTooltip(f_96547_, List.of(widget.getTooltip().message()), mouseX, mouseY);
                break;
            }
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        if (f_96541_.f_91073_ != null) {
            graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        } else {
            // With no level loaded this fills a flat gray, where Minecraft tiles the dirt
            // background texture.
            graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF404040);
        }
    }

    public void tick() {
    }

    public static boolean hasShiftDown() {
        return Minecraft.m_91087_().keyboardHandler.isDown(GLFW.GLFW_KEY_LEFT_SHIFT)
                || Minecraft.m_91087_().keyboardHandler.isDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            m_7379_();
            return true;
        }
        // Passes other keys straight to the focused child; Minecraft's Screen also moves focus
        // between widgets on Tab and the arrow keys at this point.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    public boolean m_7043_() {
        return true;
    }
}
