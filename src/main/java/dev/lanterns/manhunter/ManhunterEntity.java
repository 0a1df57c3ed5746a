/*
 * Boss mob that connects its combat controller, drone encounter and voice helper to the entity's
 * lifecycle, and shares their state through four synced data fields. The update hook m_8024_ ticks
 * the encounter and voices, then refreshes the boss bar. The bar's name and colour change once
 * health falls to half, which is overdrive. Combat runs only through CombatGoal, which starts,
 * ticks and stops ManhunterCombat. Saving and loading pass the tag to the encounter, combat and
 * voices in that order. Death and removal stop combat and remove the encounter.
 */
package dev.lanterns.manhunter;

import dev.lanterns.manhunter.client.ManhunterVoice;

import java.util.EnumSet;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class ManhunterEntity extends Monster {
    /**
     * SMOKE_WARNING holds a tick count. FLIGHT is kept in step with m_20242_ by setPursuitFlight.
     * COMBAT_PHASE and PULL_TARGET are written only through syncCombat.
     */
    private static final EntityDataAccessor<Integer> SMOKE_WARNING = SynchedEntityData.m_135353_(
            ManhunterEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> FLIGHT = SynchedEntityData.m_135353_(
            ManhunterEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> COMBAT_PHASE = SynchedEntityData.m_135353_(
            ManhunterEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PULL_TARGET = SynchedEntityData.m_135353_(
            ManhunterEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Built in a field initializer with this, so the controller exists before the constructor body
     * runs.
     */
    private final ManhunterCombat combat = new ManhunterCombat(this);
    private final ManhunterVoices voices = new ManhunterVoices(this);

    public ManhunterCombat combat() {
        return combat;
    }

    public boolean pursuitFlight() {
        return f_19804_.m_135370_(FLIGHT);
    }

    public void setPursuitFlight(boolean value) {
        // Keeps the synced flag and m_20242_ matched; m_7023_ switches its movement mode on this
        // flag.
        f_19804_.m_135381_(FLIGHT, value);
        m_20242_(value);
    }

    public int combatPhase() {
        return f_19804_.m_135370_(COMBAT_PHASE);
    }

    public int pullTargetId() {
        return f_19804_.m_135370_(PULL_TARGET);
    }

    /**
     * Package-private, so the combat controller in this package does the writing.
     */
    void syncCombat(int phase, int target) {
        f_19804_.m_135381_(COMBAT_PHASE, phase);
        f_19804_.m_135381_(PULL_TARGET, target);
    }

    private final DroneEncounter encounter = new DroneEncounter(this);

    public DroneEncounter encounter() {
        return encounter;
    }

    public int smokeWarning() {
        return f_19804_.m_135370_(SMOKE_WARNING);
    }

    public void setSmokeWarning(int ticks) {
        f_19804_.m_135381_(SMOKE_WARNING, ticks);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The defaults match what cancelSequence sends: IDLE with no pull target (-1).
        f_19804_.m_135372_(SMOKE_WARNING, 0);
        f_19804_.m_135372_(FLIGHT, false);
        f_19804_.m_135372_(COMBAT_PHASE, ManhunterCombat.IDLE);
        f_19804_.m_135372_(PULL_TARGET, -1);
    }

    private static final DustParticleOptions RED = new DustParticleOptions(new Vector3f(1.0F, .12F, .05F), 1.5F);
    /**
     * Initialized from m_5446_() at construction; the title is refreshed on load and on every
     * update.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            m_5446_(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);

    public ManhunterEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        f_21364_ = 100;
        m_21530_();
        m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 400.0)
                .m_22268_(Attributes.f_22281_, 12.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22285_, 4.0)
                .m_22268_(Attributes.f_22279_, .29)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22278_, .8);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // CombatGoal claims the MOVE and LOOK flags at priority 1, so the strolling and looking
        // goals at lower priorities cannot run alongside it.
        f_21345_.m_25352_(1, new CombatGoal());
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, .7));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this, ManhunterEntity.class));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public boolean isOverdrive() {
        // Overdrive starts at half of maximum health: a maximum of 400 gives overdrive at 200 or
        // below.
        return m_21223_() <= m_21233_() * .5F;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        encounter.tick();
        voices.tick();
        // Progress is health over maximum health, floored at 0.
        bossBar.m_142711_(Math.max(0, m_21223_() / m_21233_()));
        // When m_8077_() is true the normal name is always kept; otherwise overdrive shows the
        // translated overdrive title.
        bossBar.m_6456_(m_8077_() ? m_5446_()
                : isOverdrive() ? Component.m_237115_("boss.manhunter.overdrive") : m_5446_());
        bossBar.m_6451_(isOverdrive() ? BossEvent.BossBarColor.YELLOW : BossEvent.BossBarColor.RED);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Players are added to and removed from the boss bar alongside the superclass handling.
        bossBar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossBar.m_6539_(player);
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Helpers load after the superclass data. Flight is forced off and the bar's title is
        // reset, so a reload never resumes mid-flight.
        super.m_7378_(tag);
        encounter.load(tag);
        combat.load(tag);
        voices.load(tag);
        setPursuitFlight(false);
        bossBar.m_6456_(m_5446_());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        encounter.save(tag);
        combat.save(tag);
        voices.save(tag);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The defeat voice runs first, then combat and the encounter are shut down before the
        // superclass death handling.
        voices.defeat();
        combat.stop();
        encounter.remove();
        super.m_6667_(source);
    }

    @Override
    public void m_7822_(byte event) {
        // Event codes in the voice range are consumed here and never reach super. They play only
        // when the level's f_46443_ flag is set.
        if (event >= ManhunterVoices.FIRST && event <= ManhunterVoices.LAST) {
            if (m_9236_().f_46443_) {
                ManhunterVoice.play(this, event);
            }
            return;
        }
        super.m_7822_(event);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Removal runs the same shutdown as death for combat and the encounter.
        combat.stop();
        encounter.remove();
        super.m_142687_(reason);
    }

    @Override
    public void m_7023_(Vec3 input) {
        // During pursuit flight, input is ignored and the boss moves by the velocity that pursue
        // set.
        if (pursuitFlight()) {
            m_6478_(MoverType.SELF, m_20184_());
        } else {
            super.m_7023_(input);
        }
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    private final class CombatGoal extends Goal {
        private CombatGoal() {
            // Claims MOVE and LOOK. It runs while validTarget accepts the current target, and maps
            // start, stop and each tick onto the combat controller.
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return combat.validTarget(m_5448_());
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            combat.start();
        }

        @Override
        public void m_8041_() {
            combat.stop();
        }

        @Override
        public void m_8037_() {
            combat.tick();
        }
    }

    /**
     * The bolt spawns 0.2 below m_20188_() height and heads toward aim. In overdrive it flies at
     * speed 1.3 for 12 damage; otherwise it flies at 1.0 for 8. Spread is 0.
     */
    void fireBlast(Vec3 aim) {
        EnergyBoltEntity bolt = new EnergyBoltEntity(ManhunterMod.ENERGY_BOLT.get(), m_9236_());
        bolt.m_5602_(this);
        bolt.m_6034_(m_20185_(), m_20188_() - .2, m_20189_());
        Vec3 direction = aim.m_82546_(bolt.m_20182_()).m_82541_();
        bolt.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, isOverdrive() ? 1.3F : 1.0F, 0.0F);
        bolt.setDamage(isOverdrive() ? 12.0F : 8.0F);
        m_9236_().m_7967_(bolt);
        m_5496_(SoundEvents.f_12049_, 1.0F, .7F);
    }

}
