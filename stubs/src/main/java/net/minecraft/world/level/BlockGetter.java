// Stand-in for Minecraft 1.20.1's BlockGetter: block, block entity and fluid lookups, the block-walking traversal and ray clips against block shapes.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    // The nearer of the block shape hit and, when the context picks the fluid there, the (full block) fluid hit.
    default BlockHitResult m_45547_(ClipContext context) {
        return m_151361_(context.getFrom(), context.getTo(), context, (clip, pos) -> {
            BlockPos at = pos.m_7949_();
            // The shape is clipped directly; vanilla also lets the block's interaction shape
            // override the hit.
            BlockHitResult block = clip.getBlockShape(m_8055_(at), this, at).clip(clip.getFrom(), clip.getTo(), at);
            // Vanilla clips against the fluid state's own shape, which is lower than a full block
            // for flowing fluid.
            BlockHitResult fluid = clip.canPick(m_6425_(at)) ? Shapes.block().clip(clip.getFrom(), clip.getTo(), at) : null;
            if (block == null || fluid != null && fluid.m_82450_().m_82557_(clip.getFrom()) < block.m_82450_().m_82557_(clip.getFrom())) {
                return fluid;
            }
            return block;
        }, clip -> {
            Vec3 back = clip.getFrom().m_82546_(clip.getTo());
            return BlockHitResult.miss(clip.getTo(), nearest(back), BlockPos.m_274446_(clip.getTo()));
        });
    }

    private static Direction nearest(Vec3 delta) {
        Direction best = Direction.NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction direction : Direction.values()) {
            double dot = delta.f_82479_ * direction.m_122429_() + delta.f_82480_ * direction.getStepY()
                    + delta.f_82481_ * direction.m_122431_();
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    // Visits every block the segment from..to passes through, in order, until the tester returns non-null.
    static <T, C> T m_151361_(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> tester, Function<C, T> onFail) {
        if (from.equals(to)) {
            return onFail.apply(context);
        }
        // The segment is walked exactly from end to end; vanilla first stretches both ends outward
        // by 1.0E-7 of its length.
        double x0 = from.f_82479_;
        double y0 = from.f_82480_;
        double z0 = from.f_82481_;
        double dx = to.f_82479_ - x0;
        double dy = to.f_82480_ - y0;
        double dz = to.f_82481_ - z0;
        int x = Mth.m_14107_(x0);
        int y = Mth.m_14107_(y0);
        int z = Mth.m_14107_(z0);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        T result = tester.apply(context, pos);
        if (result != null) {
            return result;
        }
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double tx = deltaX * (stepX > 0 ? 1.0 - (x0 - Math.floor(x0)) : x0 - Math.floor(x0));
        double ty = deltaY * (stepY > 0 ? 1.0 - (y0 - Math.floor(y0)) : y0 - Math.floor(y0));
        double tz = deltaZ * (stepZ > 0 ? 1.0 - (z0 - Math.floor(z0)) : z0 - Math.floor(z0));
        while (tx <= 1.0 || ty <= 1.0 || tz <= 1.0) {
            if (tx < ty) {
                if (tx < tz) {
                    x += stepX;
                    tx += deltaX;
                } else {
                    z += stepZ;
                    tz += deltaZ;
                }
            } else if (ty < tz) {
                y += stepY;
                ty += deltaY;
            } else {
                z += stepZ;
                tz += deltaZ;
            }
            result = tester.apply(context, pos.set(x, y, z));
            if (result != null) {
                return result;
            }
        }
        return onFail.apply(context);
    }
}
