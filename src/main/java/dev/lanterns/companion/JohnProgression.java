/*
 * Tracks a companion's experience level and runs three timed ring abilities through an effect
 * entity: a ring-replacing ceremony, an artillery shot and an oath that ends in a beam. tick
 * returns true while an active effect holds John in place, checking abort conditions and acting at
 * fixed effect ages. With no effect, it recharges an exhausted ring or decides which ability to
 * start. Cooldowns are stored as absolute game times, and cancel is the shared abort path that
 * also delays any new start by 60 ticks.
 */
package dev.lanterns.companion;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class JohnProgression
{
  public static final String KEY="JohnProgression"; public static final ResourceLocation BATTERY=new ResourceLocation("foi1ys_lanterns:green_lantern_battery");
  public static final int OATH_TICKS=296,BEAM_TICKS=100,QUESTION_TICKS=80,RESPONSE_TICKS=81;
  public static final int ARTILLERY=1,OATH=2,CEREMONY=3,RECHARGE=4; private final JohnEntity john; private int totalXp,rechargeTicks; private boolean exhausted,ceremonyDone; private long artilleryReady,ultimateReady,retryReady,lastThreat; private JohnEffectEntity effect; private UUID targetId; private Vec3 landing;
  public JohnProgression(JohnEntity john){this.john=john;} public long now(){return john.m_20194_()==null?0:john.m_20194_().m_129783_().m_46467_();}
  // reaching level l+1 takes 50*l*(l+1) total xp, capped at level 15
  public int totalXp(){return totalXp;} public int level(){int l=1;while(l<15&&totalXp>=50*l*(l+1))l++;return l;} public int xp(){int l=level();return l==15?0:totalXp-50*(l-1)*l;} public int needed(){return level()==15?0:level()*100;} public boolean exhausted(){return exhausted;} public boolean ceremonyDone(){return ceremonyDone;} public int rechargeTicks(){return rechargeTicks;}
  /**
   * firing covers only the oath's beam phase: exhausted is set at age OATH_TICKS, so earlier ages
   * of the same effect count as charging.
   */
  public int artilleryCooldown(){return (int)Math.max(0,artilleryReady-now());} public int ultimateCooldown(){return (int)Math.max(0,ultimateReady-now());} public JohnEffectEntity effect(){return effect==null||effect.m_213877_()?null:effect;} public boolean firing(){return exhausted&&effect()!=null&&effect.kind()==OATH&&effect.age()>=OATH_TICKS;}
  /**
   * The cap 10500 = 50*14*15 is exactly the level-15 threshold. For example, 300 total xp gives
   * level 3 with xp 0 of 300 needed.
   */
  public void award(int xp){totalXp=Math.min(10500,totalXp+Math.max(0,xp));dirty();} private void dirty(){if(john.m_20194_()!=null)CompanionStore.get(john.m_20194_()).m_77762_();} public void threat(){lastThreat=now();}
  public CompoundTag save(){CompoundTag t=new CompoundTag();t.m_128405_("XP",totalXp);t.m_128379_("Exhausted",exhausted);t.m_128379_("RingCeremonyDone",ceremonyDone);t.m_128356_("ArtilleryReady",artilleryReady);t.m_128356_("UltimateReady",ultimateReady);t.m_128356_("RetryReady",retryReady);t.m_128356_("LastThreat",lastThreat);t.m_128379_("ArtilleryCharging",effect()!=null&&effect.kind()==ARTILLERY&&effect.age()<40);return t;}
  /**
   * A charge saved while unfinished becomes a cooldown of at least 60 ticks from load time.
   */
  public void load(CompoundTag t){totalXp=Math.max(0,Math.min(10500,t.m_128451_("XP")));exhausted=t.m_128471_("Exhausted");ceremonyDone=t.m_128471_("RingCeremonyDone");artilleryReady=t.m_128454_("ArtilleryReady");ultimateReady=t.m_128454_("UltimateReady");retryReady=t.m_128454_("RetryReady");lastThreat=t.m_128454_("LastThreat");if(t.m_128471_("ArtilleryCharging"))artilleryReady=Math.max(artilleryReady,now()+60);john.setExhausted(exhausted);}
  /**
   * Interrupting an artillery charge before age 40 costs at least a 60-tick cooldown, and gravity
   * returns only if John is not flying.
   */
  public void cancel(){if(effect()!=null){if(effect.kind()==ARTILLERY&&effect.age()<40)artilleryReady=Math.max(artilleryReady,now()+60);effect.m_146870_();}effect=null;john.sequence(0);targetId=null;landing=null;rechargeTicks=0;john.m_20242_(john.flying());retryReady=Math.max(retryReady,now()+60);dirty();}
  /**
   * Targets must share John's level and be within 32 blocks (1024 squared).
   */
  private boolean valid(LivingEntity target){return target!=null&&CompanionEvents.targetable(target)&&!john.m_7307_(target)&&target.m_9236_()==john.m_9236_()&&john.inBoundary(target)&&john.m_20280_(target)<=1024;} private LivingEntity target(){return targetId!=null&&((ServerLevel)john.m_9236_()).m_8791_(targetId) instanceof LivingEntity l?l:null;}
  /**
   * If the level rejects the effect entity, the state is cleared, so effect() stays null and
   * callers report no start.
   */
  private void start(int kind,LivingEntity target){effect=JohnStewart.EFFECT.get().m_20615_(john.m_9236_());targetId=target==null?null:target.m_20148_();effect.configure(john,kind);john.clearOrdinaryAttack();john.m_21573_().m_26573_();john.m_20256_(Vec3.f_82478_);if(!john.m_9236_().m_7967_(effect)){effect=null;targetId=null;}else john.sequence(kind);}
  private boolean roomForOldRing(){return john.inventory.m_8020_(41).m_41619_()||emptyStorage()>=0;} private int emptyStorage(){for(int i=0;i<36;i++)if(john.inventory.m_8020_(i).m_41619_())return i;return-1;}
  public int batterySlot(){for(int i=0;i<41;i++)if(BATTERY.equals(ForgeRegistries.ITEMS.getKey(john.inventory.m_8020_(i).m_41720_())))return i;return-1;}
  // owner close by, no target and no mob hunting John or the owner
  private boolean peaceful(){ServerPlayer owner=john.getOwner();return owner!=null&&owner.m_9236_()==john.m_9236_()&&owner.m_20280_(john)<=256&&john.m_5448_()==null&&now()-lastThreat>=100&&john.m_9236_().m_6443_(Mob.class,john.m_20191_().m_82400_(24),m->m.m_5448_()==john||m.m_5448_()==owner).isEmpty();}
  public boolean tick()
  {
    // An effect removed from outside is cleaned up through cancel. A current target refreshes
    // lastThreat, which must be 100 ticks old for peace.
    if(effect!=null&&effect.m_213877_())cancel(); LivingEntity ordinary=john.m_5448_(); if(ordinary!=null)lastThreat=now();
    if(effect()!=null)
    {
      // The ceremony also needs peace. Combat abilities stop on passive mode, a missing ring, or
      // exhaustion outside the beam phase.
      int kind=effect.kind(); if(john.getOwner()==null||!john.getOwner().m_6084_()||john.getOwner().m_9236_()!=john.m_9236_()||!john.m_6084_()||(kind==CEREMONY?!peaceful():(john.passive()||!john.hasRing()||(exhausted&&!firing())))){cancel();return false;}
      // At age 191 the old ring, if any, is copied into the first empty storage slot, and slot 41
      // gets a fresh ring.
      if(kind==CEREMONY){if(!roomForOldRing()){cancel();return false;} if(effect.age()>=191){ItemStack old=john.inventory.m_8020_(41);if(!old.m_41619_())john.inventory.m_6836_(emptyStorage(),old.m_41777_());john.inventory.m_6836_(41,new ItemStack(ForgeRegistries.ITEMS.getValue(JohnEntity.RING_ITEM)));ceremonyDone=true;effect.m_146870_();effect=null;john.sequence(0);john.m_20242_(john.flying());john.syncEquipment();dirty();return false;}}
      else{LivingEntity target=target(); if(((kind==ARTILLERY&&effect.age()<40)||(kind==OATH&&!firing()))&&(!valid(target)||!john.m_142582_(target))){cancel();return false;} else if(target!=null&&target.m_6084_())effect.aimAt(target.m_146892_()); john.faceDirection(effect.direction());
        // The shot fires at age 40 only if the line from the ring, 1.1 blocks above the effect, to
        // the muzzle hits no block collider. A successful shot sets a 400-tick cooldown.
        if(kind==ARTILLERY&&effect.age()==40){Vec3 ring=effect.m_20182_().m_82520_(0,1.1,0);if(john.m_9236_().m_45547_(new ClipContext(ring,effect.muzzle(),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,john)).m_6662_()!=HitResult.Type.MISS){cancel();return false;}john.shootFrom(effect.muzzle(),effect.direction(),40,.22f,16);artilleryReady=now()+400;dirty();}
        // Artillery ends at 48. The oath exhausts John at 296 with a 6000-tick ultimate cooldown,
        // carves on every beam tick, and ends at 396.
        if(kind==ARTILLERY&&effect.age()>=48){effect.m_146870_();effect=null;john.sequence(0);john.m_20242_(john.flying());return false;} if(kind==OATH){if(effect.age()==OATH_TICKS){exhausted=true;john.setExhausted(true);ultimateReady=now()+6000;dirty();} if(effect.age()>=OATH_TICKS+BEAM_TICKS){effect.m_146870_();effect=null;john.sequence(0);john.m_20242_(john.flying());return false;} if(firing()){effect.strikeAndCarve();john.f_19789_=0;}}
      }
      // While any effect runs, John is held hovering and still.
      john.m_21573_().m_26573_();john.m_20242_(true);john.m_20256_(Vec3.f_82478_);effect.advance();return true;
    }
    // This is checked every fifth tick, and each peaceful check adds 5, so recharging needs 16
    // peaceful checks in a row. One unpeaceful check resets it.
    if(exhausted&&john.hasRing()&&batterySlot()>=0&&john.f_19797_%5==0){if(peaceful()){rechargeTicks+=5;((ServerLevel)john.m_9236_()).m_8767_(ParticleTypes.f_123748_,john.m_20185_(),john.m_20186_()+1,john.m_20189_(),2,.2,.3,.2,0);if(rechargeTicks>=80){exhausted=false;john.setExhausted(false);rechargeTicks=0;dirty();}}else rechargeTicks=0;}
    else if(ordinary!=null||!john.hasRing()||batterySlot()<0)rechargeTicks=0;
    // Recharge still runs during the retry delay, but no ability may start.
    if(now()<retryReady)return false;
    // From level 10 the ceremony is tried every 20 ticks until it is done.
    if(level()>=10&&!ceremonyDone&&john.f_19797_%20==0&&peaceful()&&roomForOldRing()){start(CEREMONY,null);return effect()!=null;}
    if(john.passive()||!john.ringUsable()||!valid(ordinary)||!john.m_142582_(ordinary))return false;
    // the oath needs solid ground, so John first descends to a safe landing spot
    if(level()>=15&&ordinary.m_21233_()>=200&&ultimateCooldown()==0&&JohnEffectEntity.enemy(john,ordinary)){ServerLevel level=(ServerLevel)john.m_9236_();if((john.m_20096_()||landing!=null&&john.m_20182_().m_82557_(landing)<.04)&&CompanionTravel.safe(level,john.m_20182_(),false,false)){landing=null;john.groundForUltimate();start(OATH,ordinary);return effect()!=null;}if(john.f_19797_%20==0){landing=null;for(int d=0;d>=-24&&landing==null;d--){Vec3 pos=Vec3.m_82539_(john.m_20183_().m_7918_(0,d,0));if(CompanionTravel.safe(level,pos,false,false))landing=pos;}}if(landing!=null&&CompanionTravel.safe(level,landing,false,false)){Vec3 step=landing.m_82546_(john.m_20182_()).m_82541_().m_82490_(.18);if(level.m_45756_(john,john.m_20191_().m_82383_(step))){john.m_21573_().m_26573_();john.m_20256_(step);return true;}}}
    // Artillery needs level 3, a target with at least 80 max health, and a free 1.4 by 1.8 by 1.4
    // box at the ring's position.
    if(level()>=3&&ordinary.m_21233_()>=80&&artilleryCooldown()==0){Vec3 ring=JohnEffectEntity.artilleryPosition(john);if(john.m_9236_().m_45772_(new AABB(ring.m_82520_(-.7,0,-.7),ring.m_82520_(.7,1.8,.7)))){start(ARTILLERY,ordinary);return effect()!=null;}}
    return false;
  }
}
