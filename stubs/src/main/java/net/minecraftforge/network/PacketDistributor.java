// Stand-in for Forge's PacketDistributor: who receives a server message. This host has one client, the one connected
// player's, so a target is just "does that client receive it".
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> player.get().f_8906_ != null);

    private final Function<Supplier<T>, Boolean> reachesClient;

    private PacketDistributor(Function<Supplier<T>, Boolean> reachesClient) {
        this.reachesClient = reachesClient;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(reachesClient.apply(input));
    }

    public static class PacketTarget {
        private final boolean reachesClient;

        PacketTarget(boolean reachesClient) {
            this.reachesClient = reachesClient;
        }

        public boolean reachesClient() {
            return reachesClient;
        }
    }
}
