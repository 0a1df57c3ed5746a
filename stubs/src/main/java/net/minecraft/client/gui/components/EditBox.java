// Stand-in for Minecraft 1.20.1's EditBox: a one-line text field with a cursor, typing, backspace/delete and a length limit.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursor = Math.min(cursor, length);
            changed();
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private void insert(String text) {
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        String part = text.length() > room ? text.substring(0, room) : text;
        value = value.substring(0, cursor) + part + value.substring(cursor);
        cursor += part.length();
        changed();
    }

    private void delete(int from, int to) {
        if (from >= 0 && to <= value.length() && from < to) {
            value = value.substring(0, from) + value.substring(to);
            cursor = from;
            changed();
        }
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Accepts every char from space up except DEL, the section sign included, which
        // Minecraft's EditBox rejects as not an allowed chat character.
        if (!isFocused() || !f_93623_ || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        insert(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !f_93623_) {
            return false;
        }
        // Handles no selection, Ctrl word jumps or clipboard shortcuts, all of which Minecraft's
        // EditBox supports.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> delete(cursor - 1, cursor);
            case GLFW.GLFW_KEY_DELETE -> delete(cursor, cursor + 1);
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Uses a fixed character width instead of measuring the text with the font as Minecraft
        // does.
        cursor = Math.min(value.length(), Math.max(0, (int) (mouseX - m_252754_() - 4) / Font.CHAR_WIDTH));
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + f_93618_, y + height, 0xFF000000);
        graphics.m_280056_(font, font.m_92834_(value, f_93618_ - 8), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.m_237110_("narration.edit_box", value));
    }
}
