// Stand-in for Minecraft 1.20.1's RandomStrollGoal: an idle mob now and then walks to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;
    private Vec3 wanted;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this.mob = mob;
        this.speedModifier = speed;
        this.interval = interval;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_20160_() || mob.m_21216_() >= 100 || mob.m_217043_().nextInt(m_186073_(interval)) != 0) {
            return false;
        }
        wanted = m_7037_();
        return wanted != null;
    }
    /**
     * Minecraft searches positions 10 across and 7 vertically and may return null; this stub never
     * fails and keeps the mob's height.
     */
    protected Vec3 m_7037_() {
        return new Vec3(mob.m_20185_() + mob.m_217043_().nextInt(21) - 10, mob.m_20186_(),
                mob.m_20189_() + mob.m_217043_().nextInt(21) - 10);
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_() && !mob.m_20160_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, speedModifier);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
