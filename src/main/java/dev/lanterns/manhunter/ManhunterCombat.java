/*
 * Runs the boss's combat each tick: a pull sequence that warns, reels one player toward the boss
 * and punches, plus melee swings and charged blasts when no sequence is running. tick checks the
 * target and counts down three cooldowns. It then either advances the active sequence while
 * pinning the boss in place, or pursues and picks one action in a fixed order: pull, then melee,
 * then blast. Every phase change goes through phase(), which mirrors the phase and the pulled
 * player's id onto the boss through syncCombat. Velocity forced onto the pulled player is zeroed
 * again when the pull ends or is cancelled. Only the pull cooldown survives saving, and loading
 * cancels any sequence.
 */
package dev.lanterns.manhunter;

import java.lang.reflect.Method;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.joml.Vector3f;

public final class ManhunterCombat {
    /**
     * Phase codes held in phase and sent to boss.syncCombat; busy() treats only IDLE as not busy.
     */
    public static final int IDLE = 0;
    public static final int WARNING = 1;
    public static final int PULL = 2;
    public static final int PUNCH = 3;
    public static final int RECOVERY = 4;
    /**
     * Dust colour emitted around the boss on every tick a blast is charging.
     */
    private static final DustParticleOptions RED = new DustParticleOptions(new Vector3f(1f, .12f, .05f), 1.5f);

    private final ManhunterEntity boss;
    private int phase;
    /**
     * Ticks left in the current phase; PULL can also end early on distance.
     */
    private int remaining;
    /**
     * Set to 240 when a pull starts and kept between 0 and 240 by load.
     */
    private int pullCooldown;
    /**
     * Consecutive ticks the target was judged aerial, capped at 20; reaching 20 turns pursuit
     * flight on.
     */
    private int airborneTicks;
    private int meleeCooldown = 20;
    private int blastCooldown = 50;
    /**
     * While positive the boss stands still charging; the blast fires on the tick it reaches 0.
     */
    private int chargeTicks;
    /**
     * Player in the running sequence; null when idle, and synced as -1 in that case.
     */
    private ServerPlayer pulled;
    /**
     * Point fixed when charging starts, so the blast goes there even if the target has moved.
     */
    private Vec3 aim;
    /**
     * Set once velocity has been pushed onto pulled, so releaseMotion only zeroes velocity this
     * class applied.
     */
    private boolean appliedPull;

    /**
     * Resolved lazily once for all bosses; shieldQuery stays null when the other mod is absent,
     * and bubbleProtected then returns false.
     */
    private static boolean shieldLookup;
    private static Method shieldQuery;

    ManhunterCombat(ManhunterEntity boss) {
        this.boss = boss;
    }

    public boolean busy() {
        return phase != IDLE;
    }

    public int pullCooldown() {
        return pullCooldown;
    }

    public boolean validTarget(LivingEntity target) {
        // The 2304 limit is 48 squared. For players, the target is refused when either of the two
        // player flags is set.
        return target != null
                && target.m_6084_()
                && !target.m_213877_()
                && target.m_9236_() == boss.m_9236_()
                && boss.m_20280_(target) <= 2304
                && (!(target instanceof Player player) || (!player.m_7500_() && !player.m_5833_()));
    }

    /** Enforces minimum opening cooldowns when combat begins. */
    public void start() {
        // Max keeps a longer cooldown left from earlier combat: a blastCooldown of 12 becomes 50,
        // one of 70 stays 70.
        blastCooldown = Math.max(50, blastCooldown);
        meleeCooldown = Math.max(20, meleeCooldown);
    }

    /**
     * Cooldowns are deliberately kept, so stopping and restarting combat grants no early attack.
     * Velocity is zeroed only if flight was on, before flight is switched off.
     */
    public void stop() {
        cancelSequence();
        chargeTicks = 0;
        aim = null;
        airborneTicks = 0;
        boss.m_21573_().m_26573_();
        if (boss.pursuitFlight()) {
            boss.m_20256_(Vec3.f_82478_);
        }
        boss.setPursuitFlight(false);
    }

    /**
     * Sends the current pulled id, so pulled must be set before the WARNING phase starts and
     * cleared before IDLE, as cancelSequence does.
     */
    private void phase(int value, int ticks) {
        phase = value;
        remaining = ticks;
        boss.syncCombat(value, pulled == null ? -1 : pulled.m_19879_());
    }

    private void releaseMotion() {
        // Zeroes the player's velocity only if this class pushed one and the player still exists
        // in the boss's level; the flag is cleared either way.
        if (appliedPull && pulled != null && !pulled.m_213877_() && pulled.m_9236_() == boss.m_9236_()) {
            motion(pulled, Vec3.f_82478_);
        }
        appliedPull = false;
    }

    private void cancelSequence() {
        releaseMotion();
        pulled = null;
        phase(IDLE, 0);
    }

    public void save(CompoundTag tag) {
        // Only the pull cooldown persists; the phase, any charge and the melee and blast cooldowns
        // start fresh after a reload.
        tag.m_128405_("PursuitPullCooldown", pullCooldown);
    }

    public void load(CompoundTag tag) {
        cancelSequence();
        // Clamped so a stored 500 reads as 240 and -5 as 0.
        pullCooldown = Math.max(0, Math.min(240, tag.m_128451_("PursuitPullCooldown")));
    }

    public void tick() {
        // Called each tick by the boss's combat goal; nothing runs unless the level is a
        // ServerLevel.
        if (!(boss.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        LivingEntity target = boss.m_5448_();
        if (!validTarget(target)) {
            stop();
            return;
        }
        // Cooldowns drop before any action is chosen, so one that reaches 0 here can be used on
        // this same tick.
        if (pullCooldown > 0) {
            pullCooldown--;
        }
        if (meleeCooldown > 0) {
            meleeCooldown--;
        }
        if (blastCooldown > 0) {
            blastCooldown--;
        }
        boss.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (busy()) {
            // While a sequence runs the boss is held still. The sequence aborts if the boss has
            // switched targets away from pulled, or if pulled became invalid.
            boss.m_21573_().m_26573_();
            boss.m_20256_(Vec3.f_82478_);
            if (target != pulled || !validTarget(pulled)) {
                cancelSequence();
                return;
            }
            // RECOVERY is checked before the sight, range and shield tests, so it runs out its 20
            // ticks even if the player escapes.
            if (phase == RECOVERY) {
                if (--remaining == 0) {
                    cancelSequence();
                }
                return;
            }
            // 576 is 24 squared, the same upper bound used to start a pull. The shield is checked
            // every tick, so a shield raised mid-sequence cancels it.
            if (!boss.m_21574_().m_148306_(pulled)
                    || boss.m_20280_(pulled) > 576
                    || bubbleProtected(pulled)) {
                cancelSequence();
                return;
            }
            // WARNING lasts 20 ticks, then PULL gets 20 ticks to bring the player in.
            if (phase == WARNING) {
                if (--remaining == 0) {
                    phase(PULL, 20);
                }
            } else if (phase == PULL) {
                double distance = boss.m_20270_(pulled);
                // Reaching 2.5 leads to the punch; running out of ticks first skips the punch and
                // goes straight to recovery.
                if (distance <= 2.5) {
                    releaseMotion();
                    phase(PUNCH, 12);
                } else if (--remaining <= 0) {
                    releaseMotion();
                    phase(RECOVERY, 20);
                } else {
                    Vec3 delta = boss.m_20182_().m_82546_(pulled.m_20182_());
                    // Speed is the distance minus 2.2, clamped to 0..1.5. At 5 blocks it is 2.8,
                    // so 1.5; at 3 blocks it is 0.8. The velocity is re-sent each tick toward the
                    // boss's current position.
                    motion(pulled, delta.m_82541_().m_82490_(Math.min(1.5, Math.max(0, delta.m_82553_() - 2.2))));
                    appliedPull = true;
                }
            } else if (phase == PUNCH && --remaining == 0) {
                boss.m_6674_(InteractionHand.MAIN_HAND);
                if (boss.m_20280_(pulled) <= 9 && boss.m_21574_().m_148306_(pulled)) {
                    pulled.m_6469_(level.m_269111_().m_269333_(boss), 18.0F);
                }
                meleeCooldown = 32;
                phase(RECOVERY, 20);
            }
            return;
        }

        // No sequence is running, so the boss pursues first and then either keeps charging or
        // picks a new action.
        pursue(target);
        double distance = boss.m_20280_(target);
        boolean visible = boss.m_21574_().m_148306_(target);
        // An ongoing charge blocks every other choice. Once the blast fires, the cooldown is 45
        // ticks in overdrive and 80 otherwise.
        if (chargeTicks > 0) {
            hold();
            level.m_8767_(RED, boss.m_20185_(), boss.m_20188_(), boss.m_20189_(), 8, .15, .15, .15, 0);
            if (--chargeTicks == 0 && aim != null) {
                boss.fireBlast(aim);
                aim = null;
                blastCooldown = boss.isOverdrive() ? 45 : 80;
            }
            return;
        }
        // A pull takes priority. It needs a ServerPlayer between 3 and 24 away (9 and 576 are
        // their squares), in sight, with no drone volley and no shield. Melee covers 3 and closer,
        // and blasts cover targets beyond 3. If none apply, the boss only pursues.
        if (target instanceof ServerPlayer player
                && distance > 9
                && distance <= 576
                && visible
                && pullCooldown == 0
                && !boss.encounter().volleyActive()
                && !bubbleProtected(player)) {
            pulled = player;
            pullCooldown = 240;
            phase(WARNING, 20);
            hold();
            boss.m_5496_(SoundEvents.f_11739_, 2.0F, .9F);
        } else if (distance <= 9 && visible && meleeCooldown == 0) {
            boss.m_6674_(InteractionHand.MAIN_HAND);
            boss.m_7327_(target);
            meleeCooldown = boss.isOverdrive() ? 22 : 32;
        } else if (distance > 9 && visible && blastCooldown == 0) {
            // Aims at the target's position raised by half of m_20206_().
            aim = target.m_20182_().m_82520_(0, target.m_20206_() * .5, 0);
            // The charge lasts 16 ticks in overdrive and 24 otherwise, then fires at aim.
            chargeTicks = boss.isOverdrive() ? 16 : 24;
            boss.m_5496_(SoundEvents.f_11739_, 1.1F, 1.6F);
            level.m_8767_(ParticleTypes.f_175830_, aim.f_82479_, aim.f_82480_, aim.f_82481_, 16, .25, .4, .25, .03);
        }
    }

    private void hold() {
        boss.m_21573_().m_26573_();
        boss.m_20256_(Vec3.f_82478_);
    }

    private void pursue(LivingEntity target) {
        // Only players can count as aerial. Even then, a ray cast 4 blocks down from just above
        // the feet must miss, or hit at least 3.05 below that start point, so short jumps and
        // small drops do not qualify.
        boolean aerial = target instanceof Player && !target.m_20096_() && !target.m_20069_();
        if (aerial) {
            Vec3 foot = target.m_20182_().m_82520_(0, .05, 0);
            BlockHitResult ground = boss.m_9236_().m_45547_(new ClipContext(
                    foot,
                    foot.m_82520_(0, -4, 0),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    target));
            aerial = ground.m_6662_() == HitResult.Type.MISS || foot.f_82480_ - ground.m_82450_().f_82480_ >= 3.05;
        }
        // Needs 20 aerial ticks in a row; one grounded tick resets the count to 0.
        airborneTicks = aerial ? Math.min(20, airborneTicks + 1) : 0;
        if (airborneTicks >= 20) {
            boss.setPursuitFlight(true);
        }
        // In flight the boss moves by velocity at up to 0.4 per tick toward the target. It hovers
        // within 2.5 of an aerial target (6.25 is 2.5 squared). Once the target is no longer
        // aerial it descends at -0.3 with 60% horizontal speed, and flight ends when
        // boss.m_20096_() is true.
        if (boss.pursuitFlight()) {
            boss.m_21573_().m_26573_();
            boss.f_19789_ = 0;
            if (aerial || !boss.m_20096_()) {
                Vec3 delta = target.m_20182_().m_82546_(boss.m_20182_());
                Vec3 movement = delta.m_82541_().m_82490_(Math.min(.4, delta.m_82553_()));
                if (!aerial) {
                    movement = new Vec3(movement.f_82479_ * .6, -.3, movement.f_82481_ * .6);
                } else if (delta.m_82556_() <= 6.25) {
                    movement = Vec3.f_82478_;
                }
                boss.m_20256_(movement);
                return;
            }
            boss.setPursuitFlight(false);
            boss.m_20256_(Vec3.f_82478_);
        }
        // On foot, the boss navigates when farther than 3 or out of sight, at speed 1.3 in
        // overdrive and 1.0 otherwise. Otherwise it stops so melee can take over.
        if (boss.m_20280_(target) > 9 || !boss.m_21574_().m_148306_(target)) {
            boss.m_21573_().m_5624_(target, boss.isOverdrive() ? 1.3 : 1.0);
        } else {
            boss.m_21573_().m_26573_();
        }
    }

    /**
     * Sets the velocity, raises f_19864_ and sends a motion packet straight to the player's own
     * connection.
     */
    private static void motion(ServerPlayer target, Vec3 velocity) {
        target.m_20256_(velocity);
        target.f_19864_ = true;
        target.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(target));
    }

    /**
     * Lookup and invocation failures throw IllegalStateException rather than counting as
     * unprotected. The query is passed a damage source built with the boss as its cause.
     */
    private boolean bubbleProtected(ServerPlayer target) {
        if (!shieldLookup) {
            shieldLookup = true;
            if (ModList.get().isLoaded("lantern_machines")) {
                try {
                    shieldQuery = Class.forName("dev.lanterns.machines.BubbleShields")
                            .getMethod("protectedFrom", LivingEntity.class, DamageSource.class);
                } catch (ReflectiveOperationException error) {
                    throw new IllegalStateException("Cannot query installed Bubble Shield protection", error);
                }
            }
        }
        if (shieldQuery == null) {
            return false;
        }
        try {
            return (boolean) shieldQuery.invoke(null, target, target.m_269291_().m_269333_(boss));
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Bubble Shield protection query failed", error);
        }
    }
}
