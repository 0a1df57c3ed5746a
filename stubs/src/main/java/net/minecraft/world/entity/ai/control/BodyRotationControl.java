// Stand-in for Minecraft 1.20.1's BodyRotationControl: keeps a mob's body turned with its movement and head.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class BodyRotationControl {
    private final Mob mob;
    private int headStableTime;
    private float lastStableYHeadRot;

    public BodyRotationControl(Mob mob) {
        this.mob = mob;
    }

    public void m_8121_() {
        double dx = mob.m_20185_() - mob.f_19854_;
        double dz = mob.m_20189_() - mob.f_19856_;
        if (dx * dx + dz * dz > 2.5E-7) {
            mob.f_20883_ = mob.m_146908_();
            // Minecraft caps the head turn here, and the body turns further down, at the mob's own
            // getMaxHeadYRot(), which mobs can override; this stub always uses 75 degrees.
            mob.f_20885_ = clampTo(mob.f_20885_, mob.f_20883_, 75.0F);
            lastStableYHeadRot = mob.f_20885_;
            headStableTime = 0;
        } else if (mob.m_20197_().isEmpty()) {
            if (Math.abs(mob.f_20885_ - lastStableYHeadRot) > 15.0F) {
                headStableTime = 0;
                lastStableYHeadRot = mob.f_20885_;
                mob.f_20883_ = clampTo(mob.f_20883_, mob.f_20885_, 75.0F);
            } else if (++headStableTime > 10) {
                float progress = Math.max(0.0F, Math.min(1.0F, (headStableTime - 10) / 10.0F));
                mob.f_20883_ = clampTo(mob.f_20883_, mob.f_20885_, 75.0F * (1.0F - progress));
            }
        }
    }

    private static float clampTo(float value, float reference, float maxDiff) {
        float diff = Mth.wrapDegrees(reference - value);
        if (diff < -maxDiff) {
            return value + diff + maxDiff;
        }
        if (diff > maxDiff) {
            return value + diff - maxDiff;
        }
        return value;
    }
}
