/*
 * A projectile that trails red dust on the client, is discarded after 100 ticks on the server,
 * passes through every ManhunterEntity and deals its stored damage to what it hits. Players it
 * damages are reported to LanternIntegration. Damage defaults to 8, can be changed by setDamage
 * and is saved under BoltDamage.
 */
package dev.lanterns.manhunter;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class EnergyBoltEntity extends ThrowableItemProjectile {
    private static final DustParticleOptions RED = new DustParticleOptions(new Vector3f(1f,.15f,.05f),1.5f);
    private float damage = 8;

    public EnergyBoltEntity(EntityType<? extends EnergyBoltEntity> type, Level level) { super(type, level); }
    public void setDamage(float d) { damage = d; }
    @Override protected Item m_7881_() { return ManhunterMod.CORE.get(); }
    @Override protected float m_7139_() { return 0f; }
    /**
     * Excluding ManhunterEntity keeps bolts from hitting the boss that fires them.
     */
    @Override protected boolean m_5603_(Entity entity) { return !(entity instanceof ManhunterEntity) && super.m_5603_(entity); }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
    /**
     * The particle trail runs only on the client, and the 100-tick expiry only on the server.
     */
    @Override public void m_8119_() { super.m_8119_(); if (m_9236_().f_46443_) m_9236_().m_7106_(RED,m_20185_(),m_20186_(),m_20189_(),0,0,0); else if (f_19797_ > 100) m_146870_(); }
    /**
     * LanternIntegration is told only when the damage call returns true and the target is a
     * ServerPlayer.
     */
    @Override protected void m_5790_(EntityHitResult hit) { super.m_5790_(hit); if (!m_9236_().f_46443_) { Entity owner = m_19749_(); if (hit.m_82443_().m_6469_(m_269291_().m_269104_(this,owner),damage) && hit.m_82443_() instanceof ServerPlayer player) LanternIntegration.onBoltHit(player); } }
    /**
     * Any hit shows 12 particles and discards the bolt on the server.
     */
    @Override protected void m_6532_(HitResult hit) { super.m_6532_(hit); if (m_9236_() instanceof ServerLevel s) { s.m_8767_(ParticleTypes.f_175830_,m_20185_(),m_20186_(),m_20189_(),12,.15,.15,.15,.05); m_146870_(); } }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128350_("BoltDamage",damage); }
    /**
     * Without the key, the bolt keeps its default of 8.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128441_("BoltDamage")) damage=tag.m_128457_("BoltDamage"); }
}
