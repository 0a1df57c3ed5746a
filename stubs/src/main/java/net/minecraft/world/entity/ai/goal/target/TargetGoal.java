// Stand-in for Minecraft 1.20.1's TargetGoal: keeps a mob's target while it stays valid and in range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double m_7623_() {
        return mob.m_21133_(Attributes.f_22277_);
    }

    protected boolean canAttack(LivingEntity target) {
        if (target == null || target == mob || !mob.m_6779_(target) || mob.m_7307_(target)) {
            return false;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        double range = m_7623_();
        return mob.m_20280_(target) <= range * range && (!mustSee || mob.m_21574_().m_148306_(target));
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_() != null ? mob.m_5448_() : targetMob;
        // Minecraft compares the two scoreboard teams at this point instead of calling m_7307_.
        if (target == null || !mob.m_6779_(target) || mob.m_7307_(target)) {
            return false;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        double range = m_7623_();
        if (mob.m_20280_(target) > range * range) {
            return false;
        }
        if (mustSee) {
            if (mob.m_21574_().m_148306_(target)) {
                unseenTicks = 0;
            } else if (++unseenTicks > m_183277_(60)) {
                return false;
            }
        }
        mob.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }
}
