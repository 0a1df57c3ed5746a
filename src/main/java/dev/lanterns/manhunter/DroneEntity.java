/*
 * A floating drone that hovers at one of four points around its owner and fires a charged beam.
 * Beam state is two synced counters, charge and pulse, plus a synced offset from origin to the
 * beam end, so chargeTicks, pulseTicks and beamEnd read the same values on both sides. The
 * encounter calls configure after creating a drone and charge to start a volley; the tick counts
 * the charge down, passes the line to DroneBeam.fire, stores the returned point as the new end and
 * then holds the pulse. Death reports the slot through owner.encounter().droneDied.
 */
package dev.lanterns.manhunter;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DroneEntity extends Monster {
    private static final EntityDataAccessor<Integer> CHARGE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PULSE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135028_);
    /**
     * DX, DY and DZ hold the beam end relative to origin(), not an absolute point, so beamEnd()
     * follows the drone as it moves.
     */
    private static final EntityDataAccessor<Float> DX = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DY = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DZ = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    /**
     * owner and slot are set only by configure and are not written to save data, so a drone
     * without an owner is discarded on its first server tick.
     */
    private ManhunterEntity owner; private int slot; private long volley; private double hoverY;
    public DroneEntity(EntityType<? extends DroneEntity> type, Level level) { super(type, level); m_20242_(true); m_21530_(); f_21364_ = 0; }
    public static AttributeSupplier.Builder attributes() { return Monster.m_33035_().m_22268_(Attributes.f_22276_, 40).m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22279_, .2).m_22268_(Attributes.f_22278_, .5); }
    @Override protected void m_8099_() {}
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(CHARGE,0); f_19804_.m_135372_(PULSE,0); f_19804_.m_135372_(DX,0f); f_19804_.m_135372_(DY,0f); f_19804_.m_135372_(DZ,0f); }
    /**
     * Slots sit 90 degrees apart at radius 3: slot 0 at +3 x, slot 1 at +3 z, slot 2 at -3 x, slot
     * 3 at -3 z; health is set from the encounter's slot value.
     */
    public void configure(ManhunterEntity owner, int slot, float health) { this.owner=owner; this.slot=slot; m_21153_(health); double x=owner.m_20185_()+Math.cos(slot*Math.PI/2)*3, z=owner.m_20189_()+Math.sin(slot*Math.PI/2)*3; hoverY=groundHoverY(x,z,owner.m_20186_()+1.3); m_6034_(x,hoverY,z); }
    /**
     * Returns the fallback when m_46805_ fails for the column; otherwise it traces straight down
     * from one block above the owner, ignoring fluids, and hovers 1.3 above the first collider
     * hit.
     */
    private double groundHoverY(double x, double z, double fallback) { if (!m_9236_().m_46805_(BlockPos.m_274561_(x, owner.m_20186_(), z))) return fallback; Vec3 from=new Vec3(x,owner.m_20186_()+1,z); BlockHitResult floor=m_9236_().m_45547_(new ClipContext(from,new Vec3(x,m_9236_().m_141937_(),z),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,this)); return floor.m_6662_()==HitResult.Type.MISS?fallback:floor.m_82450_().f_82480_+1.3; }
    public ManhunterEntity owner() { return owner; } public int chargeTicks() { return f_19804_.m_135370_(CHARGE); } public int pulseTicks() { return f_19804_.m_135370_(PULSE); }
    public Vec3 origin() { return m_20182_().m_82520_(0,.45,0); } public Vec3 beamEnd() { return origin().m_82520_(f_19804_.m_135370_(DX),f_19804_.m_135370_(DY),f_19804_.m_135370_(DZ)); }
    private void endpoint(Vec3 at) { Vec3 delta=at.m_82546_(origin()); f_19804_.m_135381_(DX,(float)delta.f_82479_); f_19804_.m_135381_(DY,(float)delta.f_82480_); f_19804_.m_135381_(DZ,(float)delta.f_82481_); }
    /** Charges a beam toward the given point without a volley id. */
    public void charge(Vec3 aim) { charge(aim,0); }
    public long volley() { return volley; }
    /**
     * Ignored while charging or pulsing, so a running volley id is never overwritten. The beam
     * points 48 blocks toward the aim point, and the charge lasts 40 ticks.
     */
    public void charge(Vec3 aim, long volley) { if (chargeTicks() > 0 || pulseTicks() > 0) return; this.volley=volley; endpoint(origin().m_82549_(aim.m_82546_(origin()).m_82541_().m_82490_(48))); f_19804_.m_135381_(CHARGE, 40); m_20256_(Vec3.f_82478_); m_5496_(SoundEvents.f_11739_, 2f, .6f); }
    /**
     * Clears both counters and leaves the stored offset untouched.
     */
    public void cancelBeam() { f_19804_.m_135381_(CHARGE,0); f_19804_.m_135381_(PULSE,0); }
    /**
     * Server side, a charge of 40 ticks fires DroneBeam.fire, whose returned point becomes the
     * visible end, then a 10-tick pulse follows, 50 ticks in all. The encounter going inactive
     * cancels the beam. When idle, the hover height is rechecked every 10 ticks with a 0.15 bob,
     * and speed is the smaller of 0.22 and 0.12 times the distance, e.g. 1 block away gives 0.12.
     * When f_19862_ is set, 0.15 is added upward.
     */
    @Override public void m_8119_() { super.m_8119_(); m_20242_(true); if (m_9236_().f_46443_) return; if (owner == null || owner.m_213877_() || !owner.m_6084_()) { m_146870_(); return; } if (!m_6084_()) return; m_6710_(owner.m_5448_()); if (!owner.encounter().active()) cancelBeam(); if (chargeTicks() > 0) { m_20256_(Vec3.f_82478_); f_19804_.m_135381_(CHARGE,chargeTicks()-1); if (chargeTicks()==0) { endpoint(DroneBeam.fire(this,origin(),beamEnd())); f_19804_.m_135381_(PULSE,10); m_5496_(SoundEvents.f_11913_,1.5f,1.6f); } } else if (pulseTicks() > 0) { m_20256_(Vec3.f_82478_); f_19804_.m_135381_(PULSE,pulseTicks()-1); } else { double x=owner.m_20185_()+Math.cos(slot*Math.PI/2)*3, z=owner.m_20189_()+Math.sin(slot*Math.PI/2)*3; if (f_19797_%10==0) hoverY=groundHoverY(x,z,hoverY); Vec3 goal=new Vec3(x,hoverY+.15*Math.sin(f_19797_*.05+slot),z); Vec3 delta=goal.m_82546_(m_20182_()); m_20256_(delta.m_82541_().m_82490_(Math.min(.22,delta.m_82553_()*.12))); if (f_19862_) m_20256_(m_20184_().m_82520_(0,.15,0)); if (owner.m_5448_()!=null) m_21563_().m_24960_(owner.m_5448_(),30,30); } }
    /**
     * Movement uses only the motion set in the tick, ignoring the input vector.
     */
    @Override public void m_7023_(Vec3 input) { m_6478_(MoverType.SELF, m_20184_()); } @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    @Override public boolean m_142391_() { return false; } public boolean m_6785_(double distance) { return false; }
    /**
     * The encounter then zeroes this slot's health and arms its replacement timer.
     */
    @Override public void m_6667_(DamageSource source) { super.m_6667_(source); if (owner != null) owner.encounter().droneDied(slot); cancelBeam(); }
    protected void m_6668_(DamageSource source) {} @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); }
}
