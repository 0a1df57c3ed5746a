/*
 * A gravity-free entity that, each time affect() is called, damages enemies nearby, drags them
 * toward its vertical axis and lifts them up to 20 blocks above its base. Targets come from a box
 * 8 blocks wide and 22 high, trimmed to a 4-block radius, and each needs clear lines through
 * blocks. lifted remembers each captured entity's height between calls so the climb is steady, and
 * an entry leaves once its entity is not captured. Loading the entity from a save discards it, and
 * it writes no data.
 */
package dev.lanterns.machines;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class TornadoEntity extends Entity {
    /**
     * Last height per captured entity's UUID, pruned at the end of each affect().
     */
    private final Map<UUID, Double> lifted = new HashMap<>();
    public TornadoEntity(EntityType<? extends TornadoEntity> type, Level level) { super(type, level); this.f_19794_ = true; this.m_20242_(true); }
    /**
     * Targets what Tornadoes.enemy accepts and uses a damage source built for the owner.
     */
    public void affect(ServerPlayer owner, boolean damage) { affect(owner, entity -> Tornadoes.enemy(owner, entity), m_9236_().m_269111_().m_269075_(owner), damage); }
    public void affect(Entity caster, Predicate<LivingEntity> enemy, DamageSource source, boolean damage) {
        HashSet<UUID> captured = new HashSet<>(); AABB area = new AABB(m_20185_() - 4.0D, m_20186_() - 0.1D, m_20189_() - 4.0D, m_20185_() + 4.0D, m_20186_() + 22.0D, m_20189_() + 4.0D);
        for (LivingEntity entity : m_9236_().m_6443_(LivingEntity.class, area, enemy)) {
            // The box corners reach past the 4-block radius, so a horizontal distance squared
            // above 16 is dropped, as is anything more than 20.2 above the base.
            double dx = m_20185_() - entity.m_20185_(), dz = m_20189_() - entity.m_20189_(); if (dx * dx + dz * dz > 16.0D || entity.m_20186_() > m_20186_() + 20.2D) continue;
            Vec3 target = new Vec3(m_20185_(), entity.m_20186_() + entity.m_20206_() / 2.0F, m_20189_());
            // skip entities behind blocks
            if (m_9236_().m_45547_(new ClipContext(target, entity.m_20191_().m_82399_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster)).m_6662_() != HitResult.Type.MISS
                    || m_9236_().m_45547_(new ClipContext(m_20182_().m_82520_(0.0D, 0.1D, 0.0D), target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster)).m_6662_() != HitResult.Type.MISS) continue;
            // Bosses and entities with f_19794_ set still take damage but are not moved.
            if (damage) entity.m_6469_(source, 2.0F); if (Tornadoes.boss(entity) || entity.f_19794_) continue;
            // Speed is capped at 0.18 per call and at the distance itself, so an entity 0.1 away
            // moves 0.1 and lands on the axis instead of overshooting.
            double distance = Math.sqrt(dx * dx + dz * dz); double speed = Math.min(0.18D, distance);
            double motionX = distance < 0.001D ? 0.0D : dx / distance * speed, motionZ = distance < 0.001D ? 0.0D : dz / distance * speed;
            // Climbs 0.2 per call from the remembered height, capped at 20 above the base; an
            // entity first caught at base+5 targets base+5.2.
            double current = lifted.getOrDefault(entity.m_20148_(), entity.m_20186_()); double targetY = Math.min(m_20186_() + 20.0D, current + 0.2D);
            entity.m_6478_(MoverType.SELF, new Vec3(motionX, targetY - entity.m_20186_(), motionZ));
            // The height after the actual move is stored, so an entity whose move is blocked
            // resumes from where it really is.
            lifted.put(entity.m_20148_(), entity.m_20186_()); captured.add(entity.m_20148_()); entity.m_20256_(Vec3.f_82478_); entity.f_19789_ = 0.0F; entity.f_19864_ = true;
        }
        // Entities not caught in this call lose their stored height, so a later capture starts
        // from their current height.
        lifted.keySet().retainAll(captured);
    }
    @Override protected void m_8097_() {}
    @Override public boolean m_6094_() { return false; } @Override public boolean m_5829_() { return false; } @Override public boolean m_142391_() { return false; }
    /**
     * Reading saved data calls m_146870_ at once, and writing stores nothing.
     */
    @Override protected void m_7378_(CompoundTag tag) { m_146870_(); } @Override protected void m_7380_(CompoundTag tag) {}
    /**
     * Forge's spawning packet lets clients create this custom entity.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
