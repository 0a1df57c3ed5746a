// Stand-in for Minecraft 1.20.1's Vec3i: an immutable integer vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected void setXYZ(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public double distSqr(Vec3i other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_123314_(Vec3i other, double distance) {
        return distSqr(other) < distance * distance;
    }

    public double distToCenterSqr(Position pos) {
        double dx = x + 0.5 - pos.x();
        double dy = y + 0.5 - pos.y();
        double dz = z + 0.5 - pos.z();
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_203195_(Position pos, double distance) {
        return distToCenterSqr(pos) < distance * distance;
    }

    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.y) {
            return Integer.compare(y, other.y);
        }
        return z != other.z ? Integer.compare(z, other.z) : Integer.compare(x, other.x);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
