/*
 * Runs an owned companion mob entirely from its server AI step rather than from goals. When its
 * owner is offline it clears its target and sinks to the ground; otherwise it regenerates, keeps
 * or picks a hostile target, and then walks by pathfinding or flies through CompanionFlight toward
 * the target or the owner. Flight state is kept in synced data so that the look and body controls,
 * which also run on clients, skip their usual turning while faceToward sets rotation directly.
 * GuyStore holds the owner record that decides following, and it is told about death, removal and
 * when the owner drifts far away.
 */
package dev.lanterns.sinestro;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;

/** Owned companion: swings a bat at nearby foes and sends green fists at the rest; flies when the owner or target is airborne. */
public final class GuyEntity extends PathfinderMob implements OwnableEntity {

    /**
     * Synced values: BAT mirrors batTicks > 0, FLYING switches the custom look and body controls,
     * and FLIGHT_OWNER carries the owner's entity id during escort flight, or -1.
     */
    private static final EntityDataAccessor<Boolean> BAT = SynchedEntityData.m_135353_(GuyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(GuyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> FLIGHT_OWNER = SynchedEntityData.m_135353_(GuyEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Without an owner UUID, getOwner returns null and every AI step only clears the target and
     * lands.
     */
    private UUID owner;
    /**
     * Ticks since the last successful hurt; starting at 200 lets regeneration begin at once.
     */
    private int hurtAge = 200;
    /**
     * Ticks until the next attack; it is set to 20 after every bat hit or fist.
     */
    private int attackDelay;
    /**
     * Remaining ticks of the bat window; a bat hit sets it to 16.
     */
    private int batTicks;
    /**
     * Counts close-range tries against grounded targets, so only tries 0, 3, 6 and so on become
     * bat hits and the others become fists.
     */
    private int attackSequence;
    /** Computes flight positions and velocity while following the owner or fighting a target. */
    private final CompanionFlight formation = new CompanionFlight(1);

    public GuyEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_21553_(false);
        this.m_6593_(Component.m_237113_("Guy Gardner"));
        // While flying, the look control skips its update, so the head rotation set by faceToward
        // is not pulled back.
        this.f_21365_ = new LookControl(this) {
            @Override
            public void m_8128_() {
                if (!GuyEntity.this.flightPresentation()) {
                    super.m_8128_();
                }
            }
        };
    }

    /**
     * The bat and fist damage below use fixed amounts (10 and 30), not these attribute values.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 300.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22281_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.34)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults: not swinging, not flying, and no flight owner (-1).
        this.f_19804_.m_135372_(BAT, false);
        this.f_19804_.m_135372_(FLYING, false);
        this.f_19804_.m_135372_(FLIGHT_OWNER, -1);
    }

    @Override
    protected BodyRotationControl m_7560_() {
        return new BodyRotationControl(this) {
            @Override
            public void m_8121_() {
                // In flight, body and head yaw are pinned to the entity yaw, so the whole model
                // faces where faceToward aimed.
                if (GuyEntity.this.flightPresentation()) {
                    GuyEntity.this.f_20883_ = GuyEntity.this.m_146908_();
                    GuyEntity.this.f_20885_ = GuyEntity.this.m_146908_();
                } else {
                    super.m_8121_();
                }
            }
        };
    }

    /** Only amble / glance around the world while truly idle: never while accompanying, fighting or flying. */
    private boolean idleRoaming() {
        return !this.accompanying() && this.m_5448_() == null && !this.flightPresentation();
    }

    @Override
    protected void m_8099_() {
        // Only floating and idle wandering are goals; both idle goals check idleRoaming on start
        // and on continue, so they drop out as soon as following, targeting or flying begins.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0) {
            @Override
            public boolean m_8036_() {
                return GuyEntity.this.idleRoaming() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return GuyEntity.this.idleRoaming() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return GuyEntity.this.idleRoaming() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return GuyEntity.this.idleRoaming() && super.m_8045_();
            }
        });
    }

    @Override
    public UUID m_21805_() { return this.owner; }

    public void owner(UUID id) { this.owner = id; }

    public ServerPlayer getOwner() {
        if (this.owner == null || this.m_20194_() == null) return null;
        // Tries the server player list first, then the level's player lookup; the result is null
        // if neither finds a ServerPlayer.
        ServerPlayer p = this.m_20194_().m_6846_().m_11259_(this.owner);
        return p != null ? p : (this.m_9236_().m_46003_(this.owner) instanceof ServerPlayer s ? s : null);
    }

    public boolean bat() { return this.f_19804_.m_135370_(BAT); }

    /** True while the owner has this Guy following. */
    public boolean accompanying() {
        // False whenever there is no owner or no server, so the GuyStore record is only read on
        // the server.
        return this.owner != null && this.m_20194_() != null
                && GuyStore.get(this.m_20194_()).record(this.owner).follow > 0;
    }

    public boolean flightPresentation() {
        return this.f_19804_.m_135370_(FLYING);
    }

    public Entity flightOwner() {
        // Resolves the synced FLIGHT_OWNER id to an entity in this level.
        return this.m_9236_().m_6815_(this.f_19804_.m_135370_(FLIGHT_OWNER));
    }

    @Override
    public boolean m_142038_() {
        // On the client, being in flight forces this to true; otherwise the inherited answer
        // stands.
        return this.m_9236_().f_46443_ && this.flightPresentation() || super.m_142038_();
    }

    @Override
    public int m_19876_() {
        // Returns a fixed colour while flying and the inherited colour otherwise.
        return this.flightPresentation() ? 0x49B649 : super.m_19876_();
    }

    private static boolean ownerFlying(Player player) {
        // The owner counts as flying when the abilities flag is set, when m_21255_ holds, or when
        // the Palladium flight handler reports any phase other than NONE.
        return player.m_150110_().f_35935_
                || player.m_21255_()
                || ((PalladiumPlayerExtension)player).palladium$getFlightHandler().getPhase() != FlightHandler.Phase.NONE;
    }

    public static boolean enemy(LivingEntity caster, LivingEntity target) {
        // The exclusions are checked first, so an owned or prisoner mob is never a target even if
        // it is an Enemy; fist hits use this same test.
        return !(target instanceof Player
                || target instanceof AbstractVillager
                || target instanceof OwnableEntity
                || target instanceof PrisonerEntity)
                && target instanceof Enemy
                && Skills.enemy(caster, target);
    }

    @Override
    public void m_8024_() {
        super.m_8024_();
        // With no online owner, updateFlight(false) makes an airborne companion sink until it is
        // grounded.
        if (this.getOwner() == null) {
            this.m_6710_(null);
            this.m_21573_().m_26573_();
            this.f_19804_.m_135381_(FLIGHT_OWNER, -1);
            this.updateFlight(false);
            return;
        }
        // hurtAge is incremented on every step; once it reaches 200, the companion heals 2 every
        // 20 ticks.
        if (++this.hurtAge >= 200 && this.f_19797_ % 20 == 0) {
            this.m_5634_(2.0f);
        }
        if (this.attackDelay > 0) this.attackDelay--;
        if (this.batTicks > 0) this.batTicks--;
        this.f_19804_.m_135381_(BAT, this.batTicks > 0);

        // Drops a target that no longer qualifies or is farther than 40 blocks (1600 squared).
        if (this.m_5448_() != null && (!enemy(this, this.m_5448_()) || this.m_20280_(this.m_5448_()) > 1600.0)) {
            this.m_6710_(null);
        }
        // The search runs only every 10 ticks and only while no target is held.
        if (this.m_5448_() == null && this.f_19797_ % 10 == 0) {
            // Pick the nearest visible enemy within 28 blocks.
            this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(28.0),
                    e -> enemy(this, e) && this.m_142582_(e)).stream()
                    .min(Comparator.comparingDouble(this::m_20280_))
                    .ifPresent(this::m_6710_);
        }

        final LivingEntity target = this.m_5448_();
        final ServerPlayer owner = this.getOwner();
        // A target always takes priority; following applies only with no target.
        final boolean follow = target == null && this.accompanying();

        final Vec3 liftTo = target != null ? target.m_20182_()
                : follow ? owner.m_20182_() : null;
        // Flight is wanted for an airborne target, or for an owner who is flying while being
        // escorted; a grounded target is always approached on foot.
        final boolean liftFlight = target != null ? !target.m_20096_() : follow && ownerFlying(owner);
        // Escort flight publishes the owner's id; combat or walking publishes -1.
        this.f_19804_.m_135381_(FLIGHT_OWNER, follow && liftFlight ? owner.m_19879_() : -1);
        this.updateFlight(liftFlight);
        // Flight was already updated above, so a descending companion keeps sinking even when
        // idle.
        if (liftTo == null) return;

        this.faceToward(target != null ? target : owner);
        if (liftFlight) {
            // Fighting: fly around the target. Escorting: fly in formation with the owner.
            this.moveInFlight(target != null
                    ? this.formation.combat(target)
                    : this.formation.follow(owner));
        } else if (!this.flightPresentation()) {
            // Paths only when more than about 2.24 blocks away (5 squared), reissuing the route
            // every 10 ticks; no pathing happens while it is still sinking from flight.
            if (this.m_20182_().m_82557_(liftTo) > 5.0) {
                if (this.f_19797_ % 10 == 0) {
                    this.m_21573_().m_26519_(liftTo.f_82479_, liftTo.f_82480_, liftTo.f_82481_, 1.2);
                }
            } else {
                this.m_21573_().m_26573_();
            }
        }

        if (target != null) {
            // Close targets, within about 2.65 blocks (7 squared), get a bat hit if airborne and
            // every third try if grounded; all other cases spawn a fist.
            if (this.attackDelay == 0 && this.m_142582_(target)) {
                if (this.m_20280_(target) < 7.0 && (!target.m_20096_() || this.attackSequence++ % 3 == 0)) {
                    target.m_6469_(this.m_269291_().m_269333_(this), 10.0f);
                    this.m_6674_(InteractionHand.MAIN_HAND);
                    this.batTicks = 16;
                    this.f_19804_.m_135381_(BAT, true);
                } else {
                    GuyFist.spawn(this, target);
                }
                this.attackDelay = 20;
            }
        } else if (this.accompanying() && this.m_20280_(owner) > 1024.0 && this.f_19797_ % 20 == 0) {
            GuyStore.get(this.m_20194_()).arrive(owner, false);
        }
    }

    /** Stays in flight until back on the ground, sinking slowly once flight is no longer wanted. */
    private void updateFlight(boolean wantFlight) {
        if (wantFlight) {
            this.f_19804_.m_135381_(FLYING, true);
            this.m_20242_(true);
            this.m_21573_().m_26573_();
        } else if (this.flightPresentation() || this.m_20068_()) {
            if (this.m_20096_()) {
                this.f_19804_.m_135381_(FLYING, false);
                this.m_20242_(false);
            } else {
                // The sink step halves horizontal speed and fixes vertical speed at -0.18; for
                // example, a velocity of (0.4, 0.1, 0) becomes (0.2, -0.18, 0).
                this.f_19804_.m_135381_(FLYING, true);
                this.m_20242_(true);
                this.m_21573_().m_26573_();
                this.m_20256_(this.m_20184_()
                        .m_82542_(0.5, 0.0, 0.5)
                        .m_82520_(0.0, -0.18, 0.0));
            }
        }
    }

    /** Turns the whole entity toward the watched entity at a limited rate. */
    private void faceToward(LivingEntity target) {
        Vec3 delta = target.m_146892_().m_82546_(this.m_146892_());
        // Skips the turn when the eye positions nearly coincide, where no angle is defined.
        if (delta.m_82556_() < 1.0E-4) return;
        double horiz = delta.m_165924_();
        if (horiz > 1.0E-4) {
            // Converts to degrees with yaw = atan2(-dx, dz), so a target toward -x gives 90; yaw
            // moves at most 12 degrees per call and pitch at most 8.
            float yaw = (float) (Mth.m_14136_(-delta.f_82479_, delta.f_82481_) * 57.2957763671875);
            this.m_146922_(Mth.m_14148_(this.m_146908_(), yaw, 12.0f));
        }
        float pitch = (float) (-Mth.m_14136_(delta.f_82480_, horiz) * 57.2957763671875);
        this.m_146926_(Mth.m_14148_(this.m_146909_(), pitch, 8.0f));
        // Head and body yaw copy the new yaw, so the whole entity turns together.
        this.m_5616_(this.m_146908_());
        this.f_20883_ = this.m_146908_();
        if (!this.flightPresentation()) {
            // On foot the look control also tracks the watched entity.
            this.m_21563_().m_24960_(target, 60.0f, 60.0f);
        }
    }

    private void moveInFlight(Vec3 to) {
        // Velocity is replaced outright; updateFlight already stopped navigation, so the two do
        // not compete.
        this.m_20256_(formation.velocity(this, to));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hit = super.m_6469_(source, amount);
        if (hit) this.hurtAge = 0; // pauses regeneration
        return hit;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Super is not called; on the server, death is handed to GuyStore.finish.
        if (!this.m_9236_().f_46443_) GuyStore.get(this.m_20194_()).finish(this, true);
    }

    @Override
    protected void m_6668_(DamageSource source) { }

    /**
     * Fall damage never applies.
     */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }

    /**
     * It never despawns by distance.
     */
    @Override
    public boolean m_6785_(double distance) { return false; }

    @Override
    public boolean m_6573_(Player player) { return false; }

    @Override
    public boolean m_6072_() { return false; }

    @Override
    public boolean m_7998_(Entity entity, boolean force) {
        // It refuses to mount any entity.
        return false;
    }

    @Override
    public boolean m_142391_() { return false; }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && this.m_20194_() != null) {
            // Detaches from GuyStore on the server before the inherited removal runs.
            GuyStore.get(this.m_20194_()).detach(this);
        }
        super.m_142687_(reason);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // batTicks and attackSequence are not saved, so they restart at 0 after loading.
        if (this.owner != null) tag.m_128362_("GuyOwner", this.owner);
        tag.m_128405_("HurtAge", this.hurtAge);
        tag.m_128405_("AttackDelay", this.attackDelay);
        tag.m_128379_("GuyFlying", this.flightPresentation());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("GuyOwner")) this.owner = tag.m_128342_("GuyOwner");
        this.hurtAge = tag.m_128451_("HurtAge");
        this.attackDelay = tag.m_128451_("AttackDelay");
        // A saved flying flag or NoGravity restores FLYING, but gravity is switched back on, so a
        // companion loaded in the air sinks through updateFlight unless the next step wants
        // flight; FLIGHT_OWNER stays -1 until that step.
        this.f_19804_.m_135381_(FLYING, tag.m_128471_("GuyFlying") || tag.m_128471_("NoGravity"));
        this.f_19804_.m_135381_(FLIGHT_OWNER, -1);
        this.m_20242_(false);
    }

    @Override
    public LivingEntity m_269323_() {
        // Returns the same lookup as getOwner, so it is null while the owner is offline.
        return this.getOwner();
    }

}
