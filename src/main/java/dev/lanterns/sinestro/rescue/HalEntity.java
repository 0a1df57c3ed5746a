/*
 * Companion mob with two roles chosen by whether it has an owner: unowned, it is the rescue NPC
 * whose interaction walks a player through the rescue record; owned, it runs a server tick that
 * picks and drops targets, lets the ultimate or tornado take over the tick, and otherwise flies
 * with the formation helper or walks by pathfinding toward the owner or a point near the target.
 * Owner, flight state, flight owner and the sequence mode and age are synced so the client side
 * can use them in the look control and the sequence sound. When owned it refuses damage from
 * players and ownable entities, and it reports its death and removal to the store.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.sinestro.CompanionFlight;
import dev.lanterns.sinestro.GuyEntity;
import dev.lanterns.sinestro.client.HalSequenceSound;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;

/** Owned companion that follows its owner in formation and fights with jets, traps, a tornado and an ultimate. */
public final class HalEntity extends PathfinderMob implements OwnableEntity {

    /**
     * Synced owner id; empty means unowned, which every branch below treats as the rescue NPC
     * rather than a companion.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(
            HalEntity.class, EntityDataSerializers.f_135041_);
    /**
     * True while the flight presentation runs; the look control and face() read it so face() alone
     * drives rotation in flight.
     */
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(HalEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Entity id of the owner being escorted in flight, or -1 when Hal is chasing a target, on the
     * ground, or in a sequence.
     */
    private static final EntityDataAccessor<Integer> FLIGHT_OWNER = SynchedEntityData.m_135353_(HalEntity.class, EntityDataSerializers.f_135028_);
    private final CompanionFlight formation = new CompanionFlight(0);
    /**
     * Sequence mode, with 0 as none, and its age; written through sequence(int, int) and read on
     * the client by the sequence sound.
     */
    private static final EntityDataAccessor<Integer> SEQUENCE = SynchedEntityData.m_135353_(HalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SEQUENCE_AGE = SynchedEntityData.m_135353_(HalEntity.class, EntityDataSerializers.f_135028_);
    public final HalUltimate ultimate = new HalUltimate(this);
    public final HalTornado tornado = new HalTornado(this);

    /**
     * Jet and trap reuse timers count down once per server tick and are reset to 160 and 240 ticks
     * after use.
     */
    private int jetCooldown;
    private int trapCooldown;
    /**
     * Consecutive ticks the current target has been out of sight; reaching 100 drops the target.
     */
    private int unseen;
    /**
     * Ticks since damage was last accepted, capped at 200; starting at 200 lets a fresh entity
     * regenerate at once.
     */
    private int hurtAge = 200;

    public HalEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Marks the mob persistent and turns off item pickup so the companion neither despawns nor
        // gathers loot.
        m_21530_();
        m_21553_(false);
        m_6593_(Component.m_237113_("Hal Jordan"));
        // While flying, face() sets the rotation directly and the look control stays idle.
        this.f_21365_ = new LookControl(this) {
            @Override
            public void m_8128_() {
                if (!flightPresentation()) {
                    super.m_8128_();
                }
            }
        };
    }

    @Override
    protected void m_8097_() {
        // Each accessor needs a default here before it can be read or set; -1 stands for no flight
        // owner.
        super.m_8097_();
        f_19804_.m_135372_(OWNER, Optional.empty());
        f_19804_.m_135372_(FLYING, false);
        f_19804_.m_135372_(FLIGHT_OWNER, -1);
        f_19804_.m_135372_(SEQUENCE, 0);
        f_19804_.m_135372_(SEQUENCE_AGE, 0);
    }

    /** Sets the synced sequence mode and age; any non-zero mode ends the flight presentation. */
    public void sequence(int mode, int age) {
        f_19804_.m_135381_(SEQUENCE, mode);
        f_19804_.m_135381_(SEQUENCE_AGE, age);
        if (mode != 0) {
            f_19804_.m_135381_(FLYING, false);
            f_19804_.m_135381_(FLIGHT_OWNER, -1);
        }
    }

    public int sequence() {
        return f_19804_.m_135370_(SEQUENCE);
    }

    public int sequenceAge() {
        return f_19804_.m_135370_(SEQUENCE_AGE);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client only: DistExecutor keeps the client sound class from loading on a dedicated
        // server.
        if (m_9236_().f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HalSequenceSound.tick(this));
        }
    }

    public static AttributeSupplier.Builder attributes() {
        // Base stats are 300 max health, 10 armor, a 48-block follow range and 0.34 movement
        // speed.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 300.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22279_, 0.34D);
    }

    @Override
    public UUID m_21805_() {
        return f_19804_.m_135370_(OWNER).orElse(null);
    }

    public void owner(UUID id) {
        f_19804_.m_135381_(OWNER, Optional.ofNullable(id));
    }

    public ServerPlayer getOwner() {
        UUID owner = m_21805_();
        if (owner == null || m_20194_() == null) {
            return null;
        }
        // Tries the server player list first, then a player with that UUID in this level; null
        // from both is what the tick treats as ownerless.
        ServerPlayer player = m_20194_().m_6846_().m_11259_(owner);
        return player == null ? (m_9236_().m_46003_(owner) instanceof ServerPlayer local ? local : null) : player;
    }

    public boolean flightPresentation() {
        return f_19804_.m_135370_(FLYING);
    }

    public Entity flightOwner() {
        // Resolves the synced id in this level, returning null when no entity has that id, as with
        // the -1 default.
        return m_9236_().m_6815_(f_19804_.m_135370_(FLIGHT_OWNER));
    }

    public static boolean enemy(HalEntity hal, LivingEntity target) {
        // Reuses Guy's enemy test but spares a defeated Krona, and jets apply the same rule when
        // steering and exploding.
        return GuyEntity.enemy(hal, target)
                && !(target instanceof KronaEntity krona && krona.defeated());
    }

    @Override
    public void m_8024_() {
        // The order matters: timers and regeneration first, then target checks, then ultimate and
        // tornado, which can end the tick early, then movement, facing and attacks.
        super.m_8024_();
        ServerPlayer owner = getOwner();
        // With no resolvable owner (unowned, or the owner is not found) any cast and target are
        // cleared and nothing else runs, so the timers freeze.
        if (owner == null) {
            cancelCast();
            return;
        }
        if (jetCooldown > 0) {
            jetCooldown--;
        }
        if (trapCooldown > 0) {
            trapCooldown--;
        }
        tornado.cool();
        if (hurtAge < 200) {
            hurtAge++;
        }
        // Heals 2 health every 20 ticks once 200 ticks pass without a hit; a hit sets hurtAge to
        // 0, so healing resumes 10 seconds later.
        if (hurtAge >= 200 && this.f_19797_ % 20 == 0) {
            m_5634_(2.0F);
        }
        // A spent ultimate that is not firing keeps Hal without a target, and the scan and attacks
        // below also check exhausted().
        if (ultimate.exhausted() && !ultimate.firing()) {
            m_6710_(null);
        }
        // 48 * 48 = 2304 is compared with the squared distance, so targets beyond 48 blocks are
        // dropped.
        if (m_5448_() != null && (!enemy(this, m_5448_()) || m_20280_(m_5448_()) > 48 * 48)) {
            m_6710_(null);
        }
        if (m_5448_() != null && !m_142582_(m_5448_())) {
            if (++unseen >= 100) {
                m_6710_(null);
            }
        } else {
            unseen = 0;
        }
        // Every 10 ticks, picks the visible enemy within 32 blocks that has the smallest squared
        // distance.
        if (!ultimate.exhausted() && m_5448_() == null && this.f_19797_ % 10 == 0) {
            m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(32), entity -> enemy(this, entity) && m_142582_(entity))
                    .stream().min(Comparator.comparingDouble(this::m_20280_)).ifPresent(this::m_6710_);
        }
        // An active ultimate owns the tick and ends any tornado; an active tornado likewise skips
        // movement and attacks.
        if (ultimate.tick()) {
            tornado.end();
            return;
        }
        if (tornado.tick()) {
            return;
        }
        LivingEntity target = m_5448_();
        // Near a target the destination is 10 blocks from it on the side facing Hal; with Hal at
        // x=30 and the target at x=0, it is x=10.
        Vec3 destination = target == null ? formation.follow(owner) : target.m_20182_().m_82549_(m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(10));
        // The owner counts as flying when ability flight is on, when fall-flying, or when the
        // Palladium flight phase is anything but NONE.
        boolean ownerFlying = owner.m_150110_().f_35935_ || owner.m_21255_()
                || ((PalladiumPlayerExtension) owner).palladium$getFlightHandler().getPhase() != FlightHandler.Phase.NONE;
        // Against a target, Hal flies if the target is off the ground or more than 2 blocks above
        // or below him.
        boolean flying = target == null ? ownerFlying : !target.m_20096_() || Math.abs(target.m_20186_() - m_20186_()) > 2.0;
        // A flight owner is published only while escorting the owner with no target.
        f_19804_.m_135381_(FLIGHT_OWNER, target == null && flying ? owner.m_19879_() : -1);
        if (flying) {
            f_19804_.m_135381_(FLYING, true);
            m_20242_(true);
            m_21573_().m_26573_();
            m_20256_(formation.velocity(this, destination));
        } else if (flightPresentation() && !m_20096_()) {
            m_20242_(true);
            m_20256_(new Vec3(0, -0.18D, 0));
        } else {
            f_19804_.m_135381_(FLYING, false);
            m_20242_(false);
            // Walks only when farther than 3 blocks (9 squared), repathing every 10 ticks at speed
            // 1.2, and stops inside that radius.
            if (m_20182_().m_82557_(destination) > 9) {
                if (this.f_19797_ % 10 == 0) {
                    m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 1.2D);
                }
            } else {
                m_21573_().m_26573_();
            }
        }
        // Looks at the owner's eyes when following, or at the centre of the target's box.
        face(target == null ? owner.m_146892_() : target.m_20191_().m_82399_());
        // A tornado cast that starts ends the tick, so jets and traps wait.
        if (tornado.tryCast()) {
            return;
        }
        if (!ultimate.exhausted() && target != null && jetCooldown == 0 && m_142582_(target)) {
            // One jet on each side of the aim line, then a 160-tick wait before the next pair.
            HalJet.launch(this, target, -1);
            HalJet.launch(this, target, 1);
            jetCooldown = 160;
        }
        if (!ultimate.exhausted() && target != null
                && trapCooldown == 0
                && m_20280_(target) <= 1024.0D
                && m_142582_(target)) {
            if (HalTrap.capture(this, target)) {
                trapCooldown = 240;
            }
        }
        // Idle and more than 48 blocks from the owner, Hal calls the store's arrive for the owner
        // once every 20 ticks.
        if (target == null && m_20280_(owner) > 48 * 48 && this.f_19797_ % 20 == 0) {
            HalStore.get(m_20194_()).arrive(owner);
        }
    }

    void face(Vec3 point) {
        Vec3 d = point.m_82546_(m_146892_());
        // Yaw comes from atan2(-x, z) and pitch from the height against horizontal length; a point
        // straight along +x gives a yaw of -90.
        m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, d.m_165924_())));
        // Body and head yaw copy the new yaw so the whole model turns together.
        f_20883_ = m_146908_();
        m_5616_(m_146908_());
        if (!flightPresentation()) {
            // The look control gets a point only on the ground; in flight the rotation set above
            // stands.
            m_21563_().m_24946_(point.f_82479_, point.f_82480_, point.f_82481_);
        }
    }

    /**
     * Stops the ultimate and tornado, drops the target and halts pathing; the tick calls it
     * whenever no owner can be found.
     */
    public void cancelCast() {
        ultimate.cancel();
        tornado.end();
        m_6710_(null);
        m_21573_().m_26573_();
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer p && hand == InteractionHand.MAIN_HAND) {
            // An owned Hal only replies with a status line, which depends on whether the ultimate
            // is spent.
            if (m_21805_() != null) {
                p.m_213846_(Component.m_237113_(ultimate.exhausted()
                        ? "Hal: Give me a minute, kid. The ring runs on willpower. My knees don't."
                        : "Hal: I've got your back."));
                return InteractionResult.CONSUME;
            }
            // Unowned Hal steps through the rescue record in order: Krona defeated, compass
            // unlocked for this player, already rescued; only when all checks pass does the rescue
            // run.
            RescueRecord record = RescueRecord.get(p.f_8924_);
            if (!record.kronaDefeated) {
                p.m_213846_(Component.m_237113_("Hal: Krona is using my ring to reconnect that gauntlet to Ion. "
                        + "Break his hold, then get me out of here."));
            } else if (!record.unlocked(p.m_20148_())) {
                p.m_213846_(Component.m_237113_("Hal: Attune your Death Planet Compass first. "
                        + "The Guardians need to know you found me."));
            } else if (record.rescued(p.m_20148_())) {
                p.m_213846_(Component.m_237113_("Hal: Your wingman is ready. Call me from the Lantern companion wheel."));
            } else {
                record.rescue(p);
            }
        }
        // Sided result: success on the client, consume on the server.
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Refuses damage while unowned, while the ultimate is firing, and from any player or
        // ownable attacker, so neither the owner nor pets can hurt him.
        if (m_21805_() == null || ultimate.firing()
                || source.m_7639_() instanceof Player
                || source.m_7639_() instanceof OwnableEntity) {
            return false;
        }
        boolean hit = super.m_6469_(source, amount);
        // Only damage that lands resets regeneration and alerts the ultimate.
        if (hit) {
            hurtAge = 0;
            ultimate.threat();
        }
        return hit;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // On the server, the tornado is ended and an owned Hal reports the defeat to the store.
        if (!m_9236_().f_46443_) {
            tornado.end();
        }
        if (!m_9236_().f_46443_ && m_21805_() != null) {
            HalStore.get(m_20194_()).defeated(this);
        }
    }

    public boolean m_142391_() {
        return m_21805_() == null;
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        if (!m_9236_().f_46443_) {
            tornado.end();
        }
        // An owned Hal is detached from the store for any removal reason, before the superclass
        // removal runs.
        if (!m_9236_().f_46443_ && m_21805_() != null && m_20194_() != null) {
            HalStore.get(m_20194_()).detach(this);
        }
        super.m_142687_(reason);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (m_21805_() != null) {
            // The owner is written only when present; loading reads it back or clears it.
            tag.m_128362_("Owner", m_21805_());
        }
        tag.m_128405_("JetCooldown", jetCooldown);
        tag.m_128405_("TrapCooldown", trapCooldown);
        tag.m_128405_("HurtAge", hurtAge);
        ultimate.save(tag);
        tornado.save(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        owner(tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null);
        // Loaded timers are clamped at zero, since a negative cooldown would never be decremented
        // and would never equal 0 again.
        jetCooldown = Math.max(0, tag.m_128451_("JetCooldown"));
        trapCooldown = Math.max(0, tag.m_128451_("TrapCooldown"));
        hurtAge = Math.max(0, tag.m_128451_("HurtAge"));
        ultimate.load(tag);
        tornado.load(tag);
    }

    /**
     * Hal cannot be leashed, never mounts a vehicle, takes no fall damage and is not removed for
     * being far from players.
     */
    public boolean m_6573_(Player player) {
        return false;
    }

    public boolean m_7998_(Entity vehicle, boolean force) {
        return false;
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean m_6785_(double distance) {
        return false;
    }

    public boolean m_6072_() {
        return false;
    }

    @Override
    public LivingEntity m_269323_() {
        return getOwner();
    }
}
