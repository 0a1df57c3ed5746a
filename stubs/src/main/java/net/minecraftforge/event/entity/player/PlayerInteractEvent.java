// Stand-in for Forge's PlayerInteractEvent: a player right-clicks with an item or on a block (cancel = the
// cancellation result is returned instead of the vanilla use).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    /**
     * This has no setter here, so it stays PASS; Forge's event offers setCancellationResult.
     */
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public BlockPos getPos() {
        return pos;
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;
        private Event.Result useItem = Event.Result.DEFAULT;

        /**
         * hitVec is ignored and the use results have no setters, unlike Forge's getHitVec,
         * setUseBlock and setUseItem.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos);
        }

        public Event.Result getUseBlock() {
            return useBlock;
        }

        public Event.Result getUseItem() {
            return useItem;
        }

        @Override
        public void setCanceled(boolean canceled) {
            super.setCanceled(canceled);
            if (canceled) {
                useBlock = Event.Result.DENY;
                useItem = Event.Result.DENY;
            }
        }
    }

    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.m_20183_());
        }
    }
}
