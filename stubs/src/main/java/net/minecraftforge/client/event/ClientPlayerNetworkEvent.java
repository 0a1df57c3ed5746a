// Stand-in for Forge 47's ClientPlayerNetworkEvent: the local player joined (LoggingIn), left (LoggingOut) or was replaced (Clone).
package net.minecraftforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final MultiPlayerGameMode multiPlayerGameMode;
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player) {
        this.multiPlayerGameMode = multiPlayerGameMode;
        this.player = player;
    }

    public MultiPlayerGameMode getMultiPlayerGameMode() {
        return multiPlayerGameMode;
    }

    public LocalPlayer getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player) {
            super(multiPlayerGameMode, player);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player) {
            super(multiPlayerGameMode, player);
        }
    }

    public static class Clone extends ClientPlayerNetworkEvent {
        private final LocalPlayer oldPlayer;

        public Clone(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer oldPlayer, LocalPlayer newPlayer) {
            super(multiPlayerGameMode, newPlayer);
            this.oldPlayer = oldPlayer;
        }

        public LocalPlayer getOldPlayer() {
            return oldPlayer;
        }

        public LocalPlayer getNewPlayer() {
            return getPlayer();
        }
    }
}
