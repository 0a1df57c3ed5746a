// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: the host player's connection; packets go straight to the
// in-process client (standin.Sync), teleports move the player.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.Sync;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.f_9743_ = player;
    }

    public void m_9829_(Packet<?> packet) {
        Sync.packet(packet);
    }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
        f_9743_.f_19789_ = 0.0F;
    }
}
