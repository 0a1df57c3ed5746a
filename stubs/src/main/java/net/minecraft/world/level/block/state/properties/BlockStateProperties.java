// Stand-in for Minecraft 1.20.1's BlockStateProperties: the shared property constants the blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final BooleanProperty f_61362_ = BooleanProperty.create("waterlogged");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty HAS_BOOK = BooleanProperty.create("has_book");
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    public static final IntegerProperty DISTANCE = IntegerProperty.create("distance", 1, 7);
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.create("type", SlabType.class);

    private BlockStateProperties() {
    }
}
