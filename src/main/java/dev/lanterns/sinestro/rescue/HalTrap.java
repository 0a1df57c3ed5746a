/*
 * Entity that snares one target for a companion. capture spawns it on the target, and its server
 * tick holds the target until a time limit or a release condition discards it. The target's
 * network id and a boss flag are synced through entity data so clients can read them through
 * target and boss. owner, target and anchor are set only on the server instance and are not saved,
 * so a reloaded trap has no owner and is discarded on its first server tick.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.sinestro.Skills;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class HalTrap extends Entity {
    /**
     * Network id of the held entity, -1 when there is none.
     */
    private static final EntityDataAccessor<Integer> TARGET = SynchedEntityData.m_135353_(HalTrap.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> BOSS = SynchedEntityData.m_135353_(HalTrap.class, EntityDataSerializers.f_135035_);

    private HalEntity owner;
    private LivingEntity target;
    private Vec3 anchor;

    public HalTrap(EntityType<? extends HalTrap> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(TARGET, -1);
        f_19804_.m_135372_(BOSS, false);
    }

    public Entity target() { return m_9236_().m_6815_(f_19804_.m_135370_(TARGET)); }
    public boolean boss() { return f_19804_.m_135370_(BOSS); }

    public static boolean capture(HalEntity owner, LivingEntity target) {
        // A target counts as a boss through the Skills.BOSSES tag or an m_21233_ of 200 or more;
        // bosses get a shorter, weaker hold.
        boolean boss = target.m_6095_().m_204039_(Skills.BOSSES) || target.m_21233_() >= 200f;
        long now = owner.m_9236_().m_46467_();
        // Bosses are rate-limited through "HalSnareReady" in their persistent data. It is set to
        // game time + 240 only after the trap spawns, so a boss snared at time 1000 is refused
        // while the time is below 1240.
        if (boss && target.getPersistentData().m_128454_("HalSnareReady") > now) return false;
        HalTrap trap = RescueRegistry.TRAP.get().m_20615_(owner.m_9236_());
        trap.owner = owner;
        trap.target = target;
        trap.anchor = target.m_20182_();
        trap.m_146884_(target.m_20182_());
        trap.f_19804_.m_135381_(TARGET, target.m_19879_());
        trap.f_19804_.m_135381_(BOSS, boss);
        if (!owner.m_9236_().m_7967_(trap)) return false;
        if (boss) target.getPersistentData().m_128356_("HalSnareReady", now + 240);
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Release and hold logic runs on the server only.
        if (m_9236_().f_46443_) return;
        if (owner == null || owner.m_213877_() || target == null
                || !HalEntity.enemy(owner, target) || target.m_9236_() != m_9236_()
                || f_19797_ > (boss() ? 20 : 100)) {
            m_146870_();
            return;
        }
        if (boss()) {
            // A boss only gets a 2-tick effect at amplifier 2, renewed each tick, and the trap
            // follows it instead of pinning it.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 2, 2, true, true));
            m_146884_(target.m_20182_());
            return;
        }
        // A normal target that ends up more than 8 blocks (64 squared) from the anchor is let go.
        if (target.m_20182_().m_82557_(anchor) > 64) {
            m_146870_();
            return;
        }
        BlockHitResult floor = m_9236_().m_45547_(new ClipContext(anchor.m_82520_(0, 0.05, 0),
                anchor.m_82520_(0, -96, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
        // The anchor sinks each tick by a tenth of its height above the floor found up to 96
        // below, kept between 0.2 and 1.5. At 10 above the step is 1.0, at 30 above it is 1.5, and
        // at 1 above it is 0.2.
        double drop = Math.min(1.5, Math.max(0.2, (anchor.f_82480_ - floor.m_82450_().f_82480_) * 0.1));
        Vec3 proposed = anchor.m_82520_(0, -drop, 0);
        if (!m_9236_().m_151570_(BlockPos.m_274446_(proposed))
                && m_9236_().m_46805_(BlockPos.m_274446_(proposed))
                && m_9236_().m_45756_(target, target.m_20191_()
                        .m_82383_(proposed.m_82546_(target.m_20182_())))) {
            anchor = proposed;
        } else if (floor.m_6662_() != HitResult.Type.MISS && anchor.f_82480_ - floor.m_82450_().f_82480_ < 1.6) {
            anchor = new Vec3(anchor.f_82479_, floor.m_82450_().f_82480_, anchor.f_82481_);
        }
        // The target is pinned each tick: moved to the anchor, its motion zeroed and f_19789_
        // reset, with Mob navigation stopped.
        target.m_146884_(anchor);
        target.m_20256_(Vec3.f_82478_);
        target.f_19789_ = 0;
        if (target instanceof Mob mob) mob.m_21573_().m_26573_();
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 2, 9, true, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, true, false));
        m_146884_(anchor);
    }

    @Override public boolean m_142391_() { return false; }
    /**
     * Nothing is saved or loaded, which is why the server-only fields are empty after a reload.
     */
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
