// Stand-in for Minecraft 1.20.1's LookAtPlayerGoal: now and then a mob looks at the nearest entity of a class.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected Entity lookAt;
    protected final float lookDistance;
    private int lookTime;
    protected final float probability;
    protected final Class<? extends LivingEntity> lookAtType;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= probability) {
            return false;
        }
        // The target is kept here, while the game assigns it but then always overwrites lookAt
        // with a nearest-entity search.
        if (mob.m_5448_() != null) {
            lookAt = mob.m_5448_();
        } else {
            // There is no line-of-sight or invisibility check here, unlike the game's non-combat
            // targeting conditions.
            lookAt = mob.m_9236_().m_6443_(lookAtType, mob.m_20191_().m_82377_(lookDistance, 3.0, lookDistance),
                    e -> e != mob && e.m_6084_() && !e.m_5833_() && e.m_20280_(mob) <= lookDistance * lookDistance)
                    .stream().min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_() && mob.m_20280_(lookAt) <= lookDistance * lookDistance && lookTime > 0;
    }

    @Override
    public void m_8056_() {
        lookTime = m_183277_(40 + mob.m_217043_().nextInt(40));
    }

    @Override
    public void m_8041_() {
        lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (lookAt != null && lookAt.m_6084_()) {
            mob.m_21563_().m_24946_(lookAt.m_20185_(), lookAt.m_20188_(), lookAt.m_20189_());
            lookTime--;
        }
    }
}
