// Stand-in for Minecraft 1.20.1's NearestAttackableTargetGoal: a mob now and then targets the nearest entity of a class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /**
     * mustReach is ignored here; Minecraft passes it to TargetGoal, which then also requires a
     * path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = m_186073_(randomInterval);
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().nextInt(randomInterval) != 0) {
            return false;
        }
        double range = m_7623_();
        target = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(range, 4.0, range),
                        e -> (selector == null || selector.test(e)) && canAttack(e))
                .stream().min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
        return target != null;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(target);
        super.m_8056_();
    }
}
