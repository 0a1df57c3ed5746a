/*
 * Implements a boss mob that, once it has a target, runs a 240-tick attack cycle from m_8024_:
 * aiming, a block-clamped beam that damages from step 60, a line at step 160, and fist summons
 * from step 200. The cycle step, beam length and defeated flag sit in synched entity data, so
 * KronaFist and other readers can follow them. m_6469_ limits very large hits from tracked beam
 * owners through a per-owner budget. m_6667_ replaces death with a defeated state held at 1 health
 * that updates RescueRecord and may open the prison cell. Two hundred ticks without a target reset
 * health, the introduction and the budgets, and send it home.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.machines.MechaEntity;
import dev.lanterns.machines.OathBeamEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Scripted hostile Krona boss. Defeat disarms and contains it instead of killing it. */
public final class KronaEntity extends PathfinderMob implements Enemy {
    private static final EntityDataAccessor<Boolean> DEFEATED = SynchedEntityData.m_135353_(KronaEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> CAST = SynchedEntityData.m_135353_(KronaEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Distance from the muzzle to the first block hit, 96 at most and 0 when idle; the damage test
     * reads it back so damage stops where the trace stopped.
     */
    private static final EntityDataAccessor<Float> REACH = SynchedEntityData.m_135353_(KronaEntity.class, EntityDataSerializers.f_135029_);
    private final ServerBossEvent bar = new ServerBossEvent(Component.m_237113_("Krona — Ion's Usurper"), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * last is the tick of the owner's latest attempt, used is the health already removed in the
     * current window, and pulse is the tick of the last hit that landed.
     */
    private record BeamBudget(int last, float used, int pulse) {}
    private final Map<UUID, BeamBudget> beams = new HashMap<>();
    private Vec3 home;
    /**
     * absent counts ticks without a target, step is the cycle position (-1 before the first step),
     * and introduction counts down the pause after the opening line.
     */
    private int absent, step = -1, introduction; private boolean introduced;

    public KronaEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level); m_21530_(); m_21553_(false); m_6593_(Component.m_237113_("Krona"));
        // Automatic looking is disabled; facing is set only through face().
        f_21365_ = new LookControl(this) { @Override public void m_8128_() {} };
    }
    public static AttributeSupplier.Builder attributes() { return Mob.m_21552_().m_22268_(Attributes.f_22276_,1024).m_22268_(Attributes.f_22284_,12).m_22268_(Attributes.f_22278_,1).m_22268_(Attributes.f_22277_,80).m_22268_(Attributes.f_22279_,.28); }
    /**
     * Every query of f_22276_ is scaled by 1.953125, so the base 1024 reads as 2000.
     */
    @Override public double m_21133_(Attribute attribute) { return super.m_21133_(attribute)*(attribute==Attributes.f_22276_?1.953125D:1); }
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(DEFEATED,false); f_19804_.m_135372_(CAST,-1); f_19804_.m_135372_(REACH,0F); }
    public boolean defeated() { return f_19804_.m_135370_(DEFEATED); }
    /** Current step of the 240-tick attack cycle, or -1 while idle. */
    public int castTick() { return f_19804_.m_135370_(CAST); }
    public float beamReach() { return f_19804_.m_135370_(REACH); }

    /** Beam origin, slightly in front of the eyes. */
    public Vec3 muzzle() { return m_146892_().m_82549_(m_20154_().m_82490_(.7)); }
    /**
     * Players qualify unless m_7500_ is true; other entities qualify only as OwnableEntity or
     * MechaEntity, so ordinary mobs are never chosen or retaliated against.
     */
    private boolean targetable(LivingEntity e) { return e!=this && e.m_6084_() && !e.m_5833_() && !m_7307_(e) && (e instanceof Player p ? !p.m_7500_() : (e instanceof OwnableEntity || e instanceof MechaEntity)); }
    /**
     * Yaw comes from the horizontal components and pitch from the height over the horizontal
     * length; both are copied onto the body and head, since the look control does nothing.
     */
    private void face(Vec3 point) {
        var d=point.m_82546_(m_146892_()); m_146922_((float)Math.toDegrees(Math.atan2(-d.f_82479_,d.f_82481_)));
        m_146926_((float)-Math.toDegrees(Math.atan2(d.f_82480_,d.m_165924_()))); f_20883_=m_146908_(); m_5616_(m_146908_());
    }
    private void line(SoundEvent sound, String text) {
        m_9236_().m_5594_(null,m_20183_(),sound,SoundSource.HOSTILE,3,1);
        // Sent only to players under 9216 by m_20280_.
        for(var player:((ServerLevel)m_9236_()).m_6907_()) if(m_20280_(player)<9216) player.m_5661_(Component.m_237113_("Krona: "+text),true);
    }

    @Override public void m_8024_() {
        // Progress is current over max health; the bar hides once defeated.
        super.m_8024_(); bar.m_142711_(m_21223_()/m_21233_()); bar.m_8321_(!defeated());
        // Captured on the first m_8024_ call and not saved, so it is taken again after a reload.
        if(home==null) home=m_20182_();
        // A defeated Krona only stays still; nothing below runs.
        if(defeated()) { m_21573_().m_26573_(); m_20256_(Vec3.f_82478_); return; }
        // Drops a target that changed level, died, has m_5833_ true, is beyond 9216 by m_20280_,
        // or is a player with m_7500_ true.
        if(m_5448_()!=null && (m_5448_().m_9236_()!=m_9236_() || !m_5448_().m_6084_() || m_5448_().m_5833_() || m_20280_(m_5448_())>9216 || (m_5448_() instanceof Player p && p.m_7500_()))) m_6710_(null);
        // Every 10 ticks while untargeted, picks the nearest targetable entity within 64 that
        // passes m_142582_.
        if(m_5448_()==null && f_19797_%10==0) m_9236_().m_6443_(LivingEntity.class,m_20191_().m_82400_(64),this::targetable).stream().filter(this::m_142582_).min(Comparator.comparingDouble(this::m_20280_)).ifPresent(this::m_6710_);
        if(m_5448_()==null) {
            step=-1; f_19804_.m_135381_(CAST,-1); f_19804_.m_135381_(REACH,0F); m_21573_().m_26573_(); m_20256_(Vec3.f_82478_);
            // After 200 target-less ticks, health is restored, the introduction is re-armed,
            // budgets are cleared, and Krona teleports home if more than 1 away. absent keeps
            // rising, so this repeats every tick until a target appears.
            if(++absent>=200) { step=-1; f_19804_.m_135381_(CAST,-1); m_21153_(m_21233_()); introduced=false; beams.clear(); if(m_20182_().m_82557_(home)>1) m_146884_(home); }
            return;
        }
        absent=0;
        // The opening line plays once per engagement and only for a player or ownable target; the
        // cycle then pauses 184 ticks, while a MechaEntity target gets no pause.
        if(!introduced) { introduced=true; if(m_5448_() instanceof Player || m_5448_() instanceof OwnableEntity) { line(RescueSounds.OPENING.get(),"Jordan's ring has restored my gauntlet. Ion answers to me again."); introduction=184; } }
        if(introduction>0) { introduction--; return; }
        // Step wraps through 0–239; navigation and motion are cleared each cycle tick so Krona
        // fights in place.
        step=(step+1)%240; f_19804_.m_135381_(CAST,step); m_21573_().m_26573_(); m_20256_(Vec3.f_82478_);
        if(step==0) line(RescueSounds.WARNING.get(),"Witness the last light!");
        // Aim during steps 0–39; the beam is traced to the first block until step 160 and
        // deals damage every 10 ticks from step 60 on.
        if(step<40) face(m_5448_().m_20191_().m_82399_());
        if(step<160) {
            var origin=muzzle(); var direction=m_20154_();
            var end=m_9236_().m_45547_(new ClipContext(origin,origin.m_82549_(direction.m_82490_(96)),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,this)).m_82450_();
            f_19804_.m_135381_(REACH,(float)origin.m_82554_(end));
            // Pulses at steps 60, 70 … 150, ten of 12 each, hit any living entity other than Krona
            // whose centre lies within 2 of the beam, not just targetable ones.
            if(step>=60&&step%10==0) for(var e:m_9236_().m_6443_(LivingEntity.class,new AABB(origin,end).m_82400_(2),candidate->candidate!=this&&candidate.m_6084_())) {
                // Measure against the same block-clamped segment stored in REACH.
                var d=e.m_20191_().m_82399_().m_82546_(origin); var along=d.m_82526_(direction);
                if(along>=0&&along<=beamReach()&&d.m_82546_(direction.m_82490_(along)).m_82556_()<4) if(e!=this) e.m_6469_(m_269291_().m_269333_(this),12);
            }
        }
        // Steps 160–199 only play this line and do nothing more.
        if(step==160) line(RescueSounds.RECOVERY.get(),"The connection... slipping!");
        // Re-aims each tick and, when the target passes m_142582_, spawns a fist at steps 200,
        // 210, 220 and 230.
        if(step>=200) { face(m_5448_().m_20191_().m_82399_()); if(step%10==0&&m_142582_(m_5448_())) KronaFist.spawn(this,m_5448_()); }
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        // A beam owner is recognised only for hits over 1e20 of the checked type: the causing
        // entity if its type's namespace is john_stewart or it is lanterns_boss:hal_jordan,
        // replaced by an OathBeamEntity direct source's own UUID.
        if(defeated()) return false; UUID beamOwner=null;
        if(source.m_276093_(DamageTypes.f_286979_) && amount>1e20F) {
            Entity entity=source.m_7639_();
            if(entity != null) { var id=ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()); if(id!=null&&(id.m_135827_().equals("john_stewart")||id.toString().equals("lanterns_boss:hal_jordan"))) beamOwner=entity.m_20148_(); }
            if(source.m_7640_() instanceof OathBeamEntity beam) beamOwner=beam.m_20148_();
        }
        // A budget older than 120 ticks restarts with pulse -100 so the first hit is not
        // throttled. last is refreshed even on rejected attempts, keeping the window open while
        // hits continue. Each owner may remove 15% of max health per window, at most 30 per hit
        // and once per 10 ticks; with 2000 that is 300, or ten hits. The source is rebuilt as
        // another damage type, keeping both entities.
        BeamBudget budget=null; if(beamOwner!=null) { budget=beams.get(beamOwner); if(budget==null||f_19797_-budget.last>120) budget=new BeamBudget(f_19797_,0,-100); float remaining=m_21233_()*.15F-budget.used; beams.put(beamOwner,new BeamBudget(f_19797_,budget.used,budget.pulse)); if(remaining<=0||f_19797_-budget.pulse<10) return false; amount=Math.min(30F,remaining); source=new DamageSource(m_269291_().m_269425_().m_269150_(),source.m_7640_(),source.m_7639_()); }
        // Only health actually lost is charged, so reduced hits leave more budget for later ones.
        float before=m_21223_(); boolean hit=super.m_6469_(source,amount); if(beamOwner!=null&&hit) beams.put(beamOwner,new BeamBudget(f_19797_,budget.used+Math.max(0,before-m_21223_()),f_19797_));
        // Retaliate only against valid targets.
        if(hit&&source.m_7639_() instanceof LivingEntity attacker&&targetable(attacker)) m_6710_(attacker);
        return hit;
    }
    @Override public void m_6667_(DamageSource source) {
        // Instead of dying, Krona is marked defeated: health set to 1, target and motion cleared,
        // bar hidden, and the record flagged and marked dirty. The defeated check makes repeat
        // calls do nothing.
        if(m_9236_().f_46443_ || defeated()) return; f_19804_.m_135381_(DEFEATED,true); f_19804_.m_135381_(CAST,-1); bar.m_8321_(false); m_21153_(1); m_6710_(null); m_21573_().m_26573_(); m_20256_(Vec3.f_82478_);
        RescueRecord record=RescueRecord.get(m_20194_()); record.kronaDefeated=true; record.m_77762_();
        // Only in DeathPlanet.DIMENSION with the prison built does the cell open and Krona move to
        // prisonBase offset by 26, 1, -34.
        if(m_9236_().m_46472_() == DeathPlanet.DIMENSION && record.builtSites.contains("prison")) { RescueSites.openCell((ServerLevel)m_9236_()); m_146884_(Vec3.m_82539_(record.prisonBase.m_7918_(26,1,-34))); }
        // Players under 16384 by m_20280_ receive the message.
        for(var player:((ServerLevel)m_9236_()).m_6907_()) if(m_20280_(player)<16384) player.m_213846_(Component.m_237113_("Krona is disarmed and contained. Hal's ring is free of the gauntlet. Return it to Hal in the opened cell."));
    }
    @Override protected void m_6668_(DamageSource source) {}
    public boolean m_6785_(double distance) { return false; } public boolean m_6072_() { return false; } public boolean m_142535_(float distance,float multiplier,DamageSource source) { return false; }
    @Override public void m_6457_(ServerPlayer p) { super.m_6457_(p); bar.m_6543_(p); }
    @Override public void m_6452_(ServerPlayer p) { super.m_6452_(p); bar.m_6539_(p); }
    @Override public void m_7380_(CompoundTag t) { super.m_7380_(t); t.m_128379_("KronaDefeated",defeated()); }
    /**
     * Only the defeated flag is restored; a defeated Krona is pinned back to 1 health.
     */
    @Override public void m_7378_(CompoundTag t) { super.m_7378_(t); f_19804_.m_135381_(DEFEATED,t.m_128471_("KronaDefeated")); if(defeated()) m_21153_(1); }
}
