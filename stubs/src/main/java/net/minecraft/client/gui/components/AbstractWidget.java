// Stand-in for Minecraft 1.20.1's AbstractWidget: position, size, message, active/visible, hover, focus and tooltip of a widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected int f_93618_;
    protected int height;
    private int x;
    private int y;
    private Component message;
    public boolean f_93623_ = true;
    public boolean visible = true;
    protected boolean isHovered;
    private boolean focused;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            isHovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + height;
            // No tooltip is scheduled after rendering; the real widget hands its tooltip to the
            // screen once it has been hovered or focused long enough.
            m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    protected abstract void m_168797_(NarrationElementOutput output);

    protected void m_168802_(NarrationElementOutput output) {
        // The title is the raw message; the real widget wraps it in the gui.narrate.button
        // translation.
        output.add(NarratedElementType.TITLE, message);
        if (f_93623_) {
            output.add(NarratedElementType.USAGE, Component.m_237115_(
                    isFocused() ? "narration.button.usage.focused" : "narration.button.usage.hovered"));
        }
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public boolean isHovered() {
        return isHovered;
    }

    public boolean m_198029_() {
        return isHovered || focused;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return f_93623_ && visible && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + height;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return clicked(mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !clicked(mouseX, mouseY)) {
            return false;
        }
        // No click sound is played before onClick, unlike the real widget.
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }
}
