// Stand-in for Minecraft 1.20.1's LookControl: turns a mob's head (and pitch) toward a wanted point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24946_(double x, double y, double z) {
        // The game takes these from the mob's head turn speed and pitch limit instead of fixed
        // values.
        m_24950_(x, y, z, 10.0F, 40.0F);
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        double y = entity instanceof LivingEntity ? entity.m_20188_()
                : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0;
        m_24950_(entity.m_20185_(), y, entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        // Both limits are assigned to themselves, so the fields keep earlier values, 0 unless set
        // elsewhere, while the game stores them.
        yMaxRotSpeed = yMaxRotSpeed;
        xMaxRotAngle = xMaxRotAngle;
        lookAtCooldown = 2;
    }

    public void m_8128_() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_();
            double dy = wantedY - mob.m_20188_();
            double dz = wantedZ - mob.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dz) > 1.0E-5 || Math.abs(dx) > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
                mob.f_20885_ = Mth.m_14148_(mob.f_20885_, yaw, yMaxRotSpeed);
            }
            if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
                float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI);
                mob.m_146926_(Mth.m_14148_(mob.m_146909_(), pitch, xMaxRotAngle));
            }
        } else {
            mob.f_20885_ = Mth.m_14148_(mob.f_20885_, mob.f_20883_, 10.0F);
        }
        if (!mob.m_21573_().m_26571_()) {
            float diff = Mth.wrapDegrees(mob.f_20885_ - mob.f_20883_);
            if (Math.abs(diff) > 75.0F) {
                mob.f_20885_ = mob.f_20883_ + Math.signum(diff) * 75.0F;
            }
        }
    }
}
