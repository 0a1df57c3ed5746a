/*
 * A temporary, gravity-free mob carries out one ability, chosen by configure, on a per-tick
 * timeline and then removes itself. The server calls configure once to set the owner, target, aim
 * and tick limit. Each server tick, advanceTimeline raises the synced AGE and sends the construct
 * to the branch for its skill: a prison, an area strike, a shield or a projectile. Clients only
 * read the synced KIND, AGE, CASTER and direction values to play sound and draw particles. Any
 * server tick without a live owner in the same level ends the construct.
 */
package dev.lanterns.sinestro;

import dev.lanterns.machines.MechaEntity;
import dev.lanterns.sinestro.client.ConstructSound;

import java.util.Optional;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.joml.Vector3f;

public final class ConstructEntity extends PathfinderMob {
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(ConstructEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(ConstructEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> CASTER = SynchedEntityData.m_135353_(ConstructEntity.class,
            EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DX = SynchedEntityData.m_135353_(ConstructEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DY = SynchedEntityData.m_135353_(ConstructEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DZ = SynchedEntityData.m_135353_(ConstructEntity.class,
            EntityDataSerializers.f_135029_);

    /**
     * Server-only references; clients resolve the caster from the synced CASTER id instead.
     */
    private LivingEntity owner;
    private LivingEntity target;
    /**
     * Where a prison holds its target, or the aim point when no target was given.
     */
    private Vec3 anchor = Vec3.f_82478_;
    private Vec3 aim = Vec3.f_82478_;
    /**
     * Last AGE value that still runs; configure replaces it per skill.
     */
    private int limit = 120;
    /**
     * Client-side flag so the sound is started at most once per entity instance.
     */
    private boolean soundStarted;

    public ConstructEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        f_19794_ = true;
        f_19811_ = true;
        m_20242_(true);
        m_21530_();
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    protected void m_8099_() {}

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(KIND, 0);
        f_19804_.m_135372_(AGE, 0);
        // -1 until configure stores the caster's entity id.
        f_19804_.m_135372_(CASTER, -1);
        f_19804_.m_135372_(DX, 0.0F);
        f_19804_.m_135372_(DY, 0.0F);
        // With DX and DY at 0, direction() reads (0,0,1) until configure writes the real aim.
        f_19804_.m_135372_(DZ, 1.0F);
    }

    /**
     * KIND holds a Skill ordinal, so the default 0 maps to the first Skill constant.
     */
    public Skill skill() {
        return Skill.values()[f_19804_.m_135370_(KIND)];
    }

    public int age() {
        return f_19804_.m_135370_(AGE);
    }

    /**
     * A player caster makes tick run advanceTimeline twice, so a PRISON limit of 80 is reached
     * after 40 ticks.
     */
    public int playbackRate() {
        return caster() instanceof Player ? 2 : 1;
    }

    /**
     * On the client the caster is looked up by the synced entity id and is null if that entity is
     * absent or not living; the server returns the stored owner.
     */
    public LivingEntity caster() {
        return m_9236_().f_46443_
                ? m_9236_().m_6815_(f_19804_.m_135370_(CASTER)) instanceof LivingEntity living ? living : null
                : owner;
    }

    public Vec3 direction() {
        return new Vec3(f_19804_.m_135370_(DX), f_19804_.m_135370_(DY), f_19804_.m_135370_(DZ));
    }

    private void direction(Vec3 vec) {
        f_19804_.m_135381_(DX, (float) vec.f_82479_);
        f_19804_.m_135381_(DY, (float) vec.f_82480_);
        f_19804_.m_135381_(DZ, (float) vec.f_82481_);
    }

    /**
     * Undoes the (1.25, 1.0, 0.0) spawn offset that configure adds for PRISON, so while the
     * construct stays put this returns the anchor.
     */
    public Vec3 cageCenter() {
        return m_20182_().m_82520_(-1.25, -1.0, 0.0);
    }

    /**
     * Must run on the server before the first tick, since tick removes any construct whose owner
     * is still null.
     */
    public void configure(LivingEntity caster, Skill skill, LivingEntity target, Vec3 aim) {
        this.owner = caster;
        this.target = target;
        this.aim = aim;
        f_19804_.m_135381_(CASTER, caster.m_19879_());
        f_19804_.m_135381_(KIND, skill.ordinal());
        // A prison holds the target where it stood at this moment, not where it moves later.
        this.anchor = target == null ? aim : target.m_20182_();
        Vec3 spawn = switch (skill) {
            case PRISON -> anchor.m_82520_(1.25, 1.0, 0.0);
            case EXECUTION, DOMINION -> aim;
            default -> caster.m_146892_();
        };
        m_146884_(spawn);
        // Direction is the unit vector from the caster's eyes to the aim, fixed here for
        // projectiles; only SHIELD rewrites it each step.
        direction(aim.m_82546_(caster.m_146892_()).m_82541_());
        limit = switch (skill) {
            case PRISON -> 80;
            case EXECUTION -> 50;
            case DOMINION -> 125;
            case SHIELD -> 60;
            default -> 100;
        };
        // Only PRISON gets a visible name, and it is the one skill that can be damaged and picked
        // (see m_6469_ and m_6087_).
        if (skill == Skill.PRISON) {
            m_6593_(Component.m_237113_("Prison weak point"));
            m_20340_(true);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Velocity is zeroed every tick, so the construct moves only when its position is set
        // directly.
        m_20256_(Vec3.f_82478_);
        if (m_9236_().f_46443_) {
            // The sound starts only if the construct is seen within its first 3 ages, so one that
            // is already old when the client first meets it stays silent.
            if (!soundStarted && caster() != null) {
                soundStarted = true;
                if (age() <= 3) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ConstructSound.start(this));
            }
            // Trail particles appear only after the warning phase, jittered by ±0.11 around a
            // point 0.6 blocks behind the tip.
            if ((skill() == Skill.SPEAR || skill() == Skill.BREAKER) && age() > skill().warning) {
                Vec3 tail = m_20182_().m_82546_(direction().m_82490_(0.6));
                for (int i = 0; i < 2; i++) m_9236_().m_7106_(new DustParticleOptions(new Vector3f(0.31F, 0.91F, 0.6F), 0.7F),
                        tail.f_82479_ + (f_19796_.m_188500_() - 0.5) * 0.22, tail.f_82480_ + (f_19796_.m_188500_() - 0.5) * 0.22,
                        tail.f_82481_ + (f_19796_.m_188500_() - 0.5) * 0.22, 0.0, 0.0, 0.0);
            }
            return;
        }
        // Any of these owner failures ends the construct before its timeline advances.
        if (owner == null || !owner.m_6084_() || owner.m_9236_() != m_9236_()
                || owner instanceof SinestroEntity sinestro && sinestro.defeated()
                || owner instanceof ServerPlayer player && !Skills.eligible(player)) {
            m_146870_();
            return;
        }
        // Player-cast constructs run their timeline at double speed.
        for (int step = 0; step < playbackRate() && !m_213877_(); step++) advanceTimeline();
    }

    /**
     * AGE is raised before the limit check, so the step where t equals limit still runs and
     * removal happens at limit + 1.
     */
    private void advanceTimeline() {
        f_19804_.m_135381_(AGE, age() + 1);
        int t = age();
        if (t > limit) {
            m_146870_();
            return;
        }
        switch (skill()) {
            case PRISON -> prison(t);
            case EXECUTION -> {
                // EXECUTION fires one strike at t = 40 and then idles until its limit of 50.
                if (t == 40) {
                    strike(m_20182_(), 3.0, damage());
                    Terrain.carve(owner, m_20182_(), 2);
                }
            }
            case DOMINION -> {
                // Strikes fall at t = 40, 60, 80 and 100 for i = 0 to 3, all inside the limit of
                // 125.
                if (t >= 40 && (t - 40) % 20 == 0) {
                    int i = (t - 40) / 20;
                    if (i < 4) {
                        Vec3 at = dominionPoint(i);
                        strike(at, 3.5, damage());
                        Terrain.carve(owner, at, 3);
                    }
                }
            }
            // The shield follows the owner, 1.25 blocks ahead of the eyes along the look vector,
            // each step.
            case SHIELD -> {
                m_146884_(owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(1.25)));
                direction(owner.m_20154_());
            }
            case SPEAR, BREAKER, BLAST -> projectile(t);
        }
    }

    /**
     * Returns corner offsets of ±3 on x and z: i=0 gives (-3,0,-3), 1 gives (3,0,-3), 2 gives
     * (-3,0,3), 3 gives (3,0,3).
     */
    public Vec3 dominionPoint(int i) {
        return m_20182_().m_82520_((i % 2 == 0 ? -1 : 1) * 3, 0.0, (i < 2 ? -1 : 1) * 3);
    }

    /**
     * Validity is checked every step, even in the first 20 steps when nothing else happens.
     */
    private void prison(int t) {
        if (target == null || !target.m_6084_() || target.m_213877_() || target.m_9236_() != m_9236_()
                || !Skills.enemy(owner, target)) {
            m_146870_();
            return;
        }
        if (t < 20) return;
        // A player's prison on a target in the BOSSES tag ends at t = 40 without dealing damage.
        if (owner instanceof ServerPlayer && target.m_6095_().m_204039_(Skills.BOSSES) && t >= 40) {
            m_146870_();
            return;
        }
        // At t = 20 the target must still be within 3 blocks of the anchor (squared distance 9),
        // or the prison fails.
        if (t == 20) {
            if (target.m_20182_().m_82557_(anchor) > 9.0) {
                m_146870_();
                return;
            }
            // For a SinestroEntity owner, mobs within 32 blocks that are owned by the target and
            // currently targeting the owner switch to attacking this construct.
            if (owner instanceof SinestroEntity) for (Mob ally : m_9236_().m_6443_(Mob.class,
                        m_20191_().m_82400_(32.0), candidate -> candidate instanceof OwnableEntity ownable
                                && target.m_20148_().equals(ownable.m_21805_()) && candidate.m_5448_() == owner))
                    ally.m_6710_(this);
        }
        // Breaks if the target is more than 8 blocks (squared 64) from the anchor.
        if (target.m_20182_().m_82557_(anchor) > 64.0) {
            m_146870_();
            return;
        }
        target.m_20256_(Vec3.f_82478_);
        target.f_19789_ = 0.0F;
        // Snaps the target back once it drifts more than 0.2 blocks (squared 0.04); players go
        // through their connection and keep their rotation.
        if (target.m_20182_().m_82557_(anchor) > 0.04) {
            if (target instanceof ServerPlayer player) player.f_8906_.m_9774_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, player.m_146908_(), player.m_146909_());
            else target.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        }
        // With limit 80 the prison hits and removes itself at exactly t = 80.
        if (t >= 80) {
            SinestroSounds.play(owner, target.m_20182_(), SinestroSounds.IMPACT.get(), 0.65F);
            hit(target, damage());
            m_146870_();
        }
    }

    /**
     * Example: a skill damage of 8 gives 8 from a SinestroEntity owner and 6 from any other owner.
     */
    private float damage() {
        return owner instanceof SinestroEntity ? skill().damage : skill().damage * 0.75F;
    }

    /**
     * During the warning phase the projectile sits 0.65 blocks in front of the owner's eyes; after
     * that it advances along the fixed direction.
     */
    private void projectile(int t) {
        int warning = skill().warning;
        if (t <= warning) {
            m_146884_(owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(0.65)));
            return;
        }
        if (t == warning + 1) SinestroSounds.play(owner, m_20182_(), SinestroSounds.BLAST.get(), skill() == Skill.BLAST ? 0.35F : 0.55F);
        Vec3 start = m_20182_();
        // Each step sweeps 1.4 blocks for BLAST and 2.8 for the other projectile skills.
        Vec3 end = start.m_82549_(direction().m_82490_(skill() == Skill.BLAST ? 1.4 : 2.8));
        BlockHitResult block = m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        Vec3 stop = block.m_82450_();
        LivingEntity nearest = null;
        // Starts from the squared distance to the block hit (or the full segment end on a miss),
        // so only enemies reached no later than the block can replace the stop point.
        double best = start.m_82557_(stop);
        for (LivingEntity enemy : m_9236_().m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(0.8),
                e -> Skills.enemy(owner, e))) {
            // Enemy boxes are grown by 0.35 so a near miss along the segment still counts as
            // contact.
            Optional<Vec3> contact = enemy.m_20191_().m_82400_(0.35).m_82371_(start, end);
            if (contact.isPresent() && start.m_82557_(contact.get()) <= best) {
                best = start.m_82557_(contact.get());
                nearest = enemy;
                stop = contact.get();
            }
        }
        m_146884_(stop);
        if (nearest != null) {
            float amount = damage();
            // BREAKER triples damage against MechaEntity or the ENEMY_CONSTRUCTS tag, e.g. 6
            // becomes 18.
            if (skill() == Skill.BREAKER && (nearest instanceof MechaEntity || nearest.m_6095_().m_204039_(Skills.ENEMY_CONSTRUCTS))) amount *= 3.0F;
            hit(nearest, amount);
        }
        // Any entity or block hit plays impact and removes the construct; BLAST leaves terrain
        // uncarved.
        if (nearest != null || block.m_6662_() != HitResult.Type.MISS) {
            SinestroSounds.play(owner, stop, SinestroSounds.IMPACT.get(), skill() == Skill.BLAST ? 0.3F : 0.7F);
            if (skill() != Skill.BLAST) Terrain.carve(owner, stop, skill() == Skill.BREAKER ? 3 : 2);
            m_146870_();
        }
    }

    /**
     * The damage type depends only on whether the owner is a Player; the construct is the direct
     * source and the owner the attacker.
     */
    private void hit(LivingEntity enemy, float amount) {
        DamageSource source = new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(owner instanceof Player ? DamageTypes.f_268464_ : DamageTypes.f_268566_),
                this, owner);
        enemy.m_6469_(source, amount);
    }

    /**
     * The box query is a coarse filter; each enemy is then tested by distance from its box center
     * and by a clear block line from the point to its eyes.
     */
    private void strike(Vec3 point, double radius, float amount) {
        for (LivingEntity enemy : m_9236_().m_6443_(LivingEntity.class, new AABB(point, point).m_82400_(radius),
                e -> Skills.enemy(owner, e))) {
            // Reach is radius plus half the enemy's height, capped at 2: radius 3 with height 1.8
            // allows 3.9 blocks, squared 15.21.
            if (enemy.m_20191_().m_82399_().m_82557_(point) > Math.pow(radius + Math.min(2.0F,
                    enemy.m_20206_() / 2.0F), 2.0)) continue;
            if (m_9236_().m_45547_(new ClipContext(point, enemy.m_146892_(), ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this)).m_6662_() != HitResult.Type.MISS) continue;
            hit(enemy, amount);
        }
        ((ServerLevel) m_9236_()).m_8767_(new DustParticleOptions(new Vector3f(0.2F, 1.0F, 0.35F), 2.0F),
                point.f_82479_, point.f_82480_, point.f_82481_, 40, radius * 0.5, 1.0, radius * 0.5, 0.05);
        SinestroSounds.play(owner, point, SinestroSounds.IMPACT.get(), 0.7F);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only a prison can be hurt, and never by its own owner; at zero health it removes itself,
        // freeing the target.
        if (skill() == Skill.PRISON && source.m_7639_() != owner) {
            boolean result = super.m_6469_(source, amount);
            if (m_21223_() <= 0.0F) m_146870_();
            return result;
        }
        return false;
    }

    /**
     * Only a live prison can be picked, so it can be clicked and attacked.
     */
    @Override
    public boolean m_6087_() {
        return skill() == Skill.PRISON && !m_213877_();
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Only superclass data is written; owner, target, anchor and limit are plain fields, so after
     * a reload owner is null and the first server tick removes the construct.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }

}
