/*
 * Entity that wraps a living target as a spherical shield. On the server it holds owner and target
 * references, while the target's id and the radius go through synced entity data so clients can
 * find the target and size it. Each server tick it asks BubbleShields.valid and removes itself on
 * failure; otherwise it re-centres on the target. The save and load hooks are empty, so nothing
 * about a shield is persisted.
 */
package dev.lanterns.machines;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public final class BubbleShieldEntity extends Entity {
    /**
     * Starts at -1 from m_8097_ until configure writes the target's id, which the client side uses
     * to look the entity up.
     */
    private static final EntityDataAccessor<Integer> TARGET
            = SynchedEntityData.m_135353_(
            BubbleShieldEntity.class,
            EntityDataSerializers.f_135028_);
    /**
     * Default of 1.3 from m_8097_, replaced on the server by follow.
     */
    private static final EntityDataAccessor<Float> RADIUS
            = SynchedEntityData.m_135353_(
            BubbleShieldEntity.class,
            EntityDataSerializers.f_135029_);
    /**
     * Set only through configure, so on a client both stay null and target() must use the synced
     * id instead.
     */
    private ServerPlayer owner;
    private LivingEntity target;

    public BubbleShieldEntity(EntityType<? extends BubbleShieldEntity> type,
                              Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    /**
     * BubbleShields.control calls this before adding the entity to the level, so the first follow
     * already places and sizes it.
     */
    public void configure(ServerPlayer owner, LivingEntity target) {
        this.owner = owner;
        this.target = target;
        f_19804_.m_135381_(TARGET, target.m_19879_());
        follow();
    }

    public ServerPlayer owner() {
        return owner;
    }

    public LivingEntity target() {
        // On the client side the synced id is resolved, giving null when the entity is missing or
        // not living.
        if (m_9236_().f_46443_) {
            return m_9236_().m_6815_(f_19804_.m_135370_(TARGET))
                    instanceof LivingEntity living ? living : null;
        }
        return target;
    }

    public float radius() {
        return f_19804_.m_135370_(RADIUS);
    }

    private void follow() {
        LivingEntity living = target();
        if (living == null) return;
        AABB box = living.m_20191_();
        // Half the diagonal of the target's box, plus a small margin
        float radius = (float) (Math.sqrt(
                        2.0F * living.m_20205_() * living.m_20205_()
                                + living.m_20206_() * living.m_20206_())
                / 2.0 + 0.18);
        // For a box 0.6 wide and 1.8 tall: sqrt(0.72 + 3.24) = sqrt(3.96) ≈ 1.99, halved ≈ 0.995,
        // plus 0.18 ≈ 1.175. Only the server writes it; clients read it back through radius().
        if (!m_9236_().f_46443_) f_19804_.m_135381_(RADIUS, radius);
        m_146884_(box.m_82399_());
        // A cube around the centre whose half-size is radius(), read after the write above so the
        // server uses the fresh value.
        m_20011_(new AABB(m_20182_(), m_20182_())
                .m_82400_(radius()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Validity is judged only on the server; clients just keep following the synced target.
        if (!m_9236_().f_46443_
                && !BubbleShields.valid(this)) {
            m_146870_();
            return;
        }
        follow();
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(TARGET, -1);
        f_19804_.m_135372_(RADIUS, 1.3F);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_7337_(Entity other) {
        return false;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    /**
     * With empty save and load, a shield read from disk has no owner or target, and
     * BubbleShields.load discards such entities.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The Forge helper builds the spawn packet for a modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
