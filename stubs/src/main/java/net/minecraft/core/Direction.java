// Stand-in for Minecraft 1.20.1's Direction: the six block faces with their unit steps and axes.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final Vec3i normal;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis) {
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
    }

    public int m_122429_() {
        return normal.m_123341_();
    }

    public int getStepY() {
        return normal.m_123342_();
    }

    public int m_122431_() {
        return normal.m_123343_();
    }

    public Axis m_122434_() {
        return axis;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public enum Axis {
        X,
        Y,
        Z;

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
