// Stand-in for Minecraft 1.20.1's VoxelShape: a block shape as a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    public List<AABB> m_83299_() {
        return boxes;
    }

    public VoxelShape move(double x, double y, double z) {
        return new VoxelShape(boxes.stream().map(box -> box.m_82386_(x, y, z)).toList());
    }

    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 delta = to.m_82546_(from);
        if (boxes.isEmpty() || delta.m_82556_() < 1.0E-7) {
            return null;
        }
        Vec3 start = from.m_82549_(delta.m_82490_(0.001));
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.m_82338_(pos);
            if (box.m_82390_(start)) {
                return new BlockHitResult(start, nearest(delta).getOpposite(), pos, true);
            }
            Optional<Vec3> hit = box.m_82371_(from, to);
            if (hit.isPresent() && hit.get().m_82557_(from) < bestDistance) {
                bestDistance = hit.get().m_82557_(from);
                best = new BlockHitResult(hit.get(), face(box, hit.get(), delta), pos, false);
            }
        }
        return best;
    }

    /**
     * On equal components this prefers X, then Y, then Z, while vanilla's Direction.getNearest,
     * which its clip uses, breaks such ties toward Y, then Z, then X, so a delta of (1, 1, 0)
     * gives EAST here and UP there.
     */
    private static Direction nearest(Vec3 delta) {
        double ax = Math.abs(delta.f_82479_);
        double ay = Math.abs(delta.f_82480_);
        double az = Math.abs(delta.f_82481_);
        if (ax >= ay && ax >= az) {
            return delta.f_82479_ > 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return delta.f_82480_ > 0 ? Direction.UP : Direction.DOWN;
        }
        return delta.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // The face of the box the ray entered through: the entry plane the hit point lies closest to.
    private static Direction face(AABB box, Vec3 hit, Vec3 delta) {
        Direction best = nearest(delta).getOpposite();
        double bestGap = Double.MAX_VALUE;
        for (Direction.Axis axis : Direction.Axis.values()) {
            double d = axis.choose(delta.f_82479_, delta.f_82480_, delta.f_82481_);
            if (d == 0) {
                continue;
            }
            double plane = d > 0 ? axis.choose(box.f_82288_, box.f_82289_, box.f_82290_) : axis.choose(box.f_82291_, box.f_82292_, box.f_82293_);
            double gap = Math.abs(axis.choose(hit.f_82479_, hit.f_82480_, hit.f_82481_) - plane);
            if (gap < bestGap) {
                bestGap = gap;
                best = switch (axis) {
                    case X -> d > 0 ? Direction.WEST : Direction.EAST;
                    case Y -> d > 0 ? Direction.DOWN : Direction.UP;
                    case Z -> d > 0 ? Direction.NORTH : Direction.SOUTH;
                };
            }
        }
        return best;
    }
}
