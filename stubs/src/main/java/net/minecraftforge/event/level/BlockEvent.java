// Stand-in for Forge's BlockEvent: a block is about to be broken by a player or placed by an entity (cancelable).
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private int exp;

        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
        }

        public int getExpToDrop() {
            return isCanceled() ? 0 : exp;
        }

        public void setExpToDrop(int exp) {
            this.exp = exp;
        }
    }

    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final BlockState placedBlock;

        public EntityPlaceEvent(BlockSnapshot blockSnapshot, BlockState placedAgainst, Entity entity) {
            super(blockSnapshot.getLevel(), blockSnapshot.getPos(), placed(blockSnapshot, entity));
            this.placedBlock = placed(blockSnapshot, entity);
        }

        // A player's block is already in the level when the event fires; other entities' snapshots hold the new state.
        private static BlockState placed(BlockSnapshot snapshot, Entity entity) {
            return entity instanceof Player ? snapshot.getCurrentBlock() : snapshot.getReplacedBlock();
        }

        public BlockState getPlacedBlock() {
            return placedBlock;
        }
    }
}
