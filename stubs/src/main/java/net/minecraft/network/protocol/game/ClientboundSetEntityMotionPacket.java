// Stand-in for Minecraft 1.20.1's ClientboundSetEntityMotionPacket: an entity's new motion for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.m_19879_(), entity.m_20184_());
    }

    /**
     * Motion is stored exactly in this stub, where Minecraft clamps it to ±3.9 and rounds it to
     * 1/8000 steps.
     */
    public ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
        this.id = id;
        this.motion = motion;
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleSetEntityMotion(this);
    }

    public int getId() {
        return id;
    }

    public Vec3 getMotion() {
        return motion;
    }
}
