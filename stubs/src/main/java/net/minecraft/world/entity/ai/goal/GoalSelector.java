// Stand-in for Minecraft 1.20.1's GoalSelector: runs the highest-priority usable goals, one per control flag.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    /**
     * Wrappers compare by identity here, so one goal added twice gets two, while the game's
     * wrapper compares the goal, dropping the duplicate.
     */
    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_25373_() {
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.running && !wrapped.goal.m_8045_()) {
                wrapped.stop();
            }
        }
        lockedFlags.values().removeIf(wrapped -> !wrapped.running);
        for (WrappedGoal wrapped : availableGoals) {
            // The game also skips goals whose flags the mob has disabled, but no such flags exist
            // here.
            if (!wrapped.running && canReplaceAll(wrapped) && wrapped.goal.m_8036_()) {
                for (Goal.Flag flag : wrapped.goal.m_7684_()) {
                    WrappedGoal old = lockedFlags.get(flag);
                    if (old != null) {
                        old.stop();
                    }
                    lockedFlags.put(flag, wrapped);
                }
                wrapped.start();
            }
        }
        m_186081_(true);
    }

    public void m_186081_(boolean tickAll) {
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.running && (tickAll || wrapped.goal.m_183429_())) {
                wrapped.goal.m_8037_();
            }
        }
    }

    private boolean canReplaceAll(WrappedGoal candidate) {
        for (Goal.Flag flag : candidate.goal.m_7684_()) {
            WrappedGoal locked = lockedFlags.get(flag);
            if (locked != null && (!locked.goal.m_6767_() || candidate.priority >= locked.priority)) {
                return false;
            }
        }
        return true;
    }

    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void start() {
            if (!running) {
                running = true;
                goal.m_8056_();
            }
        }

        void stop() {
            if (running) {
                running = false;
                goal.m_8041_();
            }
        }
    }
}
