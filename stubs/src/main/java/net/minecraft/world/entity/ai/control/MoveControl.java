// Stand-in for Minecraft 1.20.1's MoveControl: walks a mob toward a wanted position at a speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        if (operation != Operation.JUMPING) {
            operation = Operation.MOVE_TO;
        }
    }

    public void m_8126_() {
        if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.m_20185_();
            double dy = wantedY - mob.m_20186_();
            double dz = wantedZ - mob.m_20189_();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.m_21564_(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            mob.m_146922_(Mth.m_14148_(mob.m_146908_(), yaw, 90.0F));
            mob.m_7910_((float) (speedModifier * mob.m_21133_(Attributes.f_22279_)));
            // Jumps only for a step up, whereas the game also jumps when the mob stands inside a
            // block's collision shape other than a door or fence.
            if (dy > mob.m_274421_() && dx * dx + dz * dz < Math.max(1.0F, mob.m_20205_())) {
                mob.m_21569_().m_24901_();
                operation = Operation.JUMPING;
            }
        } else if (operation == Operation.JUMPING) {
            mob.m_7910_((float) (speedModifier * mob.m_21133_(Attributes.f_22279_)));
            if (mob.m_20096_()) {
                operation = Operation.WAIT;
            }
        } else {
            mob.m_21564_(0.0F);
        }
    }

    protected enum Operation {
        WAIT,
        MOVE_TO,
        JUMPING
    }
}
