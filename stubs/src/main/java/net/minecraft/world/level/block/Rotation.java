// Stand-in for Minecraft 1.20.1's Rotation: quarter turns about the vertical axis.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    private static final List<Direction> CLOCKWISE = List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    public Direction rotate(Direction direction) {
        int index = CLOCKWISE.indexOf(direction);
        if (index < 0) {
            return direction;
        }
        int turns = this == CLOCKWISE_90 ? 1 : this == CLOCKWISE_180 ? 2 : this == COUNTERCLOCKWISE_90 ? 3 : 0;
        return CLOCKWISE.get((index + turns) % 4);
    }
}
