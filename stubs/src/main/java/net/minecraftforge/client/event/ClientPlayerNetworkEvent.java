// Stand-in for Forge 47's ClientPlayerNetworkEvent: the local player left (LoggingOut).
package net.minecraftforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /**
     * Both arguments are dropped, while Forge keeps them for its getters.
     */
    protected ClientPlayerNetworkEvent(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player) {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player) {
            super(multiPlayerGameMode, player);
        }
    }
}
