// Stand-in for Minecraft 1.20.1's MouseHandler: the cursor (in GUI pixels), button presses and the wheel, sent to the screen or the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;
import standin.Sync;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int heldButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void onMove(double x, double y) {
        if (minecraft.f_91080_ != null && heldButton != -1) {
            minecraft.f_91080_.mouseDragged(x, y, heldButton, x - xpos, y - ypos);
        }
        xpos = x;
        ypos = y;
    }

    /** A GLFW button event: action 1 press, 0 release. */
    public void onPress(int button, int action) {
        boolean press = action == GLFW.GLFW_PRESS;
        heldButton = press ? button : -1;
        if (minecraft.f_91080_ != null) {
            if (press) {
                minecraft.f_91080_.mouseClicked(xpos, ypos, button);
            } else {
                minecraft.f_91080_.mouseReleased(xpos, ypos, button);
            }
            return;
        }
        InputConstants.Key input = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(input, press);
        if (press) {
            KeyMapping.click(input);
        }
    }

    /** A wheel turn: the screen scrolls, else InputEvent.MouseScrollingEvent, else the hotbar selection moves. */
    public void onScroll(double delta) {
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.mouseScrolled(xpos, ypos, delta);
            return;
        }
        if (minecraft.f_91074_ == null
                || MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, xpos, ypos))
                || delta == 0) {
            return;
        }
        // The slot moves by one for any non-zero delta, on the player from Sync.serverPlayer().
        // The real handler scales the delta by wheel sensitivity, adds up small deltas until they
        // reach a whole step, and treats spectators differently.
        Inventory inventory = Sync.serverPlayer().m_150109_();
        inventory.f_35977_ = Math.floorMod(inventory.f_35977_ - (int) Math.signum(delta), 9);
    }
}
