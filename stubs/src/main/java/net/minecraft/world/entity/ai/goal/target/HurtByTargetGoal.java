// Stand-in for Minecraft 1.20.1's HurtByTargetGoal: a mob targets whoever last hurt it.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = mob.m_21188_();
        if (mob.m_21213_() == timestamp || attacker == null) {
            return false;
        }
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) {
                return false;
            }
        }
        return canAttack(attacker);
    }

    /**
     * Minecraft also sets a 300-tick unseen memory here and may alert nearby allies; this stub
     * does neither.
     */
    @Override
    public void m_8056_() {
        mob.m_6710_(mob.m_21188_());
        targetMob = mob.m_5448_();
        timestamp = mob.m_21213_();
        super.m_8056_();
    }
}
