// Stand-in for Minecraft 1.20.1's Input (its KeyboardInput): movement impulses read from the movement key mappings each tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean jumping;
    public boolean shiftKeyDown;

    public void tick(Options options) {
        boolean up = options.keyUp.m_90857_();
        boolean down = options.keyDown.m_90857_();
        boolean left = options.keyLeft.m_90857_();
        boolean right = options.keyRight.m_90857_();
        f_108567_ = up == down ? 0.0F : up ? 1.0F : -1.0F;
        f_108566_ = left == right ? 0.0F : left ? 1.0F : -1.0F;
        jumping = options.f_92089_.m_90857_();
        shiftKeyDown = options.keyShift.m_90857_();
        if (shiftKeyDown) {
            f_108566_ *= 0.3F;
            f_108567_ *= 0.3F;
        }
    }
}
