/*
 * Hostile minion bound to a ParallaxEntity: configure records the parent's UUID and a role (0
 * default, 1 flying, 2 large), and the role then selects size, health, movement, attack and
 * damage. The per-update method works on the server only while encounters are enabled and the
 * parent is loaded and alive, and otherwise removes the entity. Each update it retargets, turns
 * toward the target, moves, and counts down a cooldown that gates either a melee hit or the flying
 * role's telegraphed beam. hit sends damage through OaEvents and adds fear, and death lowers fear
 * for nearby players.
 */
package dev.lanterns.oa;

import dev.lanterns.machines.MechaEntity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class FearSpawn extends PathfinderMob implements Enemy {
   /**
    * Synced role that the dimension code reads on every side; 0 is registered as its default when
    * the entity data is defined.
    */
   private static final EntityDataAccessor<Integer> ROLE = SynchedEntityData.m_135353_(FearSpawn.class, EntityDataSerializers.f_135028_);
   private UUID boss;
   /**
    * Attack countdown that drops by one per update only while a valid target exists; from the
    * starting 40, a flying spawn can first lock an aim after 20 such updates.
    */
   private int cooldown = 40;
   /**
    * Locked beam endpoint for role 1, non-null only between locking and firing.
    */
   private Vec3 aim;

   public FearSpawn(EntityType<? extends PathfinderMob> type, Level level) {
      super(type, level);
      this.f_21364_ = 0;
   }

   public static AttributeSupplier.Builder attributes() {
      return Mob.m_21552_().m_22268_(Attributes.f_22276_, 60.0D).m_22268_(Attributes.f_22279_, 0.33D).m_22268_(Attributes.f_22281_, 10.0D).m_22268_(Attributes.f_22277_, 128.0D);
   }

   protected void m_8099_() {
   }

   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(ROLE, 0);
   }

   public EntityDimensions m_6972_(Pose pose) {
      // The null check covers a size request made before the synced data exists, which gets the
      // smaller box; role 2 gets 1.6 by 4.2 and the other roles 1.1 by 2.8.
      return this.f_19804_ != null && this.role() == 2 ? EntityDimensions.m_20395_(1.6F, 4.2F) : EntityDimensions.m_20395_(1.1F, 2.8F);
   }

   public void m_7350_(EntityDataAccessor<?> key) {
      super.m_7350_(key);
      // Recomputing the size when ROLE changes keeps the hitbox in step with the role on every
      // side that receives the synced value.
      if (ROLE.equals(key)) {
         this.m_6210_();
      }

   }

   public int role() {
      return this.f_19804_.m_135370_(ROLE);
   }

   public UUID bossId() {
      return this.boss;
   }

   /**
    * Must be called after spawning: without a boss UUID the update method removes the entity. Max
    * health becomes 240 for role 2, 80 for role 1 and 60 otherwise, and current health is refilled
    * to that maximum.
    */
   public void configure(ParallaxEntity p, int role) {
      this.boss = p.m_20148_();
      this.f_19804_.m_135381_(ROLE, role);
      this.m_21051_(Attributes.f_22276_).m_22100_(role == 2 ? 240.0D : (role == 1 ? 80.0D : 60.0D));
      this.m_21153_(this.m_21233_());
      this.m_20242_(role == 1);
   }

   public void m_8119_() {
      if (!this.m_9236_().f_46443_ && !OaMod.encountersEnabled()) {
         this.m_146870_();
      } else {
         super.m_8119_();
         if (!this.m_9236_().f_46443_) {
            // Runs only while the owner is loaded and alive; otherwise the else branch below
            // removes this entity.
            if (this.boss != null && ((ServerLevel)this.m_9236_()).m_8791_(this.boss) instanceof ParallaxEntity parent && parent.m_6084_()) {
               // Every 20th update the target becomes the nearest attackable entity within 128 of
               // the bounding box, or null when there is none.
               if (this.f_19797_ % 20 == 0) {
                  List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(128.0D), OaEvents::attackable);
                  this.m_6710_(targets.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null));
               }

               LivingEntity target = this.m_5448_();
               // Without a valid target nothing below runs, so the cooldown stays frozen until one
               // is found.
               if (target == null || !OaEvents.attackable(target)) {
                  return;
               }

               double distance = this.m_20280_(target);
               Vec3 goal = target.m_20182_();
               Vec3 facing = goal.m_82546_(this.m_20182_());
               // Yaw from atan2(-dx, dz): a target straight along +z gives 0 degrees, and one
               // along +x gives -90.
               this.m_146922_((float)Math.toDegrees(Math.atan2(-facing.f_82479_, facing.f_82481_)));
               this.f_20883_ = this.m_146908_();
               if (this.role() == 2) {
                  // Role 2 moves toward a point 20 along x from the parent instead of toward the
                  // target, while still facing and attacking the target.
                  goal = parent.m_20182_().m_82520_(20.0D, 0.0D, 0.0D);
               }

               if (this.role() == 1) {
                  // flying role hovers above the target instead of pathing
                  this.m_20242_(true);
                  // The step aims 3 above the target's eye position, with length 0.4 when the
                  // squared distance exceeds 144 and 0.08 otherwise. It is applied only when the
                  // position offset by the step's truncated components passes the level check and
                  // the moved box passes the collision check.
                  Vec3 step = target.m_146892_().m_82520_(0.0D, 3.0D, 0.0D).m_82546_(this.m_20182_()).m_82541_().m_82490_(distance > 144.0D ? 0.4D : 0.08D);
                  if (this.m_9236_().m_46805_(this.m_20183_().m_7918_((int)step.f_82479_, (int)step.f_82480_, (int)step.f_82481_)) && this.m_9236_().m_45756_(this, this.m_20191_().m_82369_(step))) {
                     this.m_20256_(step);
                  }
               } else if (this.f_19797_ % 10 == 0) {
                  // Path requests are reissued every 10th update, at speed factor 0.8 for role 2
                  // and 1.2 for role 0.
                  this.m_21573_().m_26519_(goal.f_82479_, goal.f_82480_, goal.f_82481_, this.role() == 2 ? 0.8D : 1.2D);
               }

               --this.cooldown;
               if (this.role() == 1) {
                  // lock an aim point, telegraph it, then fire a beam along the line of sight
                  if (this.cooldown <= 20 && this.aim == null && distance < 2304.0D && this.m_142582_(target)) {
                     this.aim = target.m_20191_().m_82399_();
                     this.cooldown = 20;
                  }

                  // The cooldown has already been decremented, so a fresh lock shows particles at
                  // 20, 16, 12, 8 and 4, which is five bursts before firing.
                  if (this.aim != null && this.cooldown > 0 && this.cooldown % 4 == 0) {
                     ((ServerLevel)this.m_9236_()).m_8767_(ParticleTypes.f_123810_, this.aim.f_82479_, this.aim.f_82480_, this.aim.f_82481_, 3, 0.4D, 0.4D, 0.4D, 0.0D);
                  }

                  if (this.aim != null && this.cooldown <= 0) {
                     Vec3 start = this.m_146892_();
                     // The beam runs from the eye toward the aim point but ends at the first block
                     // collider, so a wall in between shortens it.
                     BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(start, this.aim, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
                     Vec3 end = hit.m_82450_();

                     for(int i = 0; i < 20; ++i) {
                        // Twenty dust points sit at fractions 0, 0.05 … 0.95 of the segment; the
                        // end point itself gets none.
                        Vec3 point = start.m_165921_(end, i / 20.0D);
                        ((ServerLevel)this.m_9236_()).m_8767_(new DustParticleOptions(new Vector3f(1.0F, 0.8F, 0.1F), 1.0F), point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                     }

                     // A broad query over the segment's box is followed by an exact test. Each
                     // attackable entity whose box, grown by 0.6, the segment crosses is hit, so
                     // entities standing in line with the target are hit as well.
                     for(LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(0.6D), OaEvents::attackable)) {
                        if (victim.m_20191_().m_82400_(0.6D).m_82371_(start, end).isPresent()) {
                           this.hit(victim);
                        }
                     }

                     this.aim = null;
                     // With 50 here it takes 30 updates to reach the next lock at 20, then 20 more
                     // of telegraph, so a beam fires at most once every 50 updates.
                     this.cooldown = 50;
                  }
               } else if (this.cooldown <= 0 && distance < 9.0D && this.m_142582_(target)) {
                  this.hit(target);
                  this.cooldown = 30;
               }

            } else {
               this.m_146870_();
            }
         }
      }
   }

   void hit(LivingEntity target) {
      if (OaMod.encountersEnabled()) {
         // damageAccepted receives 18 for role 2, 8 for role 1 and 10 otherwise; fear is applied
         // only when it returns true.
         if (OaEvents.attackable(target) && OaEvents.damageAccepted(target, this.m_269291_().m_269333_(this), this.role() == 2 ? 18 : (this.role() == 1 ? 8 : 10))) {
            if (target instanceof ServerPlayer p) {
               OaEvents.fear(p, this.role() == 1 ? 8 : 5);
            } else if (target instanceof MechaEntity m && m.owner() != null) {
               OaEvents.fear(m.owner(), 5);
            }

         }
      }
   }

   public void m_6667_(DamageSource source) {
      super.m_6667_(source);
      if (this.m_9236_() instanceof ServerLevel server) {
         for(ServerPlayer p : server.m_6907_()) {
            // 16384 is 128 squared, the same reach as targeting; each player in the level that
            // close gets fear -10.
            if (p.m_20280_(this) < 16384.0D) {
               OaEvents.fear(p, -10);
            }
         }
      }

   }

   public boolean m_142391_() {
      return false;
   }

   public boolean m_142535_(float distance, float multiplier, DamageSource source) {
      return false;
   }
}
