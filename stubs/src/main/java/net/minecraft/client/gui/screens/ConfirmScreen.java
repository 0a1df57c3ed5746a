// Stand-in for Minecraft 1.20.1's ConfirmScreen: a question with Yes/No buttons that answer the callback (Escape answers no).
package net.minecraft.client.gui.screens;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

public class ConfirmScreen extends Screen {
    protected final Consumer<Boolean> callback;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void m_7856_() {
        int top = f_96544_ / 6 + 96;
        m_142416_(Button.m_253074_(Component.m_237115_("gui.yes"), button -> callback.accept(true))
                .m_252987_(f_96543_ / 2 - 155, top, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.no"), button -> callback.accept(false))
                .m_252987_(f_96543_ / 2 + 5, top, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        List<FormattedCharSequence> lines = f_96547_.m_92923_(message, f_96543_ - 50);
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            graphics.m_280649_(f_96547_, line, f_96543_ / 2 - f_96547_.width(line) / 2, 90 + i * 9, 0xFFFFFF, true);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            callback.accept(false);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
