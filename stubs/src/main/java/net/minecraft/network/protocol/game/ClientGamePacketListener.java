// Stand-in for Minecraft 1.20.1's ClientGamePacketListener: the client handlers of the packets the host sends.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void handleAddEntity(ClientboundAddEntityPacket packet);

    void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
}
