// Stand-in for Minecraft 1.20.1's ClientboundAddEntityPacket: the spawn data of a new entity.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x;
    private final double y;
    private final double z;
    private final float xRot;
    private final float yRot;
    private final float yHeadRot;
    private final int data;
    private final Vec3 motion;

    public ClientboundAddEntityPacket(Entity entity) {
        this(entity, 0);
    }

    /**
     * Rotations and motion are kept at full precision in this stub. Minecraft packs rotations into
     * bytes and motion into shorts clamped to ±3.9, so its getters return rounded values.
     */
    public ClientboundAddEntityPacket(Entity entity, int data) {
        this.id = entity.m_19879_();
        this.uuid = entity.m_20148_();
        this.type = entity.m_6095_();
        this.x = entity.m_20185_();
        this.y = entity.m_20186_();
        this.z = entity.m_20189_();
        this.xRot = entity.m_146909_();
        this.yRot = entity.m_146908_();
        this.yHeadRot = entity.m_6080_();
        this.data = data;
        this.motion = entity.m_20184_();
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleAddEntity(this);
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public int getData() {
        return data;
    }

    public Vec3 getMotion() {
        return motion;
    }
}
