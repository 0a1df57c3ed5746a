/*
 * A floating effect entity with no collision, tied to one John through a synced entity id, along
 * with a synced kind and age counter. configure places it at John or, for artillery, beside him,
 * and copies his facing. muzzle and direction then give the beam's start and heading. On the
 * client each tick drives the sequence sound, and on the server the entity discards itself once
 * John is gone or reports a different effect. strikeAndCarve deals maximum damage to enemies along
 * a 128-block beam and carves a tunnel 16 slices per call, skipping blocks the owner is refused.
 */
package dev.lanterns.companion;

import dev.lanterns.companion.client.JohnSequenceSound;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkHooks;

/** Effect entity for one of John's abilities; it removes itself once John no longer owns it. */
public final class JohnEffectEntity extends Entity {
    /**
     * Holds John's entity id, -1 until configure sets it.
     */
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.m_135353_(JohnEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(JohnEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(JohnEffectEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Running slice counter kept across calls, so each call carves further along the beam.
     */
    private int slice;
    /**
     * Positions refused once are never tried again by this entity.
     */
    private final Set<BlockPos> protectedBlocks = new HashSet<>();

    public JohnEffectEntity(EntityType<? extends JohnEffectEntity> type, Level level) { super(type, level); f_19794_ = true; f_19811_ = true; m_20242_(true); }
    /**
     * The id is resolved on every call, so an id of -1 or one that doesn't point to a JohnEntity
     * gives null.
     */
    public JohnEntity john() { return m_9236_().m_6815_(f_19804_.m_135370_(OWNER)) instanceof JohnEntity j ? j : null; }
    public int kind() { return f_19804_.m_135370_(KIND); }
    public int age() { return f_19804_.m_135370_(AGE); }
    public void advance() { f_19804_.m_135381_(AGE, age() + 1); }
    public void configure(JohnEntity john, int kind) {
        f_19804_.m_135381_(OWNER, john.m_19879_()); f_19804_.m_135381_(KIND, kind);
        m_146884_(kind == JohnProgression.ARTILLERY ? artilleryPosition(john) : john.m_20182_()); m_146922_(john.m_146908_()); m_146926_(john.m_146909_());
    }
    /**
     * Crossing the look vector with straight up gives a horizontal vector to John's right (facing
     * north, it points east), set 1.5 blocks out.
     */
    public static Vec3 artilleryPosition(JohnEntity j) { return j.m_20182_().m_82549_(j.m_20154_().m_82537_(new Vec3(0,1,0)).m_82541_().m_82490_(1.5)); }
    public Vec3 direction() { return m_20154_().m_82541_(); }
    /**
     * Artillery fires from 1.1 above and 1.7 ahead; other kinds from 1.35 above and 0.7 ahead.
     */
    public Vec3 muzzle() { return kind() == JohnProgression.ARTILLERY ? m_20182_().m_82520_(0,1.1,0).m_82549_(direction().m_82490_(1.7)) : m_20182_().m_82520_(0,1.35,0).m_82549_(direction().m_82490_(0.7)); }
    /**
     * Yaw 0 faces +z, so a target due +x gives atan2(-1, 0) = -90 degrees; a target above gives
     * negative pitch, measured from 1.35 above the entity.
     */
    public void aimAt(Vec3 target) { Vec3 delta = target.m_82546_(m_20182_().m_82520_(0,1.35,0)); m_146922_((float)Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_))); m_146926_((float)-Math.toDegrees(Math.atan2(delta.f_82480_, delta.m_165924_()))); }

    @Override public void m_8119_() {
        super.m_8119_();
        // Only the server removes the entity; the identity check also drops an effect John has
        // replaced with another.
        if (m_9236_().f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> JohnSequenceSound.tick(this));
        else if (john() == null || john().m_213877_() || john().progression.effect() != this) m_146870_();
    }

    public static boolean enemy(JohnEntity john, LivingEntity target) {
        if (!CompanionEvents.targetable(target) || john.m_7307_(target)) return false;
        if (john.getOwner() != null && john.getOwner().m_7307_(target)) return false;
        // Villagers, animals and golems are never hit; others only if they are monsters or currently have a target.
        boolean threat = target instanceof Enemy || target instanceof Mob mob && mob.m_5448_() != null;
        return !(target instanceof AbstractVillager || target instanceof Animal || target instanceof WaterAnimal || target instanceof AmbientCreature || target instanceof AbstractGolem) && threat;
    }

    public void strikeAndCarve() {
        JohnEntity john = john(); if (john == null) return; ServerPlayer owner = john.getOwner(); if (owner == null) return;
        Vec3 direction = direction(), origin = muzzle(); Set<Integer> hit = new HashSet<>();
        // Search the 128-block beam in 8-block segments rather than one huge box.
        for (int offset = 0; offset < 128; offset += 8) {
            Vec3 from = origin.m_82549_(direction.m_82490_(offset)), to = origin.m_82549_(direction.m_82490_(offset + 8));
            // Each segment box is grown by 4, so neighbouring boxes overlap; the hit set stops an
            // entity being damaged twice.
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, new AABB(from, to).m_82400_(4.0), t -> enemy(john, t))) {
                if (hit.add(target.m_19879_())) {
                    Vec3 delta = target.m_20191_().m_82399_().m_82546_(origin);
                    // along is the distance along the beam, and the squared distance from the beam
                    // line is then checked against the radius.
                    double along = delta.m_82526_(direction);
                    // Widen the beam's radius a little for large entities, capped at 2 blocks.
                    double allowance = Math.min(2.0, Math.max(target.m_20205_(), target.m_20206_()) * 0.5);
                    if (along < 0 || along > 128 || delta.m_82546_(direction.m_82490_(along)).m_82556_() > (4.0 + allowance) * (4.0 + allowance)) continue;
                    target.m_6469_(new DamageSource(john.m_269291_().m_287172_().m_269150_(), john), Float.MAX_VALUE);
                }
            }
        }
        // A nearly vertical beam would make the cross with straight up almost zero, so the x axis
        // is used instead.
        Vec3 side = direction.m_82537_(Math.abs(direction.f_82480_) > 0.95 ? new Vec3(1,0,0) : new Vec3(0,1,0)).m_82541_();
        Vec3 up = side.m_82537_(direction).m_82541_(); Set<BlockPos> screened = new HashSet<>();
        // Carve 16 disc-shaped slices per call, advancing along the beam and wrapping after 128 blocks.
        for (int sliceInCall = 0; sliceInCall < 16; sliceInCall++) {
            // slice % 256 * 0.5 walks from 0 to 127.5 blocks; 16 slices per call advance 8 blocks.
            Vec3 center = origin.m_82549_(direction.m_82490_((slice++ % 256) * 0.5));
            for (int x = -7; x <= 7; x++) for (int y = -7; y <= 7; y++) {
                // Half-block steps with x*x+y*y <= 56 give a disc about 3.74 blocks in radius.
                if (x*x+y*y <= 56) {
                    BlockPos pos = BlockPos.m_274446_(center.m_82549_(side.m_82490_(x*0.5)).m_82549_(up.m_82490_(y*0.5)));
                    // Several half-block points fall into one block, so screened skips repeats
                    // within this call.
                    if (!screened.add(pos) || protectedBlocks.contains(pos) || !m_9236_().m_46805_(pos) || m_9236_().m_151570_(pos) || !m_9236_().m_6857_().m_61937_(pos)) continue;
                    BlockState state = m_9236_().m_8055_(pos);
                    // Air, blocks with block entities and blocks with a negative hardness, which
                    // can't be mined, are left alone.
                    if (state.m_60795_() || state.m_155947_() || m_9236_().m_7702_(pos) != null || state.m_60800_(m_9236_(), pos) < 0) continue;
                    // The break is checked as if the owner did it, including a posted Forge
                    // BreakEvent that any handler can cancel.
                    if (!m_9236_().m_7966_(owner, pos) || owner.m_36187_(m_9236_(), pos, owner.f_8941_.m_9290_()) || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos, state, owner))) {
                        // Remember refused positions so they are skipped later; the set is bounded.
                        if (protectedBlocks.size() < 16384) protectedBlocks.add(pos.m_7949_());
                        continue;
                    }
                    // The block is broken without drops, with John as the breaking entity.
                    m_9236_().m_46953_(pos, false, john);
                }
            }
        }
    }

    @Override protected void m_8097_() { f_19804_.m_135372_(OWNER, -1); f_19804_.m_135372_(KIND, 0); f_19804_.m_135372_(AGE, 0); }
    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_6094_() { return false; }
    /**
     * Nothing is written or read, so after a reload OWNER is back to -1, and the first server tick
     * discards the entity.
     */
    @Override protected void m_7378_(CompoundTag tag) {} @Override protected void m_7380_(CompoundTag tag) {}
    /**
     * A Forge spawning packet is needed so the client creates this custom entity.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
