// Stand-in for TaCZ's EntityKineticBullet (entity type tacz:bullet): a fast bullet without gravity. Hitting an
// entity posts EntityHurtByGunEvent.Pre (cancel = no damage), deals 5 damage; hitting a block posts
// AmmoHitBlockEvent. Either way the bullet is spent; unspent it is gone after 100 ticks.
package com.tacz.guns.entity;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.server.AmmoHitBlockEvent;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkHooks;

public class EntityKineticBullet extends ThrowableProjectile {
    public static final EntityType<EntityKineticBullet> TYPE = EntityType.Builder.<EntityKineticBullet>m_20704_(EntityKineticBullet::new, MobCategory.MISC)
            .m_20699_(0.1F, 0.1F).m_20712_("tacz:bullet");
    /**
     * Every hit deals this fixed amount, whereas TaCZ derives bullet damage from the gun's data.
     */
    private static final float DAMAGE = 5.0F;

    public EntityKineticBullet(EntityType<? extends EntityKineticBullet> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_19797_ >= 100) {
            m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_ || m_213877_()) {
            return;
        }
        LivingEntity attacker = m_19749_() instanceof LivingEntity living ? living : null;
        if (result instanceof EntityHitResult hit) {
            Entity target = hit.m_82443_();
            if (!MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Pre(this, target, attacker))) {
                target.f_19802_ = 0;
                target.m_6469_(m_269291_().m_269299_(this, attacker), DAMAGE);
            }
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            MinecraftForge.EVENT_BUS.post(new AmmoHitBlockEvent(this));
        }
        m_146870_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
