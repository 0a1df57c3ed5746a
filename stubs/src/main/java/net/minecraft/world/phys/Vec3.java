// Stand-in for Minecraft 1.20.1's Vec3: an immutable double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public static Vec3 m_82512_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    public static Vec3 m_82539_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    public static Vec3 m_82498_(float xRot, float yRot) {
        float yawCos = Mth.m_14089_(-yRot * (float) (Math.PI / 180) - (float) Math.PI);
        float yawSin = Mth.m_14031_(-yRot * (float) (Math.PI / 180) - (float) Math.PI);
        float pitchCos = -Mth.m_14089_(-xRot * (float) (Math.PI / 180));
        float pitchSin = Mth.m_14031_(-xRot * (float) (Math.PI / 180));
        return new Vec3(yawSin * pitchCos, pitchSin, yawCos * pitchCos);
    }

    public Vec3 m_82541_() {
        double length = Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_);
        return length < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
    }

    public double m_82526_(Vec3 other) {
        return f_82479_ * other.f_82479_ + f_82480_ * other.f_82480_ + f_82481_ * other.f_82481_;
    }

    public Vec3 m_82537_(Vec3 other) {
        return new Vec3(f_82480_ * other.f_82481_ - f_82481_ * other.f_82480_,
                f_82481_ * other.f_82479_ - f_82479_ * other.f_82481_,
                f_82479_ * other.f_82480_ - f_82480_ * other.f_82479_);
    }

    public Vec3 m_82546_(Vec3 other) {
        return subtract(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    public Vec3 subtract(double x, double y, double z) {
        return m_82520_(-x, -y, -z);
    }

    public Vec3 m_82549_(Vec3 other) {
        return m_82520_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    public double m_82554_(Vec3 other) {
        return Math.sqrt(m_82557_(other));
    }

    public double m_82557_(Vec3 other) {
        return distanceToSqr(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = x - f_82479_;
        double dy = y - f_82480_;
        double dz = z - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_82490_(double factor) {
        return m_82542_(factor, factor, factor);
    }

    public Vec3 m_82542_(double x, double y, double z) {
        return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z);
    }

    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }

    public double m_82556_() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    public double m_165924_() {
        return Math.sqrt(m_165925_());
    }

    public double m_165925_() {
        return f_82479_ * f_82479_ + f_82481_ * f_82481_;
    }

    public Vec3 m_165921_(Vec3 to, double delta) {
        return new Vec3(Mth.lerp(delta, f_82479_, to.f_82479_), Mth.lerp(delta, f_82480_, to.f_82480_),
                Mth.lerp(delta, f_82481_, to.f_82481_));
    }

    /**
     * Uses Math.cos and Math.sin in double precision, where vanilla uses Mth's float lookup-table
     * sine, so results differ slightly.
     */
    public Vec3 m_82524_(float radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(f_82479_ * cos + f_82481_ * sin, f_82480_, f_82481_ * cos - f_82479_ * sin);
    }

    @Override
    public double x() {
        return f_82479_;
    }

    @Override
    public double y() {
        return f_82480_;
    }

    @Override
    public double z() {
        return f_82481_;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
                && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }

    @Override
    public int hashCode() {
        return (Double.hashCode(f_82479_) * 31 + Double.hashCode(f_82480_)) * 31 + Double.hashCode(f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
