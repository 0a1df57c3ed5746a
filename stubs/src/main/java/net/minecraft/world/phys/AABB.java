// Stand-in for Minecraft 1.20.1's AABB: an axis-aligned box with the queries and ray clip the callers use.
package net.minecraft.world.phys;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_);
    }

    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    public double m_82385_() {
        return f_82293_ - f_82290_;
    }

    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public AABB m_82338_(BlockPos pos) {
        return m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public AABB m_82383_(Vec3 vec) {
        return m_82386_(vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public AABB m_82400_(double amount) {
        return m_82377_(amount, amount, amount);
    }

    public AABB m_82406_(double amount) {
        return m_82400_(-amount);
    }

    public AABB m_82363_(double x, double y, double z) {
        return new AABB(x < 0 ? f_82288_ + x : f_82288_, y < 0 ? f_82289_ + y : f_82289_, z < 0 ? f_82290_ + z : f_82290_,
                x > 0 ? f_82291_ + x : f_82291_, y > 0 ? f_82292_ + y : f_82292_, z > 0 ? f_82293_ + z : f_82293_);
    }

    public AABB m_82369_(Vec3 vec) {
        return m_82363_(vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    public AABB m_82367_(AABB other) {
        return new AABB(Math.min(f_82288_, other.f_82288_), Math.min(f_82289_, other.f_82289_), Math.min(f_82290_, other.f_82290_),
                Math.max(f_82291_, other.f_82291_), Math.max(f_82292_, other.f_82292_), Math.max(f_82293_, other.f_82293_));
    }

    public boolean m_82381_(AABB other) {
        return intersects(other.f_82288_, other.f_82289_, other.f_82290_, other.f_82291_, other.f_82292_, other.f_82293_);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return f_82288_ < x2 && f_82291_ > x1 && f_82289_ < y2 && f_82292_ > y1 && f_82290_ < z2 && f_82293_ > z1;
    }

    public boolean contains(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    public boolean m_82390_(Vec3 vec) {
        return contains(vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    public double m_272282_(Vec3 point) {
        double dx = Math.max(Math.max(f_82288_ - point.f_82479_, point.f_82479_ - f_82291_), 0);
        double dy = Math.max(Math.max(f_82289_ - point.f_82480_, point.f_82480_ - f_82292_), 0);
        double dz = Math.max(Math.max(f_82290_ - point.f_82481_, point.f_82481_ - f_82293_), 0);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * This slab test accepts an entry exactly at from (t = 0) or exactly at to (t = 1) and uses no
     * tolerance, while vanilla needs the entry strictly between the two and widens each face by
     * 1.0E-7.
     */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return Optional.empty();
                }
            } else {
                double t1 = (min[axis] - start[axis]) / delta[axis];
                double t2 = (max[axis] - start[axis]) / delta[axis];
                enter = Math.max(enter, Math.min(t1, t2));
                exit = Math.min(exit, Math.max(t1, t2));
            }
        }
        // A segment that starts inside the box (enter < 0) does not clip it, as in vanilla.
        if (enter > exit || enter < 0 || enter > 1) {
            return Optional.empty();
        }
        return Optional.of(from.m_165921_(to, enter));
    }

    @Override
    public boolean equals(Object other) {
        // Coordinates are compared with ==, so 0.0 matches -0.0 and NaN never matches, unlike
        // vanilla, which compares each pair with Double.compare.
        return other instanceof AABB box && box.f_82288_ == f_82288_ && box.f_82289_ == f_82289_ && box.f_82290_ == f_82290_
                && box.f_82291_ == f_82291_ && box.f_82292_ == f_82292_ && box.f_82293_ == f_82293_;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new double[] {f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_});
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
