/*
 * Implements the fist entity that Krona spawns late in its cycle. spawn() picks a slam or a flight
 * from the target's m_20096_, places the fist at the target's position or Krona's eyes, and aims
 * it at the target's centre. Each server tick the fist waits nine ticks. A slam then hits once at
 * age 10 and lingers until 18, while a flight moves 1.5 per tick until it meets a block or living
 * entity. It removes itself when its caster is missing or defeated, or after age 50.
 */
package dev.lanterns.sinestro.rescue;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Krona's fist: a slam at a grounded target's feet, or a straight flight that stops at the first block or entity. */
public final class KronaFist extends Entity {
    /**
     * Synched so clients can read age(); it is counted only on the server.
     */
    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(KronaFist.class,EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> GROUND = SynchedEntityData.m_135353_(KronaFist.class,EntityDataSerializers.f_135035_);
    /**
     * caster is not written by save, so a reloaded fist finds no caster and removes itself on its
     * next tick.
     */
    private UUID caster; private Vec3 direction=Vec3.f_82478_;

    public KronaFist(EntityType<? extends KronaFist> type, Level level) { super(type,level); m_20242_(true); }
    @Override protected void m_8097_() { f_19804_.m_135372_(AGE,0); f_19804_.m_135372_(GROUND,true); }
    public int age() { return f_19804_.m_135370_(AGE); }
    public boolean ground() { return f_19804_.m_135370_(GROUND); }

    public static void spawn(KronaEntity boss, LivingEntity target) {
        KronaFist fist=RescueRegistry.FIST.get().m_20615_(boss.m_9236_()); fist.caster=boss.m_20148_(); fist.f_19804_.m_135381_(GROUND,target.m_20096_());
        // The direction is normalised from the spawn point to the target's centre; for a slam it
        // points up from the feet.
        fist.m_146884_(fist.ground()?target.m_20182_():boss.m_146892_()); fist.direction=target.m_20191_().m_82399_().m_82546_(fist.m_20182_()).m_82541_();
        // Pitch uses asin of the normalised y component, which equals the atan2 form Krona's face
        // uses.
        fist.m_146922_((float)Math.toDegrees(Math.atan2(-fist.direction.f_82479_,fist.direction.f_82481_))); fist.m_146926_((float)-Math.toDegrees(Math.asin(fist.direction.f_82480_)));
        boss.m_9236_().m_7967_(fist);
    }
    @Override public void m_8119_() {
        super.m_8119_(); if(!(m_9236_() instanceof ServerLevel level)) return;
        if(caster==null||!(level.m_8791_(caster) instanceof KronaEntity boss)||boss.defeated()) { m_146870_(); return; }
        // Ages 1–9 are a wind-up with no movement, and 50 is the hard lifetime, so a flight covers
        // at most 41 steps of 1.5, or 61.5.
        int age=age()+1; f_19804_.m_135381_(AGE,age); if(age>50) { m_146870_(); return; } if(age<10) return;
        // A slam strikes exactly once, at age 10, and is removed from age 18.
        if(ground()) { if(age==10) impact(boss); if(age>=18) m_146870_(); return; }
        var previous=m_20182_(); var next=previous.m_82549_(direction.m_82490_(1.5));
        var block=level.m_45547_(new ClipContext(previous,next,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,this));
        // The block hit point shortens the segment before entities are tested.
        next=block.m_82450_(); boolean hit=false;
        for(var entity:level.m_6443_(LivingEntity.class,new AABB(previous,next).m_82400_(.65),e->e!=boss&&e.m_6084_())) {
            // Each entity box, grown by 0.65, is clipped against the current segment, and a hit
            // moves the stopping point to that clip.
            var enlarged=entity.m_20191_().m_82400_(.65); if(enlarged.m_82371_(previous,next).isPresent()) { next=enlarged.m_82371_(previous,next).get(); hit=true; }
        }
        // Impact happens at the stopping point, then the fist is removed.
        m_146884_(next); if(hit||block.m_6662_()!=HitResult.Type.MISS) { impact(boss); m_146870_(); }
    }
    private void impact(KronaEntity boss) {
        // Living entities within 1.4, except Krona, take 8 from Krona; only those actually hurt
        // get m_5997_ with y .35 for a slam or .1 for a flight.
        for(var entity:m_9236_().m_6443_(LivingEntity.class,m_20191_().m_82400_(1.4),e->e!=boss&&e.m_6084_()))
            if(entity.m_6469_(m_269291_().m_269333_(boss),8)) entity.m_5997_(0,ground()?.35:.1,0);
    }
    @Override public boolean m_142391_() { return false; }
    @Override protected void m_7378_(CompoundTag tag) {} @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
