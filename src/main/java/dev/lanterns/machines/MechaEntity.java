/*
 * A piloted or self-driven construct bound to one owning player, run as a phase state machine
 * (ASSEMBLE, IDLE, PUNCH, CHARGE, BEAM, DISSOLVE) whose phase and start stamp are synced entity
 * data. On the side where f_46443_ is false, m_8119_ checks the owner, drains energy through
 * DrillMachines each 20 ticks and then branches either into pilotTick, fed by pilotInput, or into
 * the autonomous targeting, walking, punching and beam logic. Punches and beams break blocks only
 * through breakBlock, which applies the owner's permissions and a Forge BreakEvent. When f_46443_
 * is true, the same tick only derives animation blends, sounds and particles from the synced
 * values.
 */
package dev.lanterns.machines;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.joml.Vector3f;

public final class MechaEntity extends PathfinderMob {
    /**
     * Values stored in PHASE. ASSEMBLE moves to IDLE, IDLE to PUNCH or CHARGE, PUNCH and BEAM back
     * to IDLE, CHARGE to BEAM through fireBeam. DISSOLVE is final and ends in m_146870_.
     */
    public static final int ASSEMBLE = 0, IDLE = 1, PUNCH = 2, CHARGE = 3, BEAM = 4, DISSOLVE = 5;
    /**
     * Extra wait added after a defeat, so a defeated mecha is removed at phaseAge 12 + 20 = 32
     * instead of 12; the collapse sound plays exactly at 20.
     */
    public static final int COLLAPSE_TICKS = 20;
    public static final int DISSOLVE_TICKS = 12;
    /**
     * Keys registered on this class. Their starting values are set in m_8097_, they are written in
     * the server branches and read through the public getters, including by presentation() and
     * particles().
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> PHASE_START = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> AIM_X = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AIM_Y = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AIM_Z = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BEAM_LENGTH = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> PUNCH_COUNT = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DEFEATED = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> PILOT_TIME = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PILOT_ENERGY = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PILOT_COOLDOWNS = SynchedEntityData.m_135353_(MechaEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Last accepted pilot controls, written only by pilotInput and read by pilotTick. They are
     * zeroed on boarding and whenever input is more than 6 ticks old.
     */
    private float pilotForward, pilotSide, pilotVertical, pilotYaw, pilotPitch;
    private boolean pilotPunch, pilotBeam;
    /**
     * Starts far in the past, so until the first pilotInput arrives, pilotTick treats the controls
     * as stale and zeroes them.
     */
    private int lastPilotInput = -1000;
    /**
     * Set only by configure; while it is null, the next server tick dissolves the mecha.
     */
    private ServerPlayer owner;
    /**
     * Target ordered through commandTarget. selectTarget prefers it while valid() holds and clears
     * it once it fails; dissolve, defeat and boarding also clear it.
     */
    private LivingEntity commanded;
    /**
     * age counts the server ticks spent outside DISSOLVE. Both cooldowns drop by one per tick, and
     * hoverTicks is the remaining hover budget used by travelToward.
     */
    private int age, beamCooldown, punchCooldown, hoverTicks;
    /**
     * Height captured when a hover starts; lift is applied only while the mecha is below hoverBase
     * + 4.
     */
    private double hoverBase;

    public MechaEntity(EntityType<? extends MechaEntity> type, Level level) {
        super(type, level);
        f_19811_ = true;
        f_21364_ = 0;
        m_21530_();
        m_274367_(1.1F);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 500)
            .m_22268_(Attributes.f_22279_, 0.18).m_22268_(Attributes.f_22278_, 1)
            .m_22268_(Attributes.f_22281_, 30).m_22268_(Attributes.f_22277_, 64);
    }

    protected void m_8099_() {}

    /**
     * PILOT_TIME starts at MAX_AGE to match age 0. The aim defaults to the unit vector (0, 0, 1),
     * and the 64 beam length matches the starting length used in fireBeam.
     */
    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(PILOT_TIME, Mechas.MAX_AGE);
        f_19804_.m_135372_(PILOT_ENERGY, 0);
        f_19804_.m_135372_(PILOT_COOLDOWNS, 0);
        f_19804_.m_135372_(PHASE, ASSEMBLE);
        f_19804_.m_135372_(PHASE_START, 0L);
        f_19804_.m_135372_(PUNCH_COUNT, 0);
        f_19804_.m_135372_(DEFEATED, false);
        f_19804_.m_135372_(AIM_X, 0F);
        f_19804_.m_135372_(AIM_Y, 0F);
        f_19804_.m_135372_(AIM_Z, 1F);
        f_19804_.m_135372_(BEAM_LENGTH, 64F);
    }

    /**
     * Expected right after construction. It copies the player's m_146908_ into this entity and
     * f_20883_, then restarts ASSEMBLE so its 40-tick timer counts from now.
     */
    public void configure(ServerPlayer player, Vec3 position) {
        owner = player; m_146884_(position);
        m_146922_(player.m_146908_()); f_20883_ = m_146908_(); phase(ASSEMBLE);
    }

    public ServerPlayer owner() { return owner; }
    public int phase() { return f_19804_.m_135370_(PHASE); }
    /**
     * The difference between the current m_46467_() and the stamp stored by phase(), plus partial.
     * Tick logic passes 0, so exact checks such as == 6 match a single tick.
     */
    public float phaseAge(float partial) { return m_9236_().m_46467_() - f_19804_.m_135370_(PHASE_START) + partial; }
    /**
     * Holds the direction last stored by fireBeam, or (0, 0, 1) before any beam has fired.
     */
    public Vec3 beamDirection() { return new Vec3(f_19804_.m_135370_(AIM_X), f_19804_.m_135370_(AIM_Y), f_19804_.m_135370_(AIM_Z)); }
    public float beamLength() { return f_19804_.m_135370_(BEAM_LENGTH); }
    public int punchCount() { return f_19804_.m_135370_(PUNCH_COUNT); }
    public boolean defeated() { return f_19804_.m_135370_(DEFEATED); }

    /**
     * Each punch raises PUNCH_COUNT by one. The cooldown of 30 outlasts the 14-tick PUNCH phase,
     * leaving about 16 IDLE ticks before another punch.
     */
    private void startPunch() { f_19804_.m_135381_(PUNCH_COUNT, punchCount() + 1); phase(PUNCH); punchCooldown = 30; }

    /**
     * The yaw is blended between f_19859_ and m_146908_ by partial, and the point is offset 8.8 up
     * and 1.3 along (-sin, cos). At yaw 0 the offset is (0, 8.8, 1.3); at 90 it is (-1.3, 8.8, 0).
     * This point is the beam origin and the reference for punch aiming and beam range.
     */
    public Vec3 chest(float partial) {
        double radians = Math.toRadians(Mth.m_14189_(partial, f_19859_, m_146908_()));
        return m_20318_(partial).m_82520_(-Math.sin(radians) * 1.3, 8.8, Math.cos(radians) * 1.3);
    }

    /**
     * Any call restarts the phase timer, even when the value is unchanged, because PHASE_START is
     * rewritten every time.
     */
    private void phase(int value) {
        f_19804_.m_135381_(PHASE, value); f_19804_.m_135381_(PHASE_START, m_9236_().m_46467_());
    }

    /**
     * Fails if the box leaves the m_141937_..m_151558_ height span, fails the m_6857_ test, or
     * touches a chunk column where m_7232_ is false. Every m_45756_ check here runs only after
     * this succeeds.
     */
    public boolean loaded(AABB box) {
        if (box.f_82289_ < m_9236_().m_141937_() || box.f_82292_ > m_9236_().m_151558_()) return false;
        if (!m_9236_().m_6857_().m_61935_(box)) return false;
        // Columns come from floor(coordinate) >> 4, and the arithmetic shift also floors
        // negatives. A box spanning x -3.2 to 17.5 covers columns -1 through 1.
        for (int x = Mth.m_14107_(box.f_82288_) >> 4; x <= Mth.m_14107_(box.f_82291_) >> 4; x++)
            for (int z = Mth.m_14107_(box.f_82290_) >> 4; z <= Mth.m_14107_(box.f_82293_) >> 4; z++)
                if (!m_9236_().m_7232_(x, z)) return false;
        return true;
    }

    /**
     * Requires the mecha's own box to be loaded and pass m_45756_. Then each of nine points on a
     * 3×3 grid, 1.5 apart and 0.1 below the feet, must have a block that passes both the m_6425_
     * m_76178_ test and the m_60783_ upward test. The first failing point returns false.
     */
    public boolean clearSpawn() {
        if (!loaded(m_20191_()) || !m_9236_().m_45756_(this, m_20191_())) return false;
        for (double x : new double[] {-1.5, 0, 1.5})
            for (double z : new double[] {-1.5, 0, 1.5}) {
                BlockPos below = BlockPos.m_274446_(m_20182_().m_82520_(x, -.1, z));
                if (!m_9236_().m_6425_(below).m_76178_()
                        || !m_9236_().m_8055_(below).m_60783_(m_9236_(), below, Direction.UP)) return false;
            }
        return true;
    }

    public void commandTarget(LivingEntity enemy) { commanded = enemy; }

    /**
     * Guarded against running twice and against a removed entity. The DISSOLVE branch of m_8119_
     * then holds a zero vector each tick and removes the entity after DISSOLVE_TICKS.
     */
    public void dissolve() {
        if (m_213877_() || phase() == DISSOLVE) return;
        m_20153_(); Mechas.removed(this); m_6710_(null); commanded = null;
        m_21573_().m_26573_(); m_20256_(Vec3.f_82478_); m_20242_(true); phase(DISSOLVE);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_144243_, SoundSource.NEUTRAL, 1, .6F);
    }

    /**
     * Runs only from m_6667_ and only when f_46443_ is false. It shares dissolve's guard and
     * cleanup but sets DEFEATED, which nothing resets. Its sound comes later, from m_8119_, at
     * COLLAPSE_TICKS.
     */
    private void defeat() {
        // Keeps only downward motion and turns gravity on. DEFEATED selects the longer timer in
        // tick().
        if (m_213877_() || phase() == DISSOLVE) return;
        m_20153_(); Mechas.removed(this); m_6710_(null); commanded = null;
        m_21573_().m_26573_(); m_20256_(new Vec3(0, Math.min(0, m_20184_().f_82480_), 0));
        m_20242_(false); hoverTicks = 0; f_19804_.m_135381_(DEFEATED, true); phase(DISSOLVE);
    }

    /**
     * The order matters: DISSOLVE returns first, so a dissolving mecha skips the owner checks,
     * aging and upkeep. Syncing, upkeep and expiry then run before the cooldowns drop and the
     * piloted or autonomous branch is chosen.
     */
    @Override public void m_8119_() {
        super.m_8119_();
        // The client presentation path; all game logic below runs only when f_46443_ is false.
        if (m_9236_().f_46443_) { particles(); presentation(); return; }
        if (phase() == DISSOLVE) {
            if (defeated()) {
                m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
                if (phaseAge(0) == COLLAPSE_TICKS) m_9236_().m_5594_(
                    null, m_20183_(), SoundEvents.f_144243_, SoundSource.NEUTRAL, 1, .6F);
            } else m_20256_(Vec3.f_82478_);
            // Example: a defeated mecha is removed once phaseAge(0) reaches 32, a dissolved one at
            // 12.
            if (phaseAge(0) >= (defeated() ? DISSOLVE_TICKS + COLLAPSE_TICKS : DISSOLVE_TICKS)) m_146870_();
            return;
        }
        // Outside IDLE and without a rider, any hover is cancelled, m_20242_(false) is set and
        // upward motion is removed. Only unpiloted IDLE travel can keep hovering.
        if (phase() != IDLE && !m_20160_()) {
            hoverTicks = 0; m_20242_(false);
            if (m_20184_().f_82480_ > 0) m_20256_(m_20184_().m_82542_(1, 0, 1));
        }
        // Any one of the five conditions dissolves the mecha; the owner distance is compared
        // against 96 * 96 = 9216.
        if (owner == null || owner.m_9236_() != m_9236_() || !Mechas.eligible(owner)
                || m_20280_(owner) > 96 * 96 || DrillMachines.energy(owner) <= 0) { dissolve(); return; }
        // PILOT_TIME is floored at 0. These three values are refreshed every live tick for the
        // getters.
        age++; f_19804_.m_135381_(PILOT_TIME, Math.max(0, Mechas.MAX_AGE - age));
        f_19804_.m_135381_(PILOT_ENERGY, DrillMachines.energy(owner));
        // beam cooldown packed above the low byte, punch cooldown in the low byte
        f_19804_.m_135381_(PILOT_COOLDOWNS, beamCooldown * 256 + punchCooldown);
        // Sent only while ridden, once per 20 ages, when the remaining time is at most 200 or
        // energy is at most 125. The seconds shown use integer division, so 199 remaining displays
        // as 9.
        if (m_20160_() && age % 20 == 0 && (Mechas.MAX_AGE - age <= 200 || DrillMachines.energy(owner) <= 125))
            DrillMachines.message(owner, "Mecha: " + (Mechas.MAX_AGE - age) / 20
                + "s remaining | willpower " + DrillMachines.energy(owner));
        // Energy is read before it is charged. If energy equals UPKEEP exactly, the stored value
        // drops to 0 and the mecha dissolves on that same tick.
        if (age % 20 == 0) {
            int energy = DrillMachines.energy(owner);
            DrillMachines.energy(owner, Math.max(0, energy - Mechas.UPKEEP));
            if (energy <= Mechas.UPKEEP) { dissolve(); return; }
        }
        if (age >= Mechas.MAX_AGE) { dissolve(); return; }
        if (beamCooldown > 0) beamCooldown--;
        if (punchCooldown > 0) punchCooldown--;
        // pilotTick takes over everything else once ridden. ASSEMBLE still runs the autonomous
        // branch, which holds only vertical motion until phaseAge reaches 40.
        if (m_20160_() && phase() != ASSEMBLE) { pilotTick(); return; }
        if (phase() == ASSEMBLE) {
            m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
            if (phaseAge(0) >= 40) phase(IDLE); return;
        }
        // A beam stays visible for 8 ticks before IDLE.
        if (phase() == BEAM) { if (phaseAge(0) >= 8) phase(IDLE); return; }
        if (phase() == PUNCH) {
            m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
            // The hit lands exactly at phaseAge 6 and the phase ends at 14; punch() re-checks
            // reach against the current target.
            if (phaseAge(0) == 6) punch(); if (phaseAge(0) >= 14) phase(IDLE); return;
        }
        // The charge holds on a valid target within 64 * 64 = 4096 and fires at 40. Losing the
        // target aborts to IDLE with a short 20-tick beam cooldown.
        if (phase() == CHARGE) {
            m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
            if (valid(m_5448_()) && m_20280_(m_5448_()) <= 64 * 64) {
                face(m_5448_().m_20191_().m_82399_());
                if (phaseAge(0) >= 40) fireBeam();
            } else { phase(IDLE); beamCooldown = 20; } return;
        }
        // Targets are re-chosen every 10 ages, or at once when the current one fails valid().
        if (age % 10 == 0 || !valid(m_5448_())) selectTarget();
        LivingEntity target = m_5448_();
        if (valid(target)) {
            face(target.m_20191_().m_82399_());
            // Priority: punch when the reach box overlaps the target and punchCooldown is 0.
            // Otherwise charge when beamCooldown is 0 and the chest is within 4096 by m_82557_.
            // Otherwise walk and stop 5 away, or follow the owner and stop 16 away.
            if (m_20191_().m_82377_(2.5, 1, 2.5).m_82381_(target.m_20191_()) && punchCooldown == 0) {
                startPunch(); m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
            } else if (beamCooldown == 0 && chest(1).m_82557_(target.m_20191_().m_82399_()) <= 64 * 64) {
                phase(CHARGE); m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11739_, SoundSource.NEUTRAL, 1, .7F);
            } else travelToward(target.m_20182_(), 5);
        } else travelToward(owner.m_20182_(), 16);
    }

    public int pilotTime() { return f_19804_.m_135370_(PILOT_TIME); }
    public int pilotEnergy() { return f_19804_.m_135370_(PILOT_ENERGY); }
    /**
     * Integer division and remainder undo the packing in tick(). Both cooldowns are never negative,
     * so no sign handling is needed.
     */
    public int pilotBeamCooldown() { return f_19804_.m_135370_(PILOT_COOLDOWNS) / 256; }
    /**
     * Example: with cooldowns 160 and 30 the packed value is 40990; 40990 / 256 = 160 and 40990 %
     * 256 = 30. punchCooldown never exceeds 30, so it stays in the low byte.
     */
    public int pilotPunchCooldown() { return f_19804_.m_135370_(PILOT_COOLDOWNS) % 256; }

    /**
     * Only the owner can board, in IDLE with no rider and with a loaded, m_45756_-clear box
     * extended 2 up. The f_46443_ side just answers SUCCESS.
     */
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (player == owner && !m_20160_() && phase() == IDLE && Mechas.eligible(owner)
                && loaded(m_20191_().m_82363_(0, 2, 0))
                && m_9236_().m_45756_(this, m_20191_().m_82363_(0, 2, 0))) {
            // Other constructs are dismissed and the controls cleared, and pilotYaw and pilotPitch
            // are seeded from the player so the first pilotTick does not turn toward a stale
            // heading.
            DrillMachines.dismiss(player); BubbleShields.dismiss(player); Missiles.dismiss(player);
            pilotVertical = 0; pilotSide = 0; pilotForward = 0; pilotBeam = false; pilotPunch = false;
            m_6710_(null); commanded = null; pilotYaw = player.m_146908_(); pilotPitch = player.m_146909_();
            // The tag changes happen only if m_20329_ succeeds; otherwise the result is FAIL with
            // the tags untouched.
            if (player.m_20329_(this)) {
                player.m_20049_("Mecha_Piloting");
                player.m_19880_().removeIf(t -> t.startsWith("Lanterns_") && t.endsWith("Construct")); return InteractionResult.CONSUME;
            }
            return InteractionResult.FAIL;
        }
        return InteractionResult.FAIL;
    }

    /**
     * A rider is accepted only when it is the owner, no passenger is present and the phase is
     * IDLE.
     */
    protected boolean m_7310_(Entity entity) {
        return entity == owner && m_20197_().isEmpty() && phase() == IDLE;
    }

    /**
     * The passenger is placed 10.6 above this entity's m_20186_, at the same x and z.
     */
    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        if (m_20363_(passenger)) move.m_20372_(passenger, m_20185_(), m_20186_() + 10.6, m_20189_());
    }

    /**
     * Fifteen candidate spots are tried: heights 12.4, 10.6 and 1, each at the center and then 3.5
     * along ±x and ±z. The rider's box is shifted to each spot, and the first one that is loaded
     * and m_45756_-clear wins; otherwise the rider stays where it is.
     */
    public Vec3 m_7688_(LivingEntity rider) {
        for (double y : new double[] {12.4, 10.6, 1})
            for (double[] d : new double[][] {{0,0},{3.5,0},{-3.5,0},{0,3.5},{0,-3.5}}) {
                Vec3 at = m_20182_().m_82520_(d[0], y, d[1]);
                AABB feet = rider.m_20191_().m_82383_(at.m_82546_(rider.m_20182_()));
                if (loaded(feet) && m_9236_().m_45756_(rider, feet)) return at;
            }
        return rider.m_20182_();
    }

    /**
     * Input is ignored unless it comes from the owner while riding this mecha and still eligible,
     * with finite yaw and pitch.
     */
    public void pilotInput(ServerPlayer player, float forward, float side, float vertical, float yaw, float pitch, boolean punch, boolean beam) {
        if (player != owner || player.m_20202_() != this || !Mechas.eligible(player)
                || !Float.isFinite(yaw) || !Float.isFinite(pitch)) return;
        // Controls are clamped to [-1, 1] and pitch to [-90, 90]; yaw is kept as sent.
        pilotForward = Mth.m_14036_(forward, -1, 1); pilotSide = Mth.m_14036_(side, -1, 1);
        pilotVertical = Mth.m_14036_(vertical, -1, 1); pilotYaw = yaw;
        pilotPitch = Mth.m_14036_(pitch, -90, 90); pilotPunch = punch; pilotBeam = beam;
        lastPilotInput = f_19797_;
    }

    /**
     * Yaw moves toward pilotYaw through Mth.m_14148_ with step 10. During PUNCH, CHARGE and BEAM
     * the mecha holds still. In piloted mode CHARGE fires at 40 with no target check.
     */
    private void pilotTick() {
        if (f_19797_ - lastPilotInput > 6) { pilotVertical = 0; pilotSide = 0; pilotForward = 0; pilotBeam = false; pilotPunch = false; }
        m_20242_(true); m_146922_(Mth.m_14148_(m_146908_(), pilotYaw, 10)); f_20883_ = m_146908_();
        m_5616_(m_146908_());
        if (phase() == PUNCH) { m_20256_(Vec3.f_82478_); if (phaseAge(0) == 6) punch(); if (phaseAge(0) >= 14) phase(IDLE); return; }
        if (phase() == CHARGE) { m_20256_(Vec3.f_82478_); if (phaseAge(0) >= 40) fireBeam(); return; }
        if (phase() == BEAM) { m_20256_(Vec3.f_82478_); if (phaseAge(0) >= 8) phase(IDLE); return; }
        // sideways is (-z, 0, x), perpendicular to forward. The combined input is normalized
        // before scaling to 0.32, so forward plus side moves no faster than forward alone.
        // Vertical speed is added after normalizing.
        Vec3 forward = Vec3.m_82498_(0, pilotYaw);
        Vec3 sideways = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        Vec3 input = forward.m_82490_(pilotForward).m_82549_(sideways.m_82490_(pilotSide));
        Vec3 movement = input.m_82541_().m_82490_(.32).m_82520_(0, pilotVertical * .25, 0);
        // The box is extended 2 up and swept by twice the step. If any part is unloaded or
        // blocked, a zero vector is set instead.
        AABB swept = m_20191_().m_82363_(0, 2, 0).m_82369_(movement.m_82490_(2));
        m_20256_(loaded(swept) && m_9236_().m_45756_(this, swept) ? movement : Vec3.f_82478_);
        // Candidates lie in the reach box with a dot product above 0.1 between the look vector and
        // the direction from the chest, roughly within 84° of the view. The closest to the chest
        // becomes the target. If none is found, startPunch still runs and costs the cooldown.
        if (pilotPunch && punchCooldown == 0) {
            Vec3 look = Vec3.m_82498_(pilotPitch, pilotYaw);
            Vec3 fist = chest(1);
            List<LivingEntity> nearby = m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82377_(2.5, 1, 2.5),
                t -> valid(t) && t.m_20191_().m_82399_().m_82546_(fist).m_82541_().m_82526_(look) > .1);
            m_6710_(nearby.stream().min(Comparator.comparingDouble(
                t -> t.m_20191_().m_82399_().m_82557_(fist))).orElse(null));
            startPunch(); return;
        }
        // A punch in the same tick returns first, so a beam starts only on a tick with no punch.
        if (!pilotBeam || beamCooldown != 0) return;
        phase(CHARGE);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11739_, SoundSource.NEUTRAL, 1, .7F);
    }

    /**
     * Valid targets must share the level, be an enemy of the owner per Mechas.enemy, and sit
     * within 80 * 80 = 6400 by m_20280_.
     */
    private boolean valid(LivingEntity candidate) {
        return candidate != null && owner != null && candidate.m_9236_() == m_9236_()
            && Mechas.enemy(owner, candidate) && m_20280_(candidate) <= 80 * 80;
    }

    /**
     * The commanded target wins while valid. Otherwise the nearest valid entity in a 64/32/64
     * inflated box is chosen, provided it has m_20206_ of at least 4 or m_21233_ of at least 200.
     * The target may end up null.
     */
    private void selectTarget() {
        if (valid(commanded)) { m_6710_(commanded); return; }
        commanded = null;
        List<LivingEntity> candidates = m_9236_().m_6443_(LivingEntity.class,
            m_20191_().m_82377_(64, 32, 64), t -> valid(t) && (t.m_20206_() >= 4 || t.m_21233_() >= 200));
        m_6710_(candidates.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null));
    }

    private void face(Vec3 target) {
        Vec3 delta = target.m_82546_(m_20182_());
        // Yaw is atan2(-dx, dz) in degrees: delta (0, 0, 1) gives 0 and (-1, 0, 0) gives 90. It
        // approaches that value with step 8.
        m_146922_(Mth.m_14148_(m_146908_(), (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_)), 8));
        f_20883_ = m_146908_(); m_5616_(m_146908_());
    }

    /**
     * Only the horizontal distance counts. Inside the stop radius, horizontal motion stops and the
     * hover ends.
     */
    private void travelToward(Vec3 goal, double stopDistance) {
        Vec3 delta = goal.m_82546_(m_20182_()).m_82542_(1, 0, 1);
        if (delta.m_82556_() < stopDistance * stopDistance) {
            m_20256_(new Vec3(0, m_20184_().f_82480_, 0)); m_20242_(false); hoverTicks = 0; return;
        }
        face(goal);
        // The step is 0.18; the probe checks the box shifted four steps (0.72) ahead.
        Vec3 desired = delta.m_82541_().m_82490_(.18);
        boolean walkable = loaded(m_20191_().m_82383_(desired.m_82490_(4)))
            && m_9236_().m_45756_(this, m_20191_().m_82383_(desired.m_82490_(4)));
        // If the straight path is blocked, the step is turned by 0.6, -0.6, 1.2 and -1.2 through
        // m_82524_, and the first clear direction is kept.
        if (!walkable) for (double angle : new double[] {.6, -.6, 1.2, -1.2}) {
            Vec3 candidate = desired.m_82524_((float) angle); AABB feet = m_20191_().m_82383_(candidate.m_82490_(4));
            if (loaded(feet) && m_9236_().m_45756_(this, feet)) { desired = candidate; walkable = true; break; }
        }
        // Only a fully blocked path, while m_20096_() holds and no hover is running, starts a
        // 60-tick hover at the current height.
        if (!walkable && hoverTicks == 0 && m_20096_()) { hoverTicks = 60; hoverBase = m_20186_(); }
        double lift = m_20184_().f_82480_;
        if (hoverTicks > 0) {
            hoverTicks--; m_20242_(true);
            // While hovering, the mecha climbs 0.2 per tick up to 4 above hoverBase and holds
            // height once a path clears. Lift is dropped if the raised box is unloaded or blocked.
            lift = walkable ? 0 : m_20186_() < hoverBase + 4 ? .2 : 0;
            if (!loaded(m_20191_().m_82386_(0, lift, 0)) || !m_9236_().m_45756_(this, m_20191_().m_82386_(0, lift, 0))) lift = 0;
        } else m_20242_(false);
        m_20256_(walkable ? new Vec3(desired.f_82479_, lift, desired.f_82481_) : new Vec3(0, lift, 0));
    }

    /**
     * Deals 30 to the target, then breaks the 3×3×3 blocks around its center. The center's y is
     * capped at m_20186_() + 8, so a tall target is drilled at the fist rather than its middle.
     */
    private void punch() {
        LivingEntity target = m_5448_();
        if (!valid(target) || !m_20191_().m_82377_(2.5, 1, 2.5).m_82381_(target.m_20191_())) return;
        target.m_6469_(m_269291_().m_269333_(this), 30);
        Vec3 drilled = target.m_20191_().m_82399_();
        drilled = new Vec3(drilled.f_82479_, Math.min(m_20186_() + 8, drilled.f_82480_), drilled.f_82481_);
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274446_(drilled).m_7918_(-1, -1, -1),
                BlockPos.m_274446_(drilled).m_7918_(1, 1, 1))) breakBlock(pos);
        m_9236_().m_5594_(null, BlockPos.m_274446_(drilled), SoundEvents.f_12057_, SoundSource.NEUTRAL, 2, .6F);
    }

    /**
     * Returns false for unloaded, m_151570_ or out-of-border positions. It returns true without
     * breaking for m_60795_ states, which lets the beam pass through.
     */
    private boolean breakBlock(BlockPos pos) {
        if (!m_9236_().m_46805_(pos) || m_9236_().m_151570_(pos)
                || !m_9236_().m_6857_().m_61937_(pos)) return false;
        BlockState state = m_9236_().m_8055_(pos);
        if (state.m_60795_()) return true;
        // Blocks matching m_155947_, blocks with a block entity and blocks with negative m_60800_
        // are never broken.
        if (state.m_155947_() || m_9236_().m_7702_(pos) != null
                || state.m_60800_(m_9236_(), pos) < 0) return false;
        // Breaking runs as the owner: it needs m_7966_ permission, a false m_36187_ for the
        // owner's game mode, and an uncancelled Forge BreakEvent, since post returns true when
        // cancelled. The result of m_46953_ is returned.
        return m_9236_().m_7966_(owner, pos)
            && !owner.m_36187_(m_9236_(), pos, owner.f_8941_.m_9290_())
            && !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos, state, owner))
            && m_9236_().m_46953_(pos, false, owner);
    }

    /**
     * In the autonomous path the target is known to be valid, because the CHARGE branch checks it
     * before calling.
     */
    private void fireBeam() {
        Vec3 origin = chest(1), direction = m_20160_()
            ? Vec3.m_82498_(pilotPitch, pilotYaw)
            : m_5448_().m_20191_().m_82399_().m_82546_(origin).m_82541_();
        // A direction whose squared length is below 0.5 cannot be aimed, so the charge ends in
        // IDLE with no cooldown.
        if (direction.m_82556_() < 0.5) { phase(IDLE); return; }
        f_19804_.m_135381_(AIM_X, (float) direction.f_82479_); f_19804_.m_135381_(AIM_Y, (float) direction.f_82480_);
        f_19804_.m_135381_(AIM_Z, (float) direction.f_82481_);
        // The cross axis switches to (1, 0, 0) when the beam is almost vertical (|y| > 0.95), so
        // the cross product never collapses.
        Vec3 side = direction.m_82537_(Math.abs(direction.f_82480_) > .95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_();
        Vec3 up = side.m_82537_(direction).m_82541_(); Set<BlockPos> bored = new HashSet<>();
        float length = 64;
        // There are 129 samples 0.5 apart, covering 0 to 64. The first core block that cannot be
        // broken ends the beam at that distance.
        for (int i = 0; i <= 128; i++) {
            double distance = i * .5; Vec3 center = origin.m_82549_(direction.m_82490_(distance));
            BlockPos core = BlockPos.m_274446_(center);
            if (!m_9236_().m_46805_(core) || m_9236_().m_151570_(core) || !breakBlock(core)) { length = (float) distance; break; }
            bored.add(core.m_7949_());
            // The 13 offsets with x² + y² ≤ 4, scaled by 0.5, form a disc about one block in
            // radius. bored ensures each position is tried once, and failures here do not stop the
            // beam.
            for (int x = -2; x <= 2; x++) for (int y = -2; y <= 2; y++) {
                if (x * x + y * y > 4) continue;
                BlockPos hole = BlockPos.m_274446_(center.m_82549_(side.m_82490_(x * .5)).m_82549_(up.m_82490_(y * .5)));
                if (bored.add(hole.m_7949_())) breakBlock(hole);
            }
        }
        f_19804_.m_135381_(BEAM_LENGTH, length);
        // Example: a core failing at 10.5 gives length 10.5, scanned as segments 0–8 and 8–10.5.
        Vec3 end = origin.m_82549_(direction.m_82490_(length)); Set<Integer> struck = new HashSet<>();
        for (int distance = 0; distance < length; distance += 8) {
            Vec3 from = origin.m_82549_(direction.m_82490_(distance)), to = origin.m_82549_(direction.m_82490_(Math.min(length, distance + 8)));
            for (LivingEntity enemy : m_9236_().m_6443_(LivingEntity.class, new AABB(from, to).m_82400_(1),
                t -> Mechas.enemy(owner, t))) {
                // Ids in struck allow one hit per entity. The test uses the whole origin-to-end
                // ray, so checking once per entity is enough. Each hit deals 80.
                if (struck.add(enemy.m_19879_()) && (enemy.m_20191_().m_82400_(1).m_82390_(origin)
                        || enemy.m_20191_().m_82400_(1).m_82371_(origin, end).isPresent()))
                    enemy.m_6469_(m_269291_().m_269333_(this), 80);
            }
        }
        // The 160-tick cooldown runs alongside an 8-tick BEAM phase.
        beamCooldown = 160; phase(BEAM);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12001_, SoundSource.NEUTRAL, 2, .55F);
    }

    // ------------------------------------------------------------------
    // Client-side presentation. None of the fields below are synced
    // entity data: they are derived each client tick from the synced
    // phase, onGround, the entity's own movement and hurtTime.
    // ------------------------------------------------------------------

    private float airBlend, airBlendO, travel, travelO;
    /**
     * airTicks counts consecutive ticks without m_20096_(); landingTick and flinchTick start at
     * -1000 as "never".
     */
    private int airTicks;
    private int landingTick = -1000, flinchTick = -1000;
    /**
     * lastHurtTime holds the previous tick's f_20916_ so increases can be detected.
     */
    private int lastHurtTime;
    private boolean seenDefeat;

    /** 0 = fully grounded, 1 = fully airborne, smoothed over a couple of ticks. */
    public float airBlend(float partial) { return Mth.m_14179_(partial, airBlendO, airBlend); }
    /** Smoothed signed horizontal speed along facing. */
    public float travel(float partial) { return Mth.m_14179_(partial, travelO, travel); }
    /** Tick count of the most recent landing impact, -1000 if none recorded. */
    public int landingTick() { return landingTick; }
    /** Tick count of the most recent hit-flinch, -1000 if none recorded. */
    public int flinchTick() { return flinchTick; }

    /**
     * The previous values are kept first, so the partial getters interpolate between consecutive
     * ticks.
     */
    private void presentation() {
        airBlendO = airBlend; travelO = travel;
        // only the idle phase reads as flying
        boolean airborne = phase() == IDLE && !m_20096_();
        // Eases 25% per tick: from 0 to 1 it goes 0.25, 0.4375, 0.578.
        airBlend += ((airborne ? 1f : 0f) - airBlend) * 0.25f;
        Vec3 facing = Vec3.m_82498_(0, m_146908_());
        // The horizontal step along the facing is divided by 0.25 and clamped; a 0.125 step gives
        // 0.5 before the 30% easing.
        float forward = (float) Mth.m_14008_(((m_20185_() - f_19854_) * facing.f_82479_ + (m_20189_() - f_19856_) * facing.f_82481_) / 0.25, -1, 1);
        travel += (forward - travel) * 0.3f;
        if (m_20096_()) {
            // A landing counts only after at least 10 airborne ticks in IDLE; the air count resets
            // on any grounded tick.
            if (airTicks >= 10 && phase() == IDLE) {
                landingTick = f_19797_;
                localSound(SoundEvents.f_11668_, 0.9f, 0.45f);
                localSound(SoundEvents.f_12010_, 2.0f, 0.5f);
            }
            airTicks = 0;
        } else airTicks++;
        // A flinch needs f_20916_ to rise since the last tick and at least 6 ticks since the
        // previous flinch.
        if (f_20916_ > lastHurtTime && f_19797_ - flinchTick >= 6) flinchTick = f_19797_;
        lastHurtTime = f_20916_;
        // The [30, 31) window matches one tick of phaseAge(0).
        if (phase() == ASSEMBLE && phaseAge(0) >= 30 && phaseAge(0) < 31)
            localSound(SoundEvents.f_11736_, 1, 1.35f);
        // seenDefeat limits this sound to once per entity instance.
        if (defeated() && !seenDefeat) { seenDefeat = true; localSound(SoundEvents.f_12059_, 1.5f, 0.6f); }
        if (defeated() && phase() == DISSOLVE && phaseAge(0) >= 12 && phaseAge(0) < 13)
            localSound(SoundEvents.f_11668_, 1, 0.4f);
    }

    /**
     * Plays at the entity's x and z, 2 above m_20186_, through m_7785_ with false as the last
     * argument.
     */
    private void localSound(SoundEvent event, float volume, float pitch) {
        m_9236_().m_7785_(m_20185_(), m_20186_() + 2, m_20189_(), event, SoundSource.NEUTRAL, volume, pitch, false);
    }

    /**
     * Particles circle at radius 2.8. The angle advances 0.12 per tick, and particles are spaced 9
     * × 0.12 = 1.08 apart. ASSEMBLE heights rise from 0 to 12 over 40 ticks, DISSOLVE heights are
     * random in 0–12, and all other phases bob between 2 and 6.
     */
    private void particles() {
        int count = phase() == DISSOLVE ? 14 : phase() == ASSEMBLE ? 8 : 2;
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(0.3f, 1.0f, 0.12f), 1.7f);
        for (int i = 0; i < count; i++) {
            double angle = (f_19797_ + i * 9) * .12, height = phase() == ASSEMBLE
                ? Mth.m_14036_(phaseAge(0) / 40, 0, 1) * 12
                : phase() == DISSOLVE ? f_19796_.m_188500_() * 12 : 4 + Math.sin(angle * .5) * 2;
            m_9236_().m_7106_(dust, m_20185_() + Math.cos(angle) * 2.8, m_20186_() + height,
                m_20189_() + Math.sin(angle) * 2.8, 0, .04, 0);
        }
    }

    /**
     * A dissolving or defeated mecha accepts no damage, which also stops repeat calls into
     * m_6667_.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        return phase() == DISSOLVE ? false : super.m_6469_(source, amount);
    }

    /**
     * defeat runs only when f_46443_ is false.
     */
    @Override public void m_6667_(DamageSource source) {
        super.m_6667_(source); if (!m_9236_().f_46443_) defeat();
    }

    protected void m_6153_() {}
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public boolean m_142391_() { return false; }
    public boolean m_6785_(double distance) { return false; }
    public boolean m_6094_() { return false; }
    protected void m_7324_(Entity entity) {}

    /**
     * m_20153_ runs before super and Mechas.removed after it. Mechas.removed therefore runs on
     * every removal path, even after dissolve or defeat has already called it.
     */
    @Override public void m_142687_(Entity.RemovalReason reason) {
        if (!m_9236_().f_46443_) m_20153_();
        super.m_142687_(reason); if (!m_9236_().f_46443_) Mechas.removed(this);
    }
}
