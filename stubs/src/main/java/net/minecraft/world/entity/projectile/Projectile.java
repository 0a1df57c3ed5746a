// Stand-in for Minecraft 1.20.1's Projectile: owner by UUID, shooting, hit dispatch (plain working version).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity implements TraceableEntity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        if (owner != null) {
            ownerUUID = owner.m_20148_();
            cachedOwner = owner;
        }
    }
    @Override
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    @Override
    public void m_8119_() {
        // Fires no shoot game event and keeps no shot flag; Minecraft emits that event on the
        // first tick and saves the flag as HasBeenShot.
        if (!leftOwner) {
            leftOwner = checkLeftOwner();
        }
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        if (owner == null) {
            return true;
        }
        Entity root = owner.m_20201_();
        return m_9236_().m_6443_(Entity.class, m_20191_().m_82369_(m_20184_()).m_82400_(1.0),
                e -> e.m_20201_() == root && !e.m_5833_() && e.m_6087_()).isEmpty();
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        Vec3 motion = new Vec3(x, y, z).m_82541_().m_82520_(spread * (f_19796_.m_188500_() - f_19796_.m_188500_()),
                spread * (f_19796_.m_188500_() - f_19796_.m_188500_()), spread * (f_19796_.m_188500_() - f_19796_.m_188500_()))
                .m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * 180.0 / Math.PI));
        m_146926_((float) (Math.atan2(motion.f_82480_, motion.m_165924_()) * 180.0 / Math.PI));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    protected void m_37283_() {
        Vec3 motion = m_20184_();
        m_146926_(lerpRotation(f_19860_, (float) (Math.atan2(motion.f_82480_, motion.m_165924_()) * 180.0 / Math.PI)));
        m_146922_(lerpRotation(f_19859_, (float) (Math.atan2(motion.f_82479_, motion.f_82481_) * 180.0 / Math.PI)));
    }

    private static float lerpRotation(float from, float to) {
        while (to - from < -180.0F) {
            from -= 360.0F;
        }
        while (to - from >= 180.0F) {
            from += 360.0F;
        }
        return from + (to - from) * 0.2F;
    }

    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            // Minecraft also emits a landing game event after a block hit, which this stub does
            // not.
            m_8060_((BlockHitResult) result);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    /**
     * Empty here; Minecraft passes the hit to the struck block's state so blocks that react to
     * projectiles can respond.
     */
    protected void m_8060_(BlockHitResult result) {
    }

    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) {
            return false;
        }
        Entity owner = m_19749_();
        return owner == null || leftOwner || owner.m_20201_() != target.m_20201_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        Entity owner = m_19749_();
        return new ClientboundAddEntityPacket(this, owner == null ? 0 : owner.m_19879_());
    }

    @Override
    public void m_141965_(ClientboundAddEntityPacket packet) {
        super.m_141965_(packet);
        Entity owner = m_9236_().m_6815_(packet.getData());
        if (owner != null) {
            m_5602_(owner);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
        if (leftOwner) {
            tag.m_128379_("LeftOwner", true);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
