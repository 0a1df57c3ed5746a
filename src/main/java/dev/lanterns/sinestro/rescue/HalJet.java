/*
 * Projectile that Hal fires in pairs: launch places it just in front of his eyes, clipped against
 * blocks, and each server tick it re-aims at a valid target, advances 1.25 blocks and explodes on
 * the first enemy or block along that step. Owner and target live only in memory, so it saves
 * nothing and removes itself once Hal or his player is gone, or after 100 ticks. Two
 * lowest-priority event handlers then cap its direct damage and strip non-enemies and protected or
 * unbreakable blocks from its explosion.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.sinestro.Prison;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkHooks;

/** Short-lived homing projectile fired by Hal that explodes on impact. */
public final class HalJet extends Entity {

    /**
     * Set only by launch; a jet created any other way has no owner and removes itself on its first
     * server tick.
     */
    private HalEntity owner;
    private LivingEntity target;
    private Vec3 heading = new Vec3(0, 0, 1);

    public HalJet(EntityType<? extends HalJet> type, Level level) {
        super(type, level);
        // Block collision and gravity are off because the tick moves the jet by hand.
        f_19794_ = true;
        m_20242_(true);
    }

    public static HalJet launch(HalEntity owner, LivingEntity target, int side) {
        HalJet jet = RescueRegistry.JET.get().m_20615_(owner.m_9236_());
        jet.owner = owner;
        jet.target = target;
        Vec3 direction = target.m_20191_().m_82399_().m_82546_(owner.m_146892_()).m_82541_();
        // Crossing the aim with up gives the sideways axis, so side -1 or 1 shifts the spawn 0.8
        // blocks left or right; a vertical aim makes the cross product zero and both jets start at
        // the same point.
        Vec3 offset = direction.m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(side * 0.8D);
        Vec3 proposed = owner.m_146892_().m_82549_(direction.m_82490_(1.4D)).m_82549_(offset);
        // The ray from Hal's eyes stops at the first collider, so a jet never starts inside a
        // wall; with no hit the location is the proposed point.
        BlockHitResult safe = owner.m_9236_().m_45547_(new ClipContext(owner.m_146892_(), proposed,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        jet.m_146884_(safe.m_82450_());
        jet.heading = direction;
        jet.orient();
        owner.m_9236_().m_7967_(jet);
        return jet;
    }

    private void orient() {
        m_146922_((float) Math.toDegrees(Math.atan2(-heading.f_82479_, heading.f_82481_)));
        m_146926_((float) -Math.toDegrees(Math.atan2(heading.f_82480_, heading.m_165924_())));
        // Velocity is 1.25 blocks per tick, the same length as the step the tick takes.
        m_20256_(heading.m_82490_(1.25));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Steering and collision run only on the server.
        if (m_9236_().f_46443_) {
            return;
        }
        if (owner == null || owner.m_213877_() || !owner.m_6084_() || owner.m_9236_() != m_9236_()
                || owner.getOwner() == null || f_19797_ > 100) {
            m_146870_();
            return;
        }
        // Re-aims only while the target is still an enemy and its block is loaded; otherwise it
        // keeps its last heading.
        if (target != null && HalEntity.enemy(owner, target) && m_9236_().m_46805_(target.m_20183_())) {
            heading = target.m_20191_().m_82399_().m_82546_(m_20182_()).m_82541_();
        }
        orient();
        Vec3 end = m_20182_().m_82549_(heading.m_82490_(1.25));
        BlockPos blockPos = BlockPos.m_274446_(end);
        // A step ending in an unloaded chunk, beyond the world border or outside build height
        // removes the jet without an explosion.
        if (!m_9236_().m_46805_(blockPos) || !m_9236_().m_6857_().m_61937_(blockPos) || m_9236_().m_151570_(blockPos)) {
            m_146870_();
            return;
        }
        BlockHitResult wall = m_9236_().m_45547_(new ClipContext(m_20182_(), end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // Looks for enemies along the step up to the wall hit, inside the swept box grown by 0.5;
        // the tiny epsilon keeps an entity exactly at the wall distance eligible.
        EntityHitResult hit = ProjectileUtil.m_37287_(this, m_20182_(), wall.m_82450_(),
                m_20191_().m_82369_(end.m_82546_(m_20182_())).m_82400_(0.5),
                e -> e instanceof LivingEntity living && HalEntity.enemy(owner, living),
                m_20182_().m_82557_(wall.m_82450_()) + 1.0E-8D);
        // An entity hit wins over a wall hit as the blast point.
        if (hit != null || wall.m_6662_() != HitResult.Type.MISS) {
            m_146884_(hit != null ? hit.m_82450_() : wall.m_82450_());
            detonate();
        } else {
            m_146884_(end);
        }
    }

    private void detonate() {
        ((ServerLevel) m_9236_()).m_254877_(this,
                m_269291_().m_269036_(this, owner), null,
                m_20185_(), m_20186_(), m_20189_(), 5.0F, false, Level.ExplosionInteraction.MOB);
        m_146870_();
    }

    /** Caps the damage dealt directly by a jet at 24. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingHurtEvent event) {
        // Only damage whose direct source is a jet is capped: 30 becomes 24 and 10 stays 10;
        // lowest priority lets it act after other handlers change the amount.
        if (event.getSource().m_7640_() instanceof HalJet) {
            event.setAmount(Math.min(24.0F, event.getAmount()));
        }
    }

    /** A jet's explosion only hurts Hal's enemies and only breaks blocks its owner could break. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void explosion(ExplosionEvent.Detonate event) {
        if (!(event.getExplosion().m_253049_() instanceof HalJet jet)) {
            return;
        }
        // Removes non-living entities and any entity that is not Hal's enemy, and clears every
        // entity once the owner is gone.
        event.getAffectedEntities().removeIf(entity -> !(entity instanceof LivingEntity living)
                || jet.owner == null || !HalEntity.enemy(jet.owner, living));
        ServerPlayer p = jet.owner == null ? null : jet.owner.getOwner();
        Level level = event.getLevel();
        // With no owning player every block is kept; otherwise a block breaks only if it is
        // loaded, outside prison protection, has no block entity, is breakable, and passes the
        // player's interaction, game-mode and break-event checks.
        event.getAffectedBlocks().removeIf(pos -> {
            if (p == null || !level.m_46805_(pos) || Prison.protectedAt(level, pos)) {
                return true;
            }
            BlockState state = level.m_8055_(pos);
            return state.m_155947_()
                    || level.m_7702_(pos) != null
                    || state.m_60800_(level, pos) < 0.0F
                    || !level.m_7966_(p, pos)
                    || p.m_36187_(level, pos, p.f_8941_.m_9290_())
                    || MinecraftForge.EVENT_BUS.post(
                    new BlockEvent.BreakEvent(level, pos, state, p));
        });
    }

    @Override
    protected void m_8097_() {
    }

    public boolean m_142391_() {
        return false;
    }

    /**
     * Nothing is saved, so a reloaded jet has no owner and is removed on its first tick.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet lets the client create this custom entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
