// Stand-in for Minecraft 1.20.1's MeleeAttackGoal: chase the target and hit it when in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Minecraft also needs a path to the target or the target within reach, and checks at most
     * every 20 ticks; this stub only needs a live target.
     */
    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (!followingTargetEvenIfNotSeen && mob.m_21573_().m_26571_()) {
            return false;
        }
        return !(target instanceof Player player) || !player.m_5833_() && !player.m_7500_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        LivingEntity target = mob.m_5448_();
        if (target instanceof Player player && (player.m_5833_() || player.m_7500_())) {
            mob.m_6710_(null);
        }
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distance = mob.m_20280_(target);
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        // Minecraft also requires the target to have moved a block or a 5% roll, and adds delay at
        // long range; here only the timer counts.
        if ((followingTargetEvenIfNotSeen || mob.m_21574_().m_148306_(target)) && ticksUntilNextPathRecalculation <= 0) {
            ticksUntilNextPathRecalculation = 4 + mob.m_217043_().nextInt(7);
            mob.m_21573_().m_5624_(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double reach = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
        if (distance <= reach && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = m_183277_(20);
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }
}
