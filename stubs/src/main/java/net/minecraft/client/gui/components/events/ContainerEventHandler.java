// Stand-in for Minecraft 1.20.1's ContainerEventHandler: hands input on to the children and tracks focus and dragging.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> m_6702_();

    boolean isDragging();

    void setDragging(boolean dragging);

    GuiEventListener getFocused();

    void setFocused(GuiEventListener listener);

    private GuiEventListener childAt(double mouseX, double mouseY) {
        for (GuiEventListener child : m_6702_()) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child;
            }
        }
        return null;
    }

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        setDragging(false);
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return getFocused() != null && isDragging() && button == 0
                && getFocused().mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.mouseScrolled(mouseX, mouseY, delta);
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char codePoint, int modifiers) {
        return getFocused() != null && getFocused().charTyped(codePoint, modifiers);
    }
}
