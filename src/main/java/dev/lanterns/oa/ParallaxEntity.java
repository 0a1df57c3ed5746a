/*
 * Runs a multipart boss whose server-side update picks the nearest valid target, raises its phase
 * as health falls, cycles through five telegraphed attacks and spawns FearSpawn waves around
 * itself. Phase, current attack, attack age, live weak-point nodes, the exposure countdown and the
 * beam end sit in synced entity data, so clients read them through the public getters. Damage
 * arrives directly or through a BodyPart forwarding to partHit, and both paths go through
 * validDamage, normalizedDamage and applyDamage. Death records a victory in OaRecord and hands out
 * rewards once.
 */
package dev.lanterns.oa;

import dev.lanterns.machines.MechaEntity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.ForgeEventFactory;

import org.joml.Vector3f;

public final class ParallaxEntity extends PathfinderMob implements Enemy {
    /**
     * ATTACK holds -1 while idle and 0 to 4 while an attack runs; AGE counts updates since that
     * attack began.
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(ParallaxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK = SynchedEntityData.m_135353_(ParallaxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(ParallaxEntity.class, EntityDataSerializers.f_135028_);
    /**
     * NODES is a bitmask of intact weak points, using the node parts' bits 2, 4 and 8, so the
     * default 14 means all three are intact.
     */
    private static final EntityDataAccessor<Integer> NODES = SynchedEntityData.m_135353_(ParallaxEntity.class, EntityDataSerializers.f_135028_);
    /**
     * OPEN counts down the updates left in the exposed window after a node breaks; while it is
     * above zero, incoming damage is multiplied by 1.5.
     */
    private static final EntityDataAccessor<Integer> OPEN = SynchedEntityData.m_135353_(ParallaxEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The last beam end point, synced per axis as floats.
     */
    private static final EntityDataAccessor<Float> BEAM_X = SynchedEntityData.m_135353_(ParallaxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BEAM_Y = SynchedEntityData.m_135353_(ParallaxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BEAM_Z = SynchedEntityData.m_135353_(ParallaxEntity.class, EntityDataSerializers.f_135029_);

    private final ServerBossEvent bar = new ServerBossEvent(Component.m_237113_("PARALLAX — Fear Incarnate"), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Each part takes name, width, height, forward offset z, height lift and bit; bit 1 marks a
     * plain body part and 2, 4 or 8 marks a breakable node.
     */
    private final BodyPart[] parts = new BodyPart[]{
            new BodyPart(this, "head", 7, 7, 12, 15, 1), new BodyPart(this, "tail", 5, 5, -20, 3, 1),
            new BodyPart(this, "left_claw", 6, 8, 7, 5, 1), new BodyPart(this, "right_claw", 6, 8, 7, 5, 1),
            new BodyPart(this, "node_left", 3, 3, 1, 12, 2), new BodyPart(this, "node_right", 3, 3, 1, 12, 4),
            new BodyPart(this, "node_crown", 3, 3, 11.5, 17, 8)
    };
    /**
     * Countdown of idle updates before the next attack starts; reset by phase when an attack ends.
     */
    private int recovery = 60;
    /**
     * Countdown to the next wave attempt; the first one comes after 120 updates.
     */
    private int wave = 120;
    /**
     * Incremented on each attack start, so attacks cycle 0,1,2,3,4,0 in a fixed order.
     */
    private int sequence;
    /**
     * Target box centre captured when an attack starts; attacks 2, 3 and 4 aim at this fixed point
     * rather than following the target.
     */
    private Vec3 aim = Vec3.f_82478_;
    /**
     * Guards the death handler so the victory and rewards happen only once, and is saved so a
     * reload keeps that guard.
     */
    private boolean awarded;

    public ParallaxEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_21530_();
        m_20242_(true);
        f_19811_ = true;
        m_21153_(6000);
        // Reserve consecutive entity ids for the body parts
        m_20234_(f_19843_.getAndAdd(parts.length + 1) + 1);
    }
    /**
     * Registers the attribute at 1000; the override below reports it as 6000, matching the health
     * set in the constructor.
     */
    public static AttributeSupplier.Builder attributes() { return Mob.m_21552_().m_22268_(Attributes.f_22276_, 1000).m_22268_(Attributes.f_22278_, 1).m_22268_(Attributes.f_22277_, 192); }
    @Override public double m_21133_(Attribute attribute) { return attribute == Attributes.f_22276_ ? super.m_21133_(attribute) * 6 : super.m_21133_(attribute); }
    @Override protected void m_8099_() {}
    /**
     * Defaults give phase 1, idle attack, all three nodes intact and no exposure.
     */
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(PHASE, 1); f_19804_.m_135372_(ATTACK, -1); f_19804_.m_135372_(AGE, 0); f_19804_.m_135372_(NODES, 14); f_19804_.m_135372_(OPEN, 0); f_19804_.m_135372_(BEAM_X, 0f); f_19804_.m_135372_(BEAM_Y, 0f); f_19804_.m_135372_(BEAM_Z, 0f); }
    public int nodes() { return f_19804_.m_135370_(NODES); }
    public Vec3 beamEnd() { return new Vec3(f_19804_.m_135370_(BEAM_X), f_19804_.m_135370_(BEAM_Y), f_19804_.m_135370_(BEAM_Z)); }
    public int phase() { return f_19804_.m_135370_(PHASE); }
    public int attack() { return f_19804_.m_135370_(ATTACK); }
    public int attackAge() { return f_19804_.m_135370_(AGE); }
    public int exposed() { return f_19804_.m_135370_(OPEN); }
    @Override public boolean isMultipartEntity() { return true; }
    @Override public PartEntity<?>[] getParts() { return parts; }
    /**
     * Parts get ids id+1 through id+7, the block the constructor reserved; the null check covers
     * any call made before the parts array is assigned.
     */
    @Override public void m_20234_(int id) { super.m_20234_(id); if (parts != null) for (int i = 0; i < parts.length; i++) parts[i].m_20234_(id + i + 1); }

    @Override public void m_8119_() {
        // On the server the boss deletes itself as soon as encounters are turned off.
        if (!m_9236_().f_46443_ && !OaMod.encountersEnabled()) { m_146870_(); return; }
        super.m_8119_();
        m_20256_(Vec3.f_82478_);
        // Part placement runs on both sides before the client return, so parts follow the body
        // everywhere.
        for (int i = 0; i < parts.length; i++) {
            BodyPart p = parts[i];
            // Sideways offset per index: claws at ±11, side nodes at ±4.95, the rest centred; the
            // vector is then rotated by the body yaw, so the head at (0, 15, 12) always sits 12
            // ahead and 15 up.
            double x = i == 2 ? -11 : i == 3 ? 11 : i == 4 ? -4.95 : i == 5 ? 4.95 : 0;
            Vec3 off = new Vec3(x, p.lift, p.z).m_82524_((float) -Math.toRadians(m_146908_()));
            p.m_146884_(m_20182_().m_82549_(off));
        }
        if (m_9236_().f_46443_) return;
        // Inside the OA dimension only the boss whose UUID the record holds during the ACTIVE
        // stage survives; any other copy removes itself.
        if (m_9236_().m_46472_() == OaMod.OA) { OaRecord state = OaRecord.get((ServerLevel) m_9236_()); if (state.stage != OaRecord.ACTIVE || !m_20148_().equals(state.boss)) { m_146870_(); return; } }
        bar.m_142711_(m_21223_() / m_21233_());
        // Max keeps phase 3 from dropping back to 2; below 1800 health phase is forced to 3, so
        // phase never decreases here.
        if (m_21223_() < 3900) f_19804_.m_135381_(PHASE, Math.max(2, phase()));
        if (m_21223_() < 1800) f_19804_.m_135381_(PHASE, 3);
        // When the exposed window runs out, all three nodes come back together with 100 health
        // each.
        if (exposed() > 0) { f_19804_.m_135381_(OPEN, exposed() - 1); if (exposed() == 0) { f_19804_.m_135381_(NODES, 14); for (BodyPart p : parts) p.nodeHealth = 100; } }
        // Every 20th update, retarget to the closest attackable entity within 192 by squared
        // distance, or clear the target if none remain.
        if (f_19797_ % 20 == 0) m_6710_(m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(192), OaEvents::attackable).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null));
        // Wave timer keeps running even without a target.
        if (--wave <= 0) { summonWave(); wave = phase() == 3 ? 240 : 340; }
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) return;
        // Idle branch: turn to face the target, close distance, then start the next attack when
        // recovery runs out.
        if (attack() < 0) {
            Vec3 d = target.m_20182_().m_82546_(m_20182_()); m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_))); f_20883_ = m_146908_();
            // Only approaches beyond 30 blocks (squared 900), stepping 0.5 per update, 0.75 in
            // phase 3, and only when the swept box is loaded and free of collisions.
            if (d.m_82556_() > 900) {
                Vec3 step = d.m_82541_().m_82490_(phase() == 3 ? 0.75 : 0.5); AABB box = m_20191_().m_82369_(step);
                if (loaded(box) && m_9236_().m_45756_(this, box)) m_6478_(MoverType.SELF, step);
            }
            if (--recovery <= 0) { f_19804_.m_135381_(ATTACK, sequence++ % 5); f_19804_.m_135381_(AGE, 0); aim = target.m_20191_().m_82399_(); }
            return;
        }
        // Attack timeline: warnings on every fourth update before 40, effects from 40, end at 70.
        int t = attackAge() + 1; f_19804_.m_135381_(AGE, t);
        // Attack 0 warns ahead, 1 behind, 3 at four corners around the aim, and 2 and 4 at the aim
        // itself.
        if (t < 40 && t % 4 == 0) { if (attack() == 0) warning(m_20182_().m_82549_(m_20154_().m_82490_(14)), 18); else if (attack() == 1) warning(m_20182_().m_82546_(m_20154_().m_82490_(12)), 20); else if (attack() == 3) for (int i = 0; i < 4; i++) warning(aim.m_82520_((i % 2 == 0 ? -1 : 1) * 9.0, 0, (i < 2 ? -1 : 1) * 9.0), 7); else warning(aim, 6); }
        if (t == 40) switch (attack()) {
            case 0 -> { Vec3 at = m_20182_().m_82549_(m_20154_().m_82490_(14)); strike(at, 18, 42, 15); carve(at, 3); }
            case 1 -> { Vec3 at = m_20182_().m_82546_(m_20154_().m_82490_(12)); strike(at, 20, 48, 20); carve(at, 3); }
            // Corners follow i: 0 gives (-9,-9), 1 gives (9,-9), 2 gives (-9,9), 3 gives (9,9)
            // around the aim.
            case 3 -> { for (int i = 0; i < 4; i++) { Vec3 at = aim.m_82520_((i % 2 == 0 ? -1 : 1) * 9.0, 0, (i < 2 ? -1 : 1) * 9.0); strike(at, 7, 58, 25); carve(at, 3); } }
            default -> {}
        }
        // Beam fires from 15 above the body at t = 40, 44 … 60, rotated by (t-50)*5 degrees,
        // sweeping from -50 to +50 degrees across the aim line.
        if (attack() == 2 && t >= 40 && t <= 60 && t % 4 == 0) { Vec3 dir = aim.m_82546_(m_20182_().m_82520_(0, 15, 0)).m_82541_().m_82524_((float) Math.toRadians((t - 50) * 5)); beam(m_20182_().m_82520_(0, 15, 0), dir); }
        // Charge moves 1.1 per update toward the aim with the same load and collision checks,
        // striking around the body at t = 40, 50 and 60.
        if (attack() == 4 && t >= 40 && t <= 60) { Vec3 step = aim.m_82546_(m_20182_()).m_82541_().m_82490_(1.1); if (loaded(m_20191_().m_82369_(step)) && m_9236_().m_45756_(this, m_20191_().m_82369_(step))) m_6478_(MoverType.SELF, step); if (t % 10 == 0) strike(m_20182_().m_82520_(0, 8, 0), 10, 38, 15); }
        // Recovery is 60, 40 or 25 updates for phases 1, 2 and 3, so later phases attack more
        // often.
        if (t >= 70) { f_19804_.m_135381_(ATTACK, -1); f_19804_.m_135381_(AGE, 0); recovery = phase() == 1 ? 60 : phase() == 2 ? 40 : 25; }
    }

    /**
     * Rejects boxes outside build height or the world border, then checks every chunk column the
     * box spans; x from -3.2 to 17.5 covers chunk columns -1 to 1.
     */
    private boolean loaded(AABB box) { if (box.f_82289_ < m_9236_().m_141937_() || box.f_82292_ > m_9236_().m_151558_() || !m_9236_().m_6857_().m_61935_(box)) return false; for (int x = (int) Math.floor(box.f_82288_) >> 4; x <= (int) Math.floor(box.f_82291_) >> 4; x++) for (int z = (int) Math.floor(box.f_82290_) >> 4; z <= (int) Math.floor(box.f_82293_) >> 4; z++) if (!m_9236_().m_7232_(x, z)) return false; return true; }
    /**
     * Particle spread is r horizontally and 0.2 vertically, so the cloud marks the ground area a
     * strike will cover.
     */
    private void warning(Vec3 at, double r) { ((ServerLevel) m_9236_()).m_8767_(new DustParticleOptions(new Vector3f(1f, 0.72f, 0.1f), 2f), at.f_82479_, at.f_82480_, at.f_82481_, 12, r, 0.2, r, 0); }
    /**
     * Fear goes to a hit player, or to the owner of a hit MechaEntity; nothing else gains fear.
     */
    void hit(LivingEntity t, float amount, int fear) { if (!OaMod.encountersEnabled()) return; if (!OaEvents.attackable(t) || !OaEvents.damageAccepted(t, m_269291_().m_269333_(this), amount)) return; if (t instanceof ServerPlayer p) OaEvents.fear(p, fear); else if (t instanceof MechaEntity m && m.owner() != null) OaEvents.fear(m.owner(), fear); }
    /**
     * The box query is a cube, but the distance test trims it to a sphere of radius r, so entities
     * in the cube corners are spared; riders of a MechaEntity are skipped.
     */
    private void strike(Vec3 at, double r, float damage, int fear) { AABB box = new AABB(at, at).m_82400_(r); for (LivingEntity t : m_9236_().m_6443_(LivingEntity.class, box, e -> OaEvents.enemy(e) && !(e.m_20202_() instanceof MechaEntity))) if (t.m_20191_().m_272282_(at) <= r * r) hit(t, damage, fear); warning(at, r); }
    /**
     * Walks up to 80 unit steps, stopping at unloaded or protected positions and at blocks it may
     * not break; with the game rule off it stops at the first non-air block. Every fourth step
     * carves radius 1. Entities count as hit when their box, grown by 2, crosses the segment.
     */
    private void beam(Vec3 from, Vec3 dir) { Vec3 end = from; for (int i = 0; i < 80; i++) { Vec3 next = from.m_82549_(dir.m_82490_(i)); if (!m_9236_().m_46805_(BlockPos.m_274446_(next)) || Capital.protectedAt(BlockPos.m_274446_(next))) break; BlockPos pos = BlockPos.m_274446_(next); BlockState block = m_9236_().m_8055_(pos); if (!block.m_60795_() && (block.m_155947_() || block.m_60800_(m_9236_(), pos) < 0 || block.m_60734_().m_7325_() > 1200 || !m_9236_().m_46469_().m_46207_(GameRules.f_46132_))) break; end = next; if (i % 4 == 0) { warning(next, 0.2); carve(next, 1); } } f_19804_.m_135381_(BEAM_X, (float) end.f_82479_); f_19804_.m_135381_(BEAM_Y, (float) end.f_82480_); f_19804_.m_135381_(BEAM_Z, (float) end.f_82481_); for (LivingEntity t : m_9236_().m_6443_(LivingEntity.class, new AABB(from, end).m_82400_(2), e -> OaEvents.enemy(e) && !(e.m_20202_() instanceof MechaEntity))) if (t.m_20191_().m_82400_(2).m_82371_(from, end).isPresent()) hit(t, 22, 10); }
    /**
     * Clears a (2r+1) cube, 343 blocks for r = 3, skipping air, block entities, unbreakable or
     * highly blast-resistant blocks and anything the Forge destroy event refuses; the false flag
     * drops no items.
     */
    private void carve(Vec3 at, int r) { if (!m_9236_().m_46469_().m_46207_(GameRules.f_46132_)) return; for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274446_(at).m_7918_(-r, -r, -r), BlockPos.m_274446_(at).m_7918_(r, r, r))) { if (!m_9236_().m_46805_(p) || Capital.protectedAt(p)) continue; BlockState state = m_9236_().m_8055_(p); if (state.m_60795_() || state.m_155947_() || m_9236_().m_7702_(p) != null || state.m_60800_(m_9236_(), p) < 0 || state.m_60734_().m_7325_() > 1200 || !ForgeEventFactory.onEntityDestroyBlock(this, p, state)) continue; m_9236_().m_46953_(p, false, this); } }

    private void summonWave() {
        // A new wave waits until no FearSpawn tied to this boss remains within 240.
        if (!m_9236_().m_6443_(FearSpawn.class, m_20191_().m_82400_(240), g -> m_20148_().equals(g.bossId())).isEmpty()) return;
        for (int i = 0; i < 12; i++) {
            // Twelve spawns go 30 degrees apart on a 22-block ring: i 0–7 take role 0 one block
            // up, 8–10 role 1 twelve up, 11 role 2; i = 3 lands at (0, 1, 22) from the body.
            FearSpawn g = OaMod.GOON.get().m_20615_(m_9236_()); g.configure(this, i < 8 ? 0 : i < 11 ? 1 : 2); double a = i * Math.PI / 6; Vec3 at = m_20182_().m_82520_(Math.cos(a) * 22, i >= 8 && i < 11 ? 12 : 1, Math.sin(a) * 22);
            // Spawns at unloaded or protected spots are dropped, so a wave may be smaller than
            // twelve.
            BlockPos p = BlockPos.m_274446_(at); if (m_9236_().m_46805_(p) && !Capital.protectedAt(p)) { g.m_146884_(at); m_9236_().m_7967_(g); }
        }
        warning(m_20182_(), 24);
    }

    /**
     * Rejects non-finite or non-positive amounts, the boss's own spawns and itself as attacker,
     * and council-protected parties on either side.
     */
    private boolean validDamage(DamageSource source, float amount) { return OaMod.encountersEnabled() && !m_9236_().f_46443_ && m_6084_() && Float.isFinite(amount) && amount > 0 && !(source.m_7639_() instanceof FearSpawn) && source.m_7639_() != this && !OaEvents.councilProtected(this) && (source.m_7639_() == null || !OaEvents.councilProtected(source.m_7639_())); }
    /**
     * One damage type always counts as 80, whatever amount it carries.
     */
    private float normalizedDamage(DamageSource source, float amount) { return source.m_276093_(DamageTypes.f_286979_) ? 80f : amount; }
    /**
     * Node hits count only while the node's bit is set. Body parts take 1.15× and nodes 0.5×,
     * before applyDamage scales again; a 60 hit on a node costs the boss 60*0.5*0.75 = 22.5 and
     * drops the node from 100 to 40. A broken node clears its bit, opens a 120-update exposed
     * window and lowers every player's fear by 25.
     */
    public boolean partHit(BodyPart part, DamageSource source, float amount) { if (part.getParent() != this || !validDamage(source, amount)) return false; if (part.bit > 1 && (f_19804_.m_135370_(NODES) & part.bit) == 0) return false; amount = normalizedDamage(source, amount); if (!applyDamage(source, amount * (part.bit > 1 ? 0.5f : 1.15f))) return false; if (part.bit > 1) { part.nodeHealth -= amount; if (part.nodeHealth <= 0) { f_19804_.m_135381_(NODES, f_19804_.m_135370_(NODES) & ~part.bit); part.nodeHealth = 100; f_19804_.m_135381_(OPEN, 120); for (ServerPlayer p : ((ServerLevel) m_9236_()).m_6907_()) OaEvents.fear(p, -25); } } return true; }
    /**
     * Direct hits skip the part multipliers.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return validDamage(source, amount) && applyDamage(source, normalizedDamage(source, amount)); }
    /**
     * A living role-2 spawn within 96 cuts damage to 0.45×, exposure raises it to 1.5×, otherwise
     * 0.75×. Reports success only if health or absorption actually fell.
     */
    private boolean applyDamage(DamageSource source, float amount) { boolean elite = !m_9236_().m_6443_(FearSpawn.class, m_20191_().m_82400_(96), g -> g.role() == 2 && m_20148_().equals(g.bossId())).isEmpty(); float scaled = amount * (exposed() > 0 ? 1.5f : elite ? 0.45f : 0.75f); float health = m_21223_(); float absorption = m_6103_(); return Float.isFinite(scaled) && super.m_6469_(source, scaled) && (m_21223_() < health || m_6103_() < absorption); }
    public void retreat() { OaEvents.clearGoons((ServerLevel) m_9236_()); m_146870_(); }
    /**
     * On the server, the stage turns to VICTORY and all participants are queued for rewards before
     * online ones claim theirs immediately; offline ones stay pending.
     */
    @Override public void m_6667_(DamageSource source) { if (!OaMod.encountersEnabled()) { m_146870_(); return; } if (m_9236_().f_46443_) { super.m_6667_(source); return; } if (awarded) return; awarded = true; ServerLevel l = (ServerLevel) m_9236_(); OaRecord r = OaRecord.get(l); r.stage = OaRecord.VICTORY; r.boss = null; r.m_77762_(); OaEvents.clearGoons(l); r.pendingRewards.addAll(r.participants); r.m_77762_(); for (UUID id : r.participants) { ServerPlayer p = l.m_7654_().m_6846_().m_11259_(id); if (p != null) OaEvents.claimReward(p); } super.m_6667_(source); }
    /**
     * The boss bar follows the entity's tracking, and removal empties it.
     */
    @Override public void m_6457_(ServerPlayer p) { super.m_6457_(p); bar.m_6543_(p); }
    @Override public void m_6452_(ServerPlayer p) { super.m_6452_(p); bar.m_6539_(p); }
    @Override public void m_142687_(RemovalReason reason) { bar.m_7706_(); super.m_142687_(reason); }
    @Override public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }
    /**
     * Node health is written per node under its bit, as Node2, Node4 and Node8.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("Phase", phase()); tag.m_128405_("Recovery", recovery); tag.m_128405_("Sequence", sequence); tag.m_128405_("Wave", wave); tag.m_128379_("Awarded", awarded); tag.m_128405_("Nodes", f_19804_.m_135370_(NODES)); tag.m_128405_("Exposed", exposed()); for (BodyPart p : parts) if (p.bit > 1) tag.m_128350_("Node" + p.bit, p.nodeHealth); }
    /**
     * Loading clamps phase to at least 1, recovery to 40 and wave to 100, and node health to at
     * least 1; attack and age are not read, so a reloaded boss starts idle.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); f_19804_.m_135381_(PHASE, Math.max(1, tag.m_128451_("Phase"))); recovery = Math.max(40, tag.m_128451_("Recovery")); sequence = tag.m_128451_("Sequence"); wave = Math.max(100, tag.m_128451_("Wave")); awarded = tag.m_128471_("Awarded"); f_19804_.m_135381_(NODES, tag.m_128441_("Nodes") ? tag.m_128451_("Nodes") : 14); f_19804_.m_135381_(OPEN, tag.m_128451_("Exposed")); for (BodyPart p : parts) if (p.bit > 1 && tag.m_128441_("Node" + p.bit)) p.nodeHealth = Math.max(1, tag.m_128457_("Node" + p.bit)); }

    /**
     * Each part's position comes from the parent's update, and its damage is forwarded to partHit.
     */
    public static final class BodyPart extends PartEntity<ParallaxEntity> {
        /**
         * w and h size the part; z and lift are its forward and upward offsets before rotation;
         * nodeHealth matters only for node bits.
         */
        final String name; final float w, h; final double z, lift; final int bit; float nodeHealth = 100;
        BodyPart(ParallaxEntity p, String name, float w, float h, double z, double lift, int bit) { super(p); this.name = name; this.w = w; this.h = h; this.z = z; this.lift = lift; this.bit = bit; m_6210_(); }
        @Override public EntityDimensions m_6972_(Pose pose) { return EntityDimensions.m_20395_(w, h); }
        @Override protected void m_8097_() {}
        @Override protected void m_7378_(CompoundTag tag) {}
        @Override protected void m_7380_(CompoundTag tag) {}
        /**
         * Body parts stay targetable, while a node stops being targetable once its bit leaves
         * NODES.
         */
        @Override public boolean m_6087_() { return bit == 1 || (getParent().f_19804_.m_135370_(NODES) & bit) != 0; }
        @Override public boolean m_6469_(DamageSource source, float amount) { return getParent().partHit(this, source, amount); }
        /**
         * Treats the parent as the same entity as the part.
         */
        @Override public boolean m_7306_(Entity e) { return this == e || getParent() == e; }
    }
}
