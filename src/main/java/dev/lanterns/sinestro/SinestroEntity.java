/*
 * Boss monster that stays leashed to a home point, hunts eligible targets within 192 blocks of it,
 * and fights by flying and spawning ConstructEntity skill casts. The main update decays cooldowns,
 * ratchets the phase from health, picks or drops a target, then either returns home, chases a
 * last-seen position, or moves in combat and starts a skill, melee swing or blast. Only one cast
 * is held in `active` at a time, and the synced CASTING value mirrors its skill ordinal. Lethal
 * damage is turned into a DEFEATED state that pays rewards once and later imprisons and removes
 * the entity.
 */
package dev.lanterns.sinestro;

import dev.lanterns.machines.MechaEntity;
import dev.lanterns.machines.OathBeamEntity;
import dev.lanterns.machines.OathUltimate;
import dev.lanterns.sinestro.story.SinestroStory;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SinestroEntity extends Monster {
    /**
     * Compared in squared form (192 × 192 = 36864) against squared distances for the home leash,
     * line of sight and target eligibility; also inflates the search box and sets an attribute.
     */
    public static final int PURSUIT_RADIUS = 192;
    private static final EntityDataAccessor<Boolean> DEFEATED = SynchedEntityData.m_135353_(SinestroEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Holds the ordinal of the Skill being cast, or -1 when no cast is active.
     */
    private static final EntityDataAccessor<Integer> CASTING = SynchedEntityData.m_135353_(SinestroEntity.class,
            EntityDataSerializers.f_135028_);

    private final ServerBossEvent bar = new ServerBossEvent(Component.m_237113_("Sinestro — Will Unbroken"),
            BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * begin() writes by Skill ordinal, while choose() reads fixed slots: 0 EXECUTION, 1 SPEAR, 2
     * PRISON, 3 DOMINION, 4 BREAKER, 5 SHIELD, so the Skill order must match these slots.
     */
    private final int[] cooldowns = new int[6];
    private Vec3 home;
    /**
     * Last position where the target was visible; the flight destination while it is hidden.
     */
    private Vec3 lastSeen;
    /**
     * Saved detour heading that fly() keeps for up to avoidanceTicks calls while it stays clear.
     */
    private Vec3 avoidance = Vec3.f_82478_;
    private int phase = 1;
    /**
     * Starts at 40, the phase-1 value of recoveryTicks(), so the first attack waits like any
     * post-cast pause.
     */
    private int recovery = 40;
    /**
     * Consecutive target-less updates; at 600 the boss gives up and flies home.
     */
    private int absent;
    private int departure;
    private int ordinaryDelay;
    /**
     * While above zero, further beam hits are ignored, so one beam lands at most once per 10
     * updates.
     */
    private int beamGate;
    private int unseen;
    private int avoidanceTicks;
    private boolean rewarded;
    private boolean storyEncounter;
    /**
     * The single construct this boss is currently casting; null when idle.
     */
    private ConstructEntity active;
    public boolean storyEncounter() { return storyEncounter; }
    public void storyEncounter(boolean value) { storyEncounter = value; }
    @Override
    public boolean m_142391_() { return !storyEncounter && super.m_142391_(); }

    public SinestroEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_21530_();
        this.m_274367_(1.0F);
    }

    /**
     * f_22276_ is set to 1024 here, and m_21133_ scales it to 1200.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22284_, 16.0).m_22268_(Attributes.f_22285_, 8.0)
                .m_22268_(Attributes.f_22281_, 16.0).m_22268_(Attributes.f_22277_, PURSUIT_RADIUS)
                .m_22268_(Attributes.f_22279_, 0.32).m_22268_(Attributes.f_22278_, 0.9);
    }

    @Override
    public double m_21133_(Attribute attribute) {
        // Only f_22276_ is scaled: 1024 × 1.171875 = 1200. Every other attribute passes through
        // unchanged.
        return super.m_21133_(attribute) * (attribute == Attributes.f_22276_ ? 1.171875D : 1.0D);
    }

    @Override
    protected void m_8099_() {}

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registered defaults: not defeated, and CASTING -1 for no cast.
        this.f_19804_.m_135372_(DEFEATED, false);
        this.f_19804_.m_135372_(CASTING, -1);
    }

    public boolean defeated() { return this.f_19804_.m_135370_(DEFEATED); }
    public int casting() { return this.f_19804_.m_135370_(CASTING); }
    public int phase() { return this.phase; }
    public int recoveryTicks() { return this.phase == 1 ? 40 : this.phase == 2 ? 30 : 20; }
    public double pursuitSpeed() { return this.phase == 1 ? 0.65D : this.phase == 2 ? 0.85D : 1.05D; }
    /**
     * Before the first update records a home, the current position acts as home.
     */
    public Vec3 home() { return this.home == null ? this.m_20182_() : this.home; }
    @Override
    public void m_6710_(LivingEntity target) {
        LivingEntity previous = m_5448_();
        super.m_6710_(target);
        // Tracking state resets only when the target actually changes, so reassigning the same
        // target keeps lastSeen and the unseen count.
        if (m_5448_() != previous) { lastSeen = null; unseen = 0; avoidanceTicks = 0; }
    }

    @Override
    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) return false;
        Vec3 start = m_146892_(), end = target.m_146892_();
        if (start.m_82557_(end) > (double) PURSUIT_RADIUS * PURSUIT_RADIUS) return false;
        if (!Boolean.TRUE.equals(BlockGetter.m_151361_(start, end, m_9236_(),
                (world, pos) -> world.m_46805_(pos) ? null : Boolean.FALSE, world -> Boolean.TRUE))) return false;
        return m_9236_().m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Distance is measured from home, not from the boss. A mecha counts only through its owner and
     * never in phase 5. Other entities need the "john_stewart" namespace or the GuyEntity type,
     * plus an eligible Player as owner.
     */
    public boolean eligibleTarget(LivingEntity e) {
        if (e == this || !e.m_6084_() || e.m_213877_() || e.m_9236_() != m_9236_() ||
                e.m_20182_().m_82557_(home()) > (double) PURSUIT_RADIUS * PURSUIT_RADIUS) return false;
        if (e instanceof Player p) return !p.m_7500_() && !p.m_5833_();
        if (e instanceof MechaEntity m) return m.owner() != null && eligibleTarget(m.owner()) && m.phase() != 5;
        var id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return id != null && (id.m_135827_().equals("john_stewart") || e instanceof GuyEntity) &&
                e instanceof OwnableEntity o && o.m_269323_() instanceof Player p && eligibleTarget(p);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only when f_46443_ is false.
        if (m_9236_().f_46443_) return;
        if (storyEncounter && f_19797_ % 20 == 0) SinestroStory.track(this);
        if (home == null) home = m_20182_();
        // A defeated boss drops its bar and target, then after 200 updates imprisons via Prison
        // and removes itself. The early return skips all combat.
        if (defeated()) {
            bar.m_8321_(false); m_6710_(null); m_20242_(false); if (++departure >= 200) { Prison.imprison(m_20194_()); m_146870_(); } return;
        }
        if (m_21525_()) return;
        for (int i = 0; i < 6; i++) if (cooldowns[i] > 0) cooldowns[i]--;
        if (beamGate > 0) beamGate--;
        if (ordinaryDelay > 0) ordinaryDelay--;
        // Phase only rises. At 700 it becomes 2, and healing back to 900 still leaves it at 2.
        phase = Math.max(phase, m_21223_() <= 360 ? 3 : m_21223_() <= 780 ? 2 : 1);
        bar.m_142711_(Math.max(0F, m_21223_() / m_21233_()));
        bar.m_6456_(Component.m_237113_(phase == 3 ? "Sinestro — Willpower Dominion" :
                phase == 2 ? "Sinestro — Absolute Order" : "Sinestro — Will Unbroken"));
        // The construct was removed elsewhere, so the cast is cleared and the phase's recovery
        // pause starts.
        if (active != null && active.m_213877_()) { active = null; f_19804_.m_135381_(CASTING, -1); recovery = recoveryTicks(); }
        if (m_5448_() == null || !eligibleTarget(m_5448_())) { m_6710_(null); lastSeen = null; unseen = 0; }
        // Searches once every 20 counts. Non-players get 100 added to their squared distance: a
        // mecha at 10 blocks (100 + 100 = 200) beats a player at 15 (225), but a player at 12
        // (144) wins.
        if (m_5448_() == null && f_19797_ % 20 == 0) {
            List<LivingEntity> candidates = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(PURSUIT_RADIUS),
                    e -> eligibleTarget(e) && m_142582_(e));
            candidates.sort(Comparator.comparingDouble(e -> m_20280_(e) + (e instanceof Player ? 0 : 100)));
            if (!candidates.isEmpty()) m_6710_(candidates.get(0));
        }
        LivingEntity target = m_5448_();
        // absent is reset only by a visible target. Until it reaches 600, the boss drifts to a
        // stop with velocity multiplied by 0.8 each update.
        if (target == null) { if (++absent >= 600) { cancelAttack(); fly(home()); } else { m_20256_(m_20184_().m_82490_(0.8D)); m_20242_(false); } return; }
        // Leash: once the boss itself is beyond the radius from home, the target is dropped and
        // the boss flies back.
        if (m_20182_().m_82557_(home()) > (double) PURSUIT_RADIUS * PURSUIT_RADIUS) { m_6710_(null); cancelAttack(); fly(home()); return; }
        boolean visible = m_142582_(target);
        if (visible) { lastSeen = target.m_20182_(); unseen = 0; absent = 0; }
        else if (++unseen >= 120) { m_6710_(null); cancelAttack(); return; }
        Vec3 destination = visible ? target.m_20182_() : lastSeen;
        // lastSeen can be null when a target came from damage without ever being seen; the target
        // is dropped then.
        if (destination == null) { m_6710_(null); return; }
        face(destination.m_82520_(0, target.m_20192_(), 0));
        // A committed cast holds the boss still and flagged in place until committed() releases
        // it.
        if (active != null && committed()) { m_20256_(Vec3.f_82478_); m_20242_(true); return; }
        if (!visible) { fly(destination); return; }
        moveInCombat(target, recovery > 0);
        if (active != null) return;
        if (recovery > 0) { recovery--; return; }
        Skill next = choose(target);
        // SHIELD starts at any distance; every other action needs the target within 24 blocks.
        if (next == Skill.SHIELD) { begin(next, target); return; }
        if (m_20280_(target) > 24.0D * 24.0D) return;
        if (meleeRun()) { if (m_20280_(target) < 10.0D && ordinaryDelay == 0) { m_6674_(InteractionHand.MAIN_HAND); m_7327_(target); ordinaryDelay = phase == 1 ? 14 : 10; } return; }
        // The blast goes through spawn(), not begin(), so it sets no active cast and no cooldown,
        // only ordinaryDelay. Melee is used under 3 blocks (squared 9).
        if (next != null) begin(next, target);
        else if (ordinaryDelay == 0) { if (m_20280_(target) < 9.0D) { m_6674_(InteractionHand.MAIN_HAND); m_7327_(target); } else spawn(Skill.BLAST, target); ordinaryDelay = phase == 1 ? 40 : phase == 2 ? 24 : 16; }
    }

    /**
     * True for the first 45, 60 or 75 counts of each 200-count cycle, never against a mecha. In
     * phase 2 with f_19797_ = 1250: 1250 % 200 = 50 < 60, so it is true.
     */
    private boolean meleeRun() {
        return f_19797_ % 200 < (phase == 1 ? 45 : phase == 2 ? 60 : 75) &&
                !(m_5448_() instanceof MechaEntity);
    }

    /**
     * Windows in which the cast pins the boss: EXECUTION for 40 ages, SPEAR and BREAKER until
     * their warning age, PRISON throughout, DOMINION for 100. Other skills let it move.
     */
    private boolean committed() {
        return switch (active.skill()) {
            case EXECUTION -> active.age() <= 40;
            case SPEAR, BREAKER -> active.age() <= active.skill().warning;
            case PRISON -> true;
            case DOMINION -> active.age() <= 100;
            default -> false;
        };
    }

    /**
     * Chases when farther than 14 blocks, or farther than 2.5 during a melee run, aiming at the
     * target's position plus four times its velocity. Otherwise it orbits. Entity-id parity picks
     * the orbit direction, so paired bosses circle opposite ways. The goal lies 2.3, 10 or 12
     * blocks out along the horizontal radial, 4 blocks along the tangent.
     */
    private void moveInCombat(LivingEntity target, boolean recovering) {
        Vec3 offset = m_20182_().m_82546_(target.m_20182_());
        double distance = offset.m_82553_();
        if (!recovering && (distance > 14.0D || meleeRun() && distance > 2.5D)) {
            fly(target.m_20182_().m_82549_(target.m_20184_().m_82490_(4)).m_82520_(0, meleeRun() ? 0 : 1, 0));
            return;
        }
        Vec3 radial = new Vec3(offset.f_82479_, 0, offset.f_82481_).m_82541_();
        // Directly above the target, the horizontal offset is zero and cannot give a direction, so
        // the x axis is used.
        if (radial.m_82556_() < 0.01D) radial = new Vec3(1, 0, 0);
        double direction = m_19879_() % 2 == 0 ? 1.0D : -1.0D;
        Vec3 tangent = new Vec3(-radial.f_82481_, 0, radial.f_82479_).m_82490_(direction);
        double range = meleeRun() && !recovering ? 2.3D : recovering ? 10.0D : 12.0D;
        Vec3 goal = target.m_20182_().m_82549_(radial.m_82490_(range)).m_82549_(tangent.m_82490_(4)).m_82520_(0, meleeRun() && !recovering ? 0 : 1.5D, 0);
        fly(goal, recovering ? 0.35D : 0.55D);
    }

    /**
     * Priority order: shield against a nearby beam, breaker against mechas, dominion in phase 3,
     * prison against players within 32, execution within 24, then spear. Returns null when
     * everything usable is cooling down.
     */
    private Skill choose(LivingEntity target) {
        // A beam counts if its player is within 128 blocks and it is firing or has run for at
        // least 252.
        boolean beam = m_9236_().m_6907_().stream().anyMatch(p -> {
            if (!(p instanceof ServerPlayer sp) || sp.m_20280_(this) >= 128D * 128D) return false;
            OathBeamEntity oath = OathUltimate.active(sp);
            return oath != null && !oath.m_213877_() && (oath.firing() || oath.elapsed() >= 252);
        });
        if (beam && cooldowns[5] == 0) return Skill.SHIELD;
        if (target instanceof MechaEntity && cooldowns[4] == 0) return Skill.BREAKER;
        if (phase == 3 && cooldowns[3] == 0) return Skill.DOMINION;
        if (target instanceof Player && cooldowns[2] == 0 && m_20280_(target) < 32D * 32D) return Skill.PRISON;
        if (cooldowns[0] == 0 && m_20280_(target) < 24D * 24D) return Skill.EXECUTION;
        if (cooldowns[1] == 0) return Skill.SPEAR;
        return null;
    }

    /**
     * Cooldown is set only when the construct spawned. It is scaled by phase except for SHIELD:
     * BREAKER in phase 3 gets 300 × 0.55 = 165, and PRISON in phase 2 gets 400 × 0.75 = 300.
     */
    public void begin(Skill skill, LivingEntity target) {
        if (defeated() || active != null) return;
        active = spawn(skill, target);
        if (active != null) {
            f_19804_.m_135381_(CASTING, skill.ordinal());
            int base = switch (skill) { case EXECUTION->260; case SPEAR->140; case BREAKER->300; case PRISON->400; case DOMINION->600; case SHIELD->400; default->40; };
            cooldowns[skill.ordinal()] = skill == Skill.SHIELD ? base : (int)(base * (phase == 1 ? 1.0D : phase == 2 ? .75D : .55D));
        }
    }

    /**
     * Returns null if creation or level insertion fails. The construct is aimed at the centre of
     * the target's box.
     */
    private ConstructEntity spawn(Skill skill, LivingEntity target) {
        var c = SinestroMod.CONSTRUCT.get().m_20615_(m_9236_());
        if (c == null) return null;
        c.configure(this, skill, target, target.m_20191_().m_82399_());
        return m_9236_().m_7967_(c) ? c : null;
    }

    /**
     * Yaw comes from atan2(-dx, dz), and pitch from the vertical offset against the horizontal
     * length. Body and head are set to the same yaw.
     */
    private void face(Vec3 point) {
        Vec3 d = point.m_82546_(m_146892_());
        m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, d.m_165924_())));
        f_20883_ = m_146908_(); m_5616_(m_146908_());
    }

    private void fly(Vec3 goal) { fly(goal, 1.0D); }

    private void fly(Vec3 goal, double multiplier) {
        m_20242_(true);
        Vec3 delta = goal.m_82546_(m_20182_());
        // Within 0.5 blocks (squared 0.25) the boss stops instead of jittering around the goal.
        if (delta.m_82556_() < .25D) { m_20256_(Vec3.f_82478_); return; }
        Vec3 heading = delta.m_82541_();
        if (avoidanceTicks > 0 && clearFlight(avoidance)) { heading = avoidance; avoidanceTicks--; }
        else if (!clearFlight(heading)) {
            Vec3 side = new Vec3(-heading.f_82481_, 0, heading.f_82479_).m_82541_();
            Vec3[] routes = {heading.m_82520_(0, 1.4D, 0).m_82541_(), side, side.m_82490_(-1), new Vec3(0, 1, 0), new Vec3(0, -1, 0)};
            heading = Vec3.f_82478_; for (Vec3 route : routes) if (clearFlight(route)) { heading = route; break; }
            avoidance = heading; avoidanceTicks = 12;
        }
        // Step length is capped by the remaining distance, so the boss never overshoots the goal.
        Vec3 velocity = heading.m_82490_(Math.min(delta.m_82553_(), pursuitSpeed() * multiplier));
        // The step is cancelled if the point three steps ahead fails m_46805_, or if it would
        // leave the home radius. Only the second check is waived when the goal is home itself
        // (within 1 squared unit).
        if (!m_9236_().m_46805_(BlockPos.m_274446_(m_20182_().m_82549_(velocity.m_82490_(3)))) ||
                m_20182_().m_82549_(velocity).m_82557_(home()) > (double) PURSUIT_RADIUS * PURSUIT_RADIUS && goal.m_82557_(home()) > 1D) velocity = Vec3.f_82478_;
        m_20256_(velocity);
        f_19789_ = 0;
    }

    private boolean clearFlight(Vec3 direction) {
        // The box swept 2 blocks along the direction must pass m_45756_, and the same box grown by
        // 1 must pass m_46832_.
        AABB swept = m_20191_().m_82369_(direction.m_82490_(2)), checked = swept.m_82400_(1);
        return m_9236_().m_46832_(BlockPos.m_274561_(checked.f_82288_, checked.f_82289_, checked.f_82290_),
                BlockPos.m_274561_(checked.f_82291_, checked.f_82292_, checked.f_82293_)) && m_9236_().m_45756_(this, swept);
    }

    /**
     * Unlike the removal path in the update, this starts no recovery pause.
     */
    public void cancelAttack() { if (active != null) active.m_146870_(); active = null; f_19804_.m_135381_(CASTING, -1); }

    private LivingEntity beamAttacker(DamageSource source) {
        if (!source.m_276093_(DamageTypes.f_286979_)) return null;
        Entity e = source.m_7639_();
        if (e instanceof LivingEntity l) {
            var id = ForgeRegistries.ENTITY_TYPES.getKey(l.m_6095_());
            if (id != null && (id.m_135827_().equals("john_stewart") || e instanceof GuyEntity)) return l;
        }
        // No attributed attacker: look for a player whose firing beam passes through this entity.
        for (Player player : m_9236_().m_6907_()) {
            if (player instanceof ServerPlayer p && OathUltimate.firing(p)) {
                // Perpendicular distance from this box's centre to the player's look ray, starting
                // at the beam entity. Delta (3, 0, 20) along (0, 0, 1) gives along = 20 and a
                // perpendicular squared of 9 < 36, so it is a hit within 6 blocks.
                Vec3 delta = m_20191_().m_82399_().m_82546_(OathUltimate.active(p).m_20182_());
                Vec3 direction = p.m_20154_();
                double along = delta.m_82526_(direction);
                if (along >= 0 && along <= 128 && delta.m_82546_(direction.m_82490_(along)).m_82556_() < 36D) return p;
            }
        }
        return null;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (defeated()) return false;
        // Only amounts above 1e20 are checked as beam hits. Those become a fixed 80 credited to
        // the wielder, rate-limited by beamGate.
        LivingEntity beam = amount > 1.0E20F ? beamAttacker(source) : null;
        if (beam != null) {
            if (beamGate > 0) return false;
            beamGate = 10;
            amount = 80F;
            // Attribute the damage to the beam's wielder.
            source = new DamageSource(m_269291_().m_269425_().m_269150_(), beam);
        }
        Vec3 origin = source.m_7270_();
        // A frontal hit during SHIELD keeps 20% of its damage.
        if (active != null && active.skill() == Skill.SHIELD && Skills.frontal(this, origin))
            amount *= .2F;
        boolean hit = super.m_6469_(source, amount);
        // Any landed hit from an eligible attacker switches the target to that attacker.
        if (hit && source.m_7639_() instanceof LivingEntity l && eligibleTarget(l)) m_6710_(l);
        return hit;
    }

    @Override
    public void m_6667_(DamageSource source) {
        if (m_9236_().f_46443_ || defeated()) return;
        // The story result is taken before the state changes. Health is pinned at 1, and DEFEATED
        // makes the update run the departure countdown instead of combat.
        boolean storyReward = storyEncounter && SinestroStory.defeat(this);
        Prison.beginTransfer(m_20194_());
        f_19804_.m_135381_(DEFEATED, true); m_21153_(1F); cancelAttack(); m_6710_(null); bar.m_8321_(false); m_20242_(false);
        for (ConstructEntity c : m_9236_().m_6443_(ConstructEntity.class, m_20191_().m_82400_(160),
                c -> c.caster() == this)) c.m_146870_();
        // rewarded is persisted, so the rewards pay out once even across saves. The ring carries
        // this entity's m_20148_ value under "BoundSinestro".
        if (!rewarded) {
            rewarded = true;
            ItemStack ring = new ItemStack(SinestroMod.RING.get());
            ring.m_41784_().m_128362_("BoundSinestro", m_20148_());
            // In a story encounter, the ring and experience drop only when SinestroStory.defeat
            // returned true; the scroll and the player messages are for non-story fights only.
            if (!storyEncounter || storyReward) {
                ring.m_41714_(Component.m_237113_("Sinestro's Bound Green Lantern Ring"));
                m_19983_(ring);
                if (!storyEncounter) m_19998_(SinestroMod.SCROLL.get());
                ExperienceOrb.m_147082_((ServerLevel) m_9236_(), m_20182_(), 1000);
            }
            if (!storyEncounter) for (ServerPlayer p : ((ServerLevel) m_9236_()).m_6907_()) if (p.m_20280_(this) < 96*96) {
                p.m_20049_("Sinestro_Defeated"); p.m_213846_(Component.m_237113_("Sinestro: You have strength. You still lack the will to use it."));
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // A cast in progress is saved as at least a full recovery pause, because loading cancels
        // the cast.
        tag.m_128379_("StoryEncounter", storyEncounter); tag.m_128379_("Defeated", defeated()); tag.m_128379_("Rewarded", rewarded); tag.m_128405_("Departure", departure); tag.m_128405_("Phase", phase); tag.m_128405_("Recovery", Math.max(recovery, active != null ? recoveryTicks() : 0)); tag.m_128385_("Cooldowns", cooldowns);
        tag.m_128347_("HomeX", home().f_82479_); tag.m_128347_("HomeY", home().f_82480_); tag.m_128347_("HomeZ", home().f_82481_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        storyEncounter = tag.m_128471_("StoryEncounter");
        f_19804_.m_135381_(DEFEATED, tag.m_128471_("Defeated")); rewarded = tag.m_128471_("Rewarded"); departure = tag.m_128451_("Departure"); phase = Math.max(1, tag.m_128451_("Phase")); recovery = tag.m_128451_("Recovery");
        // Cooldowns are restored only from an array of exactly six values; otherwise they stay at
        // zero.
        int[] values = tag.m_128465_("Cooldowns"); if (values.length == 6) System.arraycopy(values, 0, cooldowns, 0, 6);
        if (tag.m_128441_("HomeX")) home = new Vec3(tag.m_128459_("HomeX"), tag.m_128459_("HomeY"), tag.m_128459_("HomeZ"));
        // The active construct reference is not saved, so any cast is cleared on load.
        cancelAttack();
    }

    @Override public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
    /**
     * Players passed to m_6457_ are added to the boss bar, and m_6452_ removes them again.
     */
    @Override public void m_6457_(ServerPlayer p) { super.m_6457_(p); bar.m_6543_(p); }
    @Override public void m_6452_(ServerPlayer p) { super.m_6452_(p); bar.m_6539_(p); }
}
