// Stand-in for Minecraft 1.20.1's KeyboardHandler: a key event goes to the open screen or to the key mappings, then Forge's InputEvent.Key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isDown(int key) {
        return held.contains(key);
    }

    /** A GLFW key event: action 1 press, 0 release, 2 repeat. */
    public void keyPress(int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) {
            held.remove(key);
        } else {
            held.add(key);
        }
        if (minecraft.f_91080_ != null) {
            // Releases never reach the screen here, unlike Minecraft, which passes them to its
            // keyReleased.
            if (action != GLFW.GLFW_RELEASE) {
                minecraft.f_91080_.keyPressed(key, scanCode, modifiers);
            }
        } else {
            InputConstants.Key input = InputConstants.Type.KEYSYM.getOrCreate(key);
            if (action == GLFW.GLFW_RELEASE) {
                KeyMapping.set(input, false);
            } else {
                KeyMapping.set(input, true);
                KeyMapping.click(input);
            }
            if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS) {
                minecraft.m_91152_(new PauseScreen());
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    /** Types a character into the open screen. */
    public void charTyped(char codePoint, int modifiers) {
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.charTyped(codePoint, modifiers);
        }
    }
}
