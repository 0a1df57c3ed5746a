// Stand-in for Minecraft 1.20.1's ClientPacketListener: applies the packets the server hands over to the client level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.world.entity.Entity;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Creates the entity's client twin with the same id, UUID, position, rotation and motion. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        ClientLevel level = minecraft.f_91073_;
        if (level == null || level.m_6815_(packet.getId()) != null) {
            return;
        }
        Entity entity = packet.getType().m_20615_(level);
        if (entity != null) {
            entity.m_141965_(packet);
            level.addEntity(entity);
        }
    }

    @Override
    public void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) {
        Entity entity = minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(packet.getId());
        if (entity != null) {
            entity.m_20256_(packet.getMotion());
        }
    }

    // The client level shares its block entities with the server level, so the data is already there.
    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
    }
}
