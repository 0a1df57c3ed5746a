/*
 * Runs a fist entity spawned by GuyEntity that strikes either at the target's feet or as a
 * straight-flying shot. spawn sets GROUND from whether the target is on the ground, places and
 * aims the fist, and adds it to the level. Each server tick raises AGE and removes the fist once
 * its caster is missing or ownerless. A ground fist strikes once at age 10 and disappears at 18;
 * an air fist hovers until age 10, then moves 1.5 blocks per tick until it meets a block or an
 * enemy, or passes age 50.
 */
package dev.lanterns.sinestro;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Green construct fist: erupts under a grounded target, or flies straight at an airborne one. */
public final class GuyFist extends Entity {

    /**
     * Synced so that ground() and age() read the same on both sides.
     */
    private static final EntityDataAccessor<Boolean> GROUND = SynchedEntityData.m_135353_(GuyFist.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(GuyFist.class, EntityDataSerializers.f_135028_);

    /**
     * Neither field is saved, because the tag read and write methods are empty.
     */
    private UUID caster;
    private Vec3 direction = Vec3.f_82478_;

    public GuyFist(EntityType<? extends GuyFist> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(GROUND, true);
        this.f_19804_.m_135372_(AGE, 0);
    }

    public boolean ground() { return this.f_19804_.m_135370_(GROUND); }

    public int age() { return this.f_19804_.m_135370_(AGE); }

    public static GuyFist spawn(GuyEntity caster, LivingEntity target) {
        GuyFist fist = SinestroMod.GUY_FIST.get().m_20615_(caster.m_9236_());
        fist.caster = caster.m_20148_();
        fist.f_19804_.m_135381_(GROUND, target.m_20096_());
        // An air fist starts one look-vector step in front of the caster's eyes.
        fist.m_146884_(fist.ground() ? target.m_20182_() : caster.m_146892_().m_82549_(caster.m_20154_()));
        // Unit vector from the start point to the centre of the target's box.
        fist.direction = target.m_20191_().m_82399_().m_82546_(fist.m_20182_()).m_82541_();
        // Uses the same atan2(-x, z) yaw convention as GuyEntity.faceToward, with pitch taken from
        // the asin of the vertical component.
        fist.m_146922_((float) Math.toDegrees(Math.atan2(-fist.direction.f_82479_, fist.direction.f_82481_)));
        fist.m_146926_((float) -Math.toDegrees(Math.asin(fist.direction.f_82480_)));
        caster.m_9236_().m_7967_(fist);
        return fist;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All fist logic is server-only; clients just run the base entity tick.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (!(level.m_8791_(this.caster) instanceof GuyEntity guy) || guy.getOwner() == null) {
            this.m_146870_();
            return;
        }

        int age = this.age() + 1;
        this.f_19804_.m_135381_(AGE, age);

        if (this.ground()) {
            // A ground fist hits exactly once, at age 10, then lingers until 18.
            if (age == 10) this.impact(guy, this.m_20182_());
            if (age >= 18) this.m_146870_();
            return;
        }

        // An air fist hovers through ages 1 to 9.
        if (age < 10) return;
        if (age > 50) {        // 2.5s aloft
            this.m_146870_();
            return;
        }
        Vec3 here = this.m_20182_();
        Vec3 there = here.m_82549_(this.direction.m_82490_(1.5));
        BlockHitResult block = level.m_45547_(new ClipContext(
                here, there, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        there = block.m_82450_();

        LivingEntity hit = null;
        Vec3 hitPoint = there;
        // Candidates come from the swept box grown by 1; each one's box, inflated by 0.65, is
        // ray-clipped, and the closest entry no farther than the block hit wins, with ties going
        // to the later candidate.
        double nearest = here.m_82557_(there);
        for (LivingEntity candidate : level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82369_(there.m_82546_(here)).m_82400_(1.0), e -> GuyEntity.enemy(guy, e))) {
            Optional<Vec3> at = candidate.m_20191_().m_82400_(0.65).m_82371_(here, there);
            if (at.isPresent() && here.m_82557_(at.get()) <= nearest) {
                nearest = here.m_82557_(at.get());
                hit = candidate;
                hitPoint = at.get();
            }
        }
        this.m_146884_(hitPoint);
        // If nothing is struck this tick, the fist keeps its advanced position and tries again
        // next tick.
        if (hit == null && block.m_6662_() == HitResult.Type.MISS) return;
        this.impact(guy, hitPoint);
        this.m_146870_();
    }

    private void impact(GuyEntity guy, Vec3 at) {
        for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class,
                new AABB(at, at).m_82400_(2.0), e -> GuyEntity.enemy(guy, e))) {
            // Every enemy within 2 blocks takes a fixed 30 damage credited to the caster, and only
            // those actually hurt are pushed upward.
            if (target.m_6469_(this.m_269291_().m_269333_(guy), 30.0f)) {
                target.m_5997_(0.0, this.ground() ? 0.8 : 0.2, 0.0); // ground fists launch higher
            }
        }
        // Terrain is carved at the impact point even when no enemy was hit.
        Terrain.carve(guy, at, 4);
    }

    @Override
    public boolean m_142391_() { return false; }

    @Override
    protected void m_7378_(CompoundTag tag) { }

    @Override
    protected void m_7380_(CompoundTag tag) { }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so clients create the entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
