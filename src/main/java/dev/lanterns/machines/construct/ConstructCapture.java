/*
 * Tracks one player's progress through picking two footprint corners, choosing a height and
 * reviewing the captured pattern. corner advances FIRST to SECOND to HEIGHT, confirm captures the
 * box and moves to REVIEW, and back steps one stage earlier. Each of these rejects bad input with
 * IllegalArgumentException carrying a readable message. Every level passed to corner and confirm
 * must be in the dimension the capture was created for.
 */
package dev.lanterns.machines.construct;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Server-side selection state for the four-step Construct authoring flow. */
public final class ConstructCapture {
    public enum Step { FIRST, SECOND, HEIGHT, REVIEW }

    final ResourceKey<Level> dimension;
    /**
     * first and second always share first's y. minimum is the lower x and z corner at that y and
     * is set only when the second corner is chosen.
     */
    Step step = Step.FIRST;
    BlockPos first;
    BlockPos second;
    BlockPos minimum;
    int height = 1;
    ConstructPattern pending;

    public ConstructCapture(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public Step step() {
        return step;
    }

    public int height() {
        return height;
    }

    public ConstructPattern snapshot() {
        return pending;
    }

    public BlockPos minimum() {
        return minimum;
    }

    private void requireSameDimension(ServerLevel level) {
        if (level.m_46472_() != this.dimension) {
            throw new IllegalArgumentException("Start a new capture in this dimension");
        }
    }

    private static void checkHeight(int value) {
        if (value < 1 || value > ConstructPattern.MAX_AXIS) {
            throw new IllegalArgumentException("Choose a height from 1 to 64 layers");
        }
    }

    public void corner(ServerLevel level, BlockPos pos) {
        requireSameDimension(level);
        if (this.step != Step.FIRST && this.step != Step.SECOND) {
            throw new IllegalArgumentException("Go Back before changing the footprint");
        }
        if (level.m_151570_(pos) || !level.m_6857_().m_61937_(pos)) {
            throw new IllegalArgumentException("Select a corner within the world");
        }
        if (this.step == Step.FIRST) {
            first = pos.m_7949_();
            // A stored taller height shrinks to fit. For example, if m_151558_ returns 320 and the
            // corner is at y 300, height drops to at most 20.
            height = Math.min(height, Math.min(ConstructPattern.MAX_AXIS, level.m_151558_() - first.m_123342_()));
            // Re-picking the first corner keeps the old second corner's x and z but moves it to
            // the new y.
            if (second != null) {
                second = new BlockPos(second.m_123341_(), first.m_123342_(), second.m_123343_());
            }
            this.step = Step.SECOND;
            return;
        }
        // Edges are inclusive, so an offset below 64 spans at most 64 blocks.
        if (Math.abs((long) pos.m_123341_() - first.m_123341_()) >= 64L
                || Math.abs((long) pos.m_123343_() - first.m_123343_()) >= 64L) {
            throw new IllegalArgumentException("Select at most 64 blocks along each footprint edge");
        }
        second = new BlockPos(pos.m_123341_(), first.m_123342_(), pos.m_123343_());
        minimum = new BlockPos(Math.min(first.m_123341_(), second.m_123341_()), first.m_123342_(),
                Math.min(first.m_123343_(), second.m_123343_()));
        this.step = Step.HEIGHT;
    }

    public ConstructPattern confirm(ServerLevel level, int value) {
        requireSameDimension(level);
        checkHeight(value);
        if (this.step != Step.HEIGHT || first == null || second == null) {
            throw new IllegalArgumentException("Select the footprint before confirming height");
        }
        height = value;
        // The top layer is first's y plus height minus 1, so height 3 starting at y 64 covers
        // layers 64 to 66.
        BlockPos max = new BlockPos(Math.max(first.m_123341_(), second.m_123341_()), first.m_123342_() + height - 1,
                Math.max(first.m_123343_(), second.m_123343_()));
        pending = Constructs.capture(level, minimum, max);
        this.step = Step.REVIEW;
        return pending;
    }

    /**
     * The value is checked and kept only when leaving HEIGHT; any pending pattern is dropped on
     * every step back.
     */
    public void back(int value) {
        if (this.step == Step.HEIGHT) {
            checkHeight(value);
            height = value;
        }
        pending = null;
        this.step = switch (this.step) {
            // From REVIEW it returns to HEIGHT, where confirm can capture again; from HEIGHT it
            // returns to SECOND, so a new second corner can be picked.
            case REVIEW -> Step.HEIGHT;
            case HEIGHT -> Step.SECOND;
            case SECOND, FIRST -> Step.FIRST;
        };
    }
}
