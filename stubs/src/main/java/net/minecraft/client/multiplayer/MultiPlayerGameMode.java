// Stand-in for Minecraft 1.20.1's MultiPlayerGameMode: the local player's actions, carried out on the host's
// ServerPlayer the way the server handles the packets vanilla would send.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import standin.Sync;

public class MultiPlayerGameMode {
    private static ServerPlayer server() {
        return Sync.serverPlayer();
    }

    /** The server entity a client twin stands for (same id). */
    private static Entity serverEntity(Entity twin) {
        return server().m_9236_().m_6815_(twin.m_19879_());
    }

    public GameType getPlayerMode() {
        return server().f_8941_.m_9290_();
    }

    public boolean canHurtPlayer() {
        return getPlayerMode() == GameType.SURVIVAL || getPlayerMode() == GameType.ADVENTURE;
    }

    public double getPickRange() {
        return getPlayerMode() == GameType.CREATIVE ? 5.0 : 4.5;
    }

    public void attack(Player player, Entity target) {
        Entity entity = serverEntity(target);
        if (entity != null) {
            // Only the server player attacks here; in Minecraft the local player also attacks and
            // resets its attack-strength ticker, except in spectator mode.
            server().m_5706_(entity);
        }
    }

    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        Entity entity = serverEntity(target);
        return entity == null ? InteractionResult.PASS : server().m_36157_(entity, hand);
    }

    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        ServerPlayer server = server();
        // Skips the reach, build-height and spawn-protection checks of Minecraft's server packet
        // handler.
        return server.f_8941_.m_7179_(server, server.m_9236_(), server.m_21120_(hand), hand, hit);
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        ServerPlayer server = server();
        return server.f_8941_.m_6261_(server, server.m_9236_(), server.m_21120_(hand), hand);
    }

    /** Creative players break the block at once; survival mining over time is not simulated. */
    public void startDestroyBlock(BlockPos pos, Direction face) {
        if (getPlayerMode() == GameType.CREATIVE) {
            server().f_8941_.m_9280_(pos);
        }
    }

    public void swing(InteractionHand hand) {
        server().m_6674_(hand);
    }

    private static AbstractContainerMenu openMenu(int containerId) {
        AbstractContainerMenu menu = server().f_36096_;
        return menu.f_38840_ == containerId && menu.m_6875_(server()) ? menu : null;
    }

    public void m_105208_(int containerId, int buttonId) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null && menu.m_6366_(server(), buttonId)) {
            menu.m_38946_();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) {
            // Unlike Minecraft's server handler, spectators and invalid slot ids are not refused
            // first.
            menu.m_150399_(slotId, button, type, server());
            menu.m_38946_();
        }
    }
}
