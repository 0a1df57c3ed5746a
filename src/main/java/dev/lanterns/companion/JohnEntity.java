/*
 * A server-driven companion mob that follows its owning player, defends them, and attacks with
 * melee, a held gun or, when a green lantern ring sits in its ring slot, laser shots and melee
 * constructs. Each server AI step first mirrors the inventory onto equipment and the synced ring
 * flag. It then runs timers, target selection, the progression step, flight, movement and a recall
 * check. Synced data fields carry ring, flight, owner and construct state to clients, where look
 * and body control read them. Inventory changes, removal and dimension changes are reported to the
 * companion store, and the state round-trips through the save and load overrides.
 */
package dev.lanterns.companion;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;
import net.threetag.palladium.entity.CustomProjectile;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;

public final class JohnEntity extends PathfinderMob implements OwnableEntity {
    /**
     * Synced flag written through setExhausted; while true the ring counts as unusable even when
     * it is equipped.
     */
    private static final EntityDataAccessor<Boolean> EXHAUSTED = SynchedEntityData.m_135353_(JohnEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced integer written and read only through the two sequence methods.
     */
    private static final EntityDataAccessor<Integer> SEQUENCE = SynchedEntityData.m_135353_(JohnEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Built with this entity and asked for firing, exhaustion, threat, recharge and battery state;
     * its tick can pre-empt the rest of the AI step.
     */
    public final JohnProgression progression = new JohnProgression(this);
    /**
     * Mirrors whether slot 41 holds the ring, refreshed by syncEquipment, so clients can answer
     * hasRing without the inventory.
     */
    private static final EntityDataAccessor<Boolean> RING = SynchedEntityData.m_135353_(JohnEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> WAIT = SynchedEntityData.m_135353_(JohnEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> PASSIVE = SynchedEntityData.m_135353_(JohnEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced flight state; set while flight is requested and cleared on landing or by
     * groundForUltimate.
     */
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(JohnEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Network id of the owner, -1 until the first AI step with a live owner, letting clients
     * resolve flightOwner.
     */
    private static final EntityDataAccessor<Integer> OWNER_ENTITY = SynchedEntityData.m_135353_(JohnEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Attack visual selector: 0 for a beam or nothing, 1 for a minigun shot, 2 for a melee
     * construct; reset to 0 once constructTicks runs out.
     */
    private static final EntityDataAccessor<Integer> CONSTRUCT = SynchedEntityData.m_135353_(JohnEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Registry key compared on the server against the item in slot 41.
     */
    public static final ResourceLocation RING_ITEM = new ResourceLocation("foi1ys_lanterns:green_lantern_ring");

    // Slots 0-8 hotbar, 36-39 armour, 40 offhand, 41 ring.
    public final SimpleContainer inventory = new SimpleContainer(42);
    /**
     * Owner's player UUID; with null, the AI step stops navigation and targeting.
     */
    private UUID ownerId;
    /**
     * Hotbar slot used for the main hand when the ring is unusable, clamped to 0..8 in
     * syncEquipment.
     */
    public int selected;
    public boolean defeated;
    /**
     * Position held while waiting; set by waitHere and persisted as a packed long.
     */
    private BlockPos anchor = BlockPos.f_121853_;
    /**
     * Ticks since the last damage taken; starting at 200 lets regeneration begin at once, and a
     * hit resets it to 0.
     */
    private int hurtAge = 200;
    /**
     * Ticks until the next melee or ring attack; decremented once per AI step.
     */
    private int attackDelay;
    /**
     * Minigun shots fired in the current burst.
     */
    private int burst;
    /**
     * Remaining ticks the current CONSTRUCT value stays visible.
     */
    private int constructTicks;
    /**
     * Grows by 20 at each one-second check while the companion barely moves far from its owner;
     * reaching 100 triggers a recall.
     */
    private int stuckTicks;
    /**
     * Position at the previous one-second check, used to measure movement.
     */
    private Vec3 lastProgress = Vec3.f_82478_;
    private final CompanionFlight formation = new CompanionFlight(-1);

    /**
     * Marks the mob persistent, disables loot pickup and names it. The inventory listener marks
     * the companion store dirty on the server whenever a slot changes, so inventory edits get
     * saved.
     */
    public JohnEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_21530_();
        m_21553_(false);
        m_6593_(Component.m_237113_("John Stewart"));
        // Look control is suppressed during flight so the gradual turning in faceInFlight is not
        // overwritten by normal head tracking.
        f_21365_ = new LookControl(this) {
            @Override
            public void m_8128_() {
                if (!flightPresentation()) {
                    super.m_8128_();
                }
            }
        };
        inventory.m_19164_(container -> {
            if (!level.f_46443_ && m_20194_() != null) CompanionStore.get(m_20194_()).m_77762_();
        });
    }

    /**
     * Base attributes: 100 health, 10 armour, 6 attack damage, 0.32 movement speed and 32 follow
     * range.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    /**
     * Registers each synced field with its default; an accessor must be defined here before it can
     * be read or set.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(RING, false);
        f_19804_.m_135372_(EXHAUSTED, false);
        f_19804_.m_135372_(SEQUENCE, 0);
        f_19804_.m_135372_(WAIT, false);
        f_19804_.m_135372_(PASSIVE, false);
        f_19804_.m_135372_(FLYING, false);
        f_19804_.m_135372_(CONSTRUCT, 0);
        f_19804_.m_135372_(OWNER_ENTITY, -1);
    }

    /**
     * In flight presentation, body and head yaw are locked to the entity yaw instead of lagging
     * behind it, matching the facing set by faceInFlight.
     */
    @Override protected BodyRotationControl m_7560_() {
        return new BodyRotationControl(this) {
            @Override public void m_8121_() {
                if (flightPresentation()) {
                    JohnEntity.this.f_20883_ = JohnEntity.this.m_146908_();
                    JohnEntity.this.f_20885_ = JohnEntity.this.m_146908_();
                } else {
                    super.m_8121_();
                }
            }
        };
    }

    /**
     * Only a float goal is registered; following and combat are driven by hand in the AI step.
     */
    @Override protected void m_8099_() { f_21345_.m_25352_(0, new FloatGoal(this)); }

    @Override public UUID m_21805_() { return ownerId; }
    public void setOwnerUUID(UUID id) { ownerId = id; }
    /**
     * Server only: returns null on clients or with no owner, otherwise the player list entry,
     * falling back to a player in this level with that UUID.
     */
    public ServerPlayer getOwner() {
        if (ownerId == null || m_9236_().f_46443_) return null;
        ServerPlayer p = m_20194_().m_6846_().m_11259_(ownerId);
        if (p == null && m_9236_().m_46003_(ownerId) instanceof ServerPlayer local) p = local;
        return p;
    }

    /**
     * Clients read the synced RING flag; the server checks the registry key of the item in slot
     * 41.
     */
    public boolean hasRing() {
        return m_9236_().f_46443_
                ? f_19804_.m_135370_(RING)
                : ForgeRegistries.ITEMS.getKey(inventory.m_8020_(41).m_41720_()).equals(RING_ITEM);
    }
    public boolean ringUsable() { return hasRing() && !f_19804_.m_135370_(EXHAUSTED); }
    public void setExhausted(boolean value) { f_19804_.m_135381_(EXHAUSTED, value); }
    public int sequence() { return f_19804_.m_135370_(SEQUENCE); }
    public void sequence(int kind) { f_19804_.m_135381_(SEQUENCE, kind); }

    /**
     * Stops a running melee or minigun sequence by clearing burst and construct state and halting
     * any gun fire.
     */
    public void clearOrdinaryAttack() {
        burst = 0;
        constructTicks = 0;
        f_19804_.m_135381_(CONSTRUCT, 0);
        GunCompat.stop(this);
    }
    /**
     * Clears flight and restores gravity so the companion stands on the ground.
     */
    public void groundForUltimate() {
        f_19804_.m_135381_(FLYING, false);
        m_20242_(false);
    }
    /**
     * Yaw is atan2(-x, z) in degrees, so direction (1, 0, 0) gives -90; pitch is the negated
     * elevation, so (0, 1, 1) gives -45, looking up. Head and body yaw follow the new yaw.
     */
    public void faceDirection(Vec3 direction) {
        m_146922_((float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_)));
        m_146926_((float) -Math.toDegrees(Math.atan2(direction.f_82480_, direction.m_165924_())));
        m_5616_(m_146908_());
        f_20883_ = m_146908_();
    }
    public boolean waiting() { return f_19804_.m_135370_(WAIT); }
    public boolean passive() { return f_19804_.m_135370_(PASSIVE); }
    public boolean flying() { return f_19804_.m_135370_(FLYING); }
    public boolean flightPresentation() { return ringUsable() && flying(); }
    /**
     * Resolves the synced owner id in the current level and returns whatever entity the level
     * holds for that id, possibly none.
     */
    public Entity flightOwner() { return m_9236_().m_6815_(f_19804_.m_135370_(OWNER_ENTITY)); }
    /**
     * On clients the companion glows during flight presentation, in the colour returned below.
     */
    @Override public boolean m_142038_() { return m_9236_().f_46443_ && flightPresentation() || super.m_142038_(); }
    @Override public int m_19876_() { return flightPresentation() ? 0x49B649 : super.m_19876_(); }
    public int construct() { return f_19804_.m_135370_(CONSTRUCT); }

    /**
     * Entering wait records the current block as the anchor; either way navigation stops and the
     * target is cleared.
     */
    public void waitHere(boolean value) {
        f_19804_.m_135381_(WAIT, value);
        if (value) anchor = m_20183_();
        m_21573_().m_26573_();
        m_6710_(null);
    }

    /**
     * Turning passive cancels progression and drops the target and any gun or burst in progress;
     * turning it off changes only the flag.
     */
    public void setPassive(boolean value) {
        f_19804_.m_135381_(PASSIVE, value);
        if (value) {
            progression.cancel();
            m_6710_(null);
            GunCompat.stop(this);
            burst = 0;
        }
    }

    /**
     * True when the player has ability flight, is gliding, or the Palladium flight handler reports
     * any phase other than NONE.
     */
    public static boolean ownerFlying(ServerPlayer p) {
        return p != null && (p.m_150110_().f_35935_
                || p.m_21255_()
                || ((PalladiumPlayerExtension) p).palladium$getFlightHandler().getPhase() != FlightHandler.Phase.NONE);
    }

    /**
     * While waiting, the enemy must be within 8 blocks (squared 64) of the anchor centre;
     * otherwise within 32 blocks of the owner, and a missing owner rejects every enemy.
     */
    public boolean inBoundary(LivingEntity enemy) {
        ServerPlayer owner = getOwner();
        return waiting() ? enemy.m_20182_().m_82557_(Vec3.m_82512_(anchor)) <= 64 : owner != null && enemy.m_20280_(owner) <= 32 * 32;
    }

    /**
     * Adopts the enemy only when not passive and the enemy is targetable, in the same level,
     * inside the boundary and within 32 blocks of the companion.
     */
    public void assist(LivingEntity enemy) {
        if (!passive() && CompanionEvents.targetable(enemy) && enemy.m_9236_() == m_9236_()
                && inBoundary(enemy) && m_20280_(enemy) <= 32 * 32) m_6710_(enemy);
    }

    /**
     * Damage is ignored while progression is firing. A successful hit pauses regeneration for 200
     * ticks, notifies progression and retaliates against a living attacker.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (progression.firing()) return false;
        boolean hit = super.m_6469_(source, amount);
        if (hit) {
            hurtAge = 0;
            progression.threat();
            if (source.m_7639_() instanceof LivingEntity attacker) assist(attacker);
        }
        return hit;
    }
    /**
     * No fall damage while the ring is usable or while flying, so landing after flight does not
     * hurt.
     */
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return ringUsable() || flying() ? false : super.m_142535_(distance, multiplier, source); }
    /**
     * Never despawns because of distance from players.
     */
    @Override public boolean m_6785_(double distance) { return false; }
    @Override public boolean m_142391_() { return false; }
    /**
     * Progression is cancelled before leaving; the entity returned by the move is a new instance
     * and is registered with the destination server's store.
     */
    @Override public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        progression.cancel();
        Entity moved = super.changeDimension(destination, teleporter);
        if (moved instanceof JohnEntity john) CompanionStore.get(destination.m_7654_()).transferred(john);
        return moved;
    }
    /**
     * Empty override: nothing is dropped on death, so the inventory stays with the companion.
     */
    @Override protected void m_6668_(DamageSource source) {}

    /**
     * Server-side removal cancels progression and detaches this instance from the store before the
     * normal removal runs.
     */
    @Override public void m_142687_(RemovalReason reason) {
        if (!m_9236_().f_46443_ && m_20194_() != null) {
            progression.cancel();
            CompanionStore.get(m_20194_()).detached(this);
        }
        super.m_142687_(reason);
    }

    /**
     * Only the owner opens the menu; the entity id is written to the buffer so the client menu can
     * find this entity. Every player gets a sided success result.
     */
    @Override protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.m_20148_().equals(ownerId))
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider((id, inv, p) -> new JohnMenu(id, inv, this), m_5446_()), buf -> buf.m_130130_(m_19879_()));
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /**
     * Runs every AI step and after load. Slots 36-39 map to feet, legs, chest and head, and 40 to
     * offhand; during a recharge with a valid battery slot that stack replaces the offhand. A
     * usable ring empties the main hand and stops the gun, otherwise the selected hotbar slot is
     * held. Example: selected 12 becomes 8.
     */
    public void syncEquipment() {
        selected = Math.max(0, Math.min(8, selected));
        m_8061_(EquipmentSlot.FEET, inventory.m_8020_(36));
        m_8061_(EquipmentSlot.LEGS, inventory.m_8020_(37));
        m_8061_(EquipmentSlot.CHEST, inventory.m_8020_(38));
        m_8061_(EquipmentSlot.HEAD, inventory.m_8020_(39));
        m_8061_(EquipmentSlot.OFFHAND, inventory.m_8020_(40));
        if (progression.rechargeTicks() > 0 && progression.batterySlot() >= 0) m_8061_(EquipmentSlot.OFFHAND, inventory.m_8020_(progression.batterySlot()));
        boolean ring = hasRing();
        f_19804_.m_135381_(RING, ring);
        if (ringUsable()) {
            GunCompat.stop(this);
            m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        } else {
            m_8061_(EquipmentSlot.MAINHAND, inventory.m_8020_(selected));
        }
    }

    /**
     * Order matters: equipment and the ring flag are refreshed before any ring check, and a
     * missing or dead owner ends the step before flight or combat.
     */
    @Override public void m_8024_() {
        super.m_8024_();
        syncEquipment();
        // Heals 2 health once every 20 ticks after 200 undamaged ticks, unless progression reports
        // exhaustion.
        if (++hurtAge >= 200 && !progression.exhausted() && f_19797_ % 20 == 0 && m_21223_() < m_21233_()) m_5634_(2.0F);
        if (attackDelay > 0) --attackDelay;
        if (constructTicks > 0) --constructTicks;
        else f_19804_.m_135381_(CONSTRUCT, 0);

        ServerPlayer owner = getOwner();
        if (owner == null || !owner.m_6084_()) { m_21573_().m_26573_(); m_6710_(null); return; }
        f_19804_.m_135381_(OWNER_ENTITY, owner.m_19879_());
        // Every 10 ticks without a target, scans a box inflated by 24 blocks for targetable mobs
        // aiming at this companion or its owner, and takes the first one assist accepts.
        if (f_19797_ % 10 == 0 && m_5448_() == null && !passive()) {
            for (Mob mob : m_9236_().m_6443_(Mob.class, m_20191_().m_82400_(24), CompanionEvents::targetable)) {
                if (mob.m_5448_() != this && mob.m_5448_() != owner) continue;
                assist(mob);
                if (m_5448_() != null) break;
            }
        }
        LivingEntity enemy = m_5448_();
        // Drops a target that became untargetable, left the boundary or level, or moved beyond 32
        // blocks, and drops any target while passive.
        if (enemy != null && (!CompanionEvents.targetable(enemy) || !inBoundary(enemy) || enemy.m_9236_() != m_9236_() || m_20280_(enemy) > 32 * 32 || passive())) {
            m_6710_(enemy = null);
            burst = 0;
            GunCompat.stop(this);
        }

        // A true result means progression handled this tick, so flight, combat, movement and
        // recall are skipped.
        if (progression.tick()) return;
        boolean requestedFlight = ringUsable() && !waiting() && ownerFlying(owner);
        if (requestedFlight) { f_19804_.m_135381_(FLYING, true); m_20242_(true); m_21573_().m_26573_(); }
        else if (flying()) {
            if (m_20096_()) { f_19804_.m_135381_(FLYING, false); m_20242_(false); }
            else { m_20242_(true); m_20256_(m_20184_().m_82542_(.5, 0, .5).m_82520_(0, -.18, 0)); }
        }
        if (flightPresentation()) faceInFlight(enemy != null ? enemy : owner);
        if (enemy != null) {
            if (!flightPresentation()) {
                // Ground facing snaps straight at the enemy's eyes, unlike the gradual turn used
                // in flight.
                Vec3 direction = enemy.m_146892_().m_82546_(m_146892_());
                m_146922_((float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_))); m_5616_(m_146908_());
                m_146926_((float) -Math.toDegrees(Math.atan2(direction.f_82480_, direction.m_165924_())));
                m_21563_().m_24960_(enemy, 60, 60);
            }
            if (m_142582_(enemy)) combat(enemy);
            // Closes in beyond 3 blocks (squared 9) when it has no ranged option, meaning neither
            // a usable ring nor a gun in hand, or when line of sight is lost; otherwise ground
            // navigation stops.
            if (m_20280_(enemy) > 9 && (!ringUsable() && !GunCompat.isGun(m_21205_()) || !m_142582_(enemy))) moveToward(enemy.m_20182_(), requestedFlight);
            else if (!requestedFlight) m_21573_().m_26573_();
        } else {
            GunCompat.stop(this);
            burst = 0;
            // Heads for the anchor while waiting, else the owner, and stops within 3 blocks.
            Vec3 destination = waiting() ? Vec3.m_82539_(anchor) : owner.m_20182_();
            if (m_20182_().m_82557_(destination) > 9) moveToward(destination, requestedFlight);
            else if (!requestedFlight) m_21573_().m_26573_();
        }
        // In flight the formation target overrides the earlier movement calls, since the velocity
        // set last wins.
        if (requestedFlight) {
            Vec3 dest = enemy != null ? formation.combat(enemy) : formation.follow(owner);
            moveToward(dest, true);
        }

        // Recall to the owner when too far away or when barely moving for several seconds.
        if (!waiting() && f_19797_ % 20 == 0) {
            double moved = m_20182_().m_82557_(lastProgress); lastProgress = m_20182_();
            // Stuck means less than 0.1 squared movement over the last second while more than 10
            // blocks from the owner; five such checks in a row reach 100.
            stuckTicks = moved >= 0.1 || m_20280_(owner) <= 100 ? 0 : stuckTicks + 20;
            // Beyond 32 blocks (squared 1024) or when stuck, the store calls the companion back to
            // the owner.
            if (m_20280_(owner) > 1024 || stuckTicks >= 100) { CompanionStore.get(m_20194_()).call(owner, false); stuckTicks = 0; }
        }
    }

    /**
     * Turns at most 12 degrees of yaw and 8 of pitch per tick toward the target's eyes. A
     * near-zero vector is skipped, and yaw is left alone when the target is straight above or
     * below, where there is no horizontal heading.
     */
    private void faceInFlight(LivingEntity target) {
        Vec3 direction = target.m_146892_().m_82546_(m_146892_());
        if (direction.m_82556_() < 1.0E-6) return;
        if (direction.m_165925_() > 1.0E-6) {
            float yaw = (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
            m_146922_(Mth.m_14148_(m_146908_(), yaw, 12F));
        }
        float pitch = (float) -Math.toDegrees(Math.atan2(direction.f_82480_, direction.m_165924_()));
        m_146926_(Mth.m_14148_(m_146909_(), pitch, 8F));
        m_5616_(m_146908_());
        f_20883_ = m_146908_();
    }

    /**
     * Aerial movement sets velocity from the formation directly; ground pathing is reissued every
     * 10 ticks at speed 1.15 and never while still flying.
     */
    private void moveToward(Vec3 dest, boolean aerial) {
        if (aerial) m_20256_(formation.velocity(this, dest));
        else if (!flying() && f_19797_ % 10 == 0) m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.15);
    }

    /**
     * A held gun without a usable ring fires on every call, ignoring attackDelay. Within 3 blocks:
     * melee for 10 with the ring or 6 without, a 20-tick cooldown, and with the ring construct 2
     * for 16 ticks. Farther away, only the ring shoots.
     */
    private void combat(LivingEntity target) {
        if (!ringUsable() && GunCompat.isGun(m_21205_())) { GunCompat.fire(this); return; }
        if (attackDelay > 0) return;
        if (m_20280_(target) <= 9) {
            target.m_6469_(m_269291_().m_269333_(this), ringUsable() ? 10.0F : 6.0F); m_6674_(InteractionHand.MAIN_HAND);
            attackDelay = 20; burst = 0;
            if (ringUsable()) { f_19804_.m_135381_(CONSTRUCT, 2); constructTicks = 16; }
            return;
        }
        if (!ringUsable()) return;
        // Targets with at least 40 max health get 5-damage minigun shots 4 ticks apart, then a
        // 40-tick pause after the fifth; others get one 10-damage shot every 20 ticks.
        boolean minigun = target.m_21233_() >= 40;
        shoot(minigun ? 5F : 10F);
        f_19804_.m_135381_(CONSTRUCT, minigun ? 1 : 0); constructTicks = 20;
        if (minigun) {
            if (++burst >= 5) { burst = 0; attackDelay = 40; }
            else attackDelay = 4;
        } else {
            attackDelay = 20; burst = 0;
        }
    }

    /**
     * Fires along the look vector from 0.15 below eye height, with thickness 0.025 and a 40-tick
     * lifetime.
     */
    private void shoot(float damage) {
        shootFrom(new Vec3(m_20185_(), m_20188_() - .15, m_20189_()), m_20154_(), damage, .025F, 40);
    }

    /**
     * Returns silently if the Palladium projectile type is not registered or does not create a
     * CustomProjectile. The projectile is configured through its NBT load, then given this owner,
     * tagged, placed at the origin and launched at twice the given direction vector.
     */
    public void shootFrom(Vec3 origin, Vec3 direction, float damage, float thickness, int lifetime) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("palladium:custom_projectile"));
        if (type == null || !(type.m_20615_(m_9236_()) instanceof CustomProjectile shot)) return;
        CompoundTag n = new CompoundTag();
        n.m_128350_("Damage", damage); n.m_128350_("Gravity", 0F); n.m_128405_("Lifetime", lifetime);
        n.m_128379_("DieOnEntityHit", true); n.m_128379_("DieOnBlockHit", true);
        n.m_128379_("PreventShooterInteraction", true);
        CompoundTag appearance = new CompoundTag();
        appearance.m_128359_("Type", "laser"); appearance.m_128350_("Thickness", thickness); appearance.m_128359_("Color", "#16e64f");
        ListTag list = new ListTag(); list.add(appearance); n.m_128365_("Appearances", list);
        shot.m_20258_(n); shot.m_5602_(this);
        shot.m_20049_("john_stewart:shot"); shot.m_146884_(origin); shot.m_20256_(direction.m_82490_(2)); m_9236_().m_7967_(shot);
    }

    /**
     * NoGravity is written as false so a save taken during flight does not reload floating. Only
     * non-empty stacks are written, each with its slot index.
     */
    @Override public void m_7380_(CompoundTag n) {
        super.m_7380_(n);
        n.m_128365_("JohnProgression", progression.save()); n.m_128379_("NoGravity", false);
        if (ownerId != null) n.m_128362_("JohnOwner", ownerId);
        ListTag items = new ListTag();
        for (int i = 0; i < 42; i++) if (!inventory.m_8020_(i).m_41619_()) {
            CompoundTag item = inventory.m_8020_(i).m_41739_(new CompoundTag()); item.m_128405_("Slot", i); items.add(item);
        }
        n.m_128365_("JohnInventory", items); n.m_128405_("Selected", selected); n.m_128379_("Waiting", waiting());
        n.m_128379_("Passive", passive());
        n.m_128356_("Anchor", anchor.m_121878_()); n.m_128379_("Defeated", defeated); n.m_128405_("HurtAge", hurtAge);
        n.m_128405_("AttackDelay", attackDelay); n.m_128405_("Burst", burst); n.m_128379_("JohnFlying", flying());
    }

    /**
     * Gravity is restored and the inventory cleared before refilling, so slots missing from the
     * list stay empty and slots outside 0..41 are ignored. syncEquipment runs last to reapply
     * equipment and the ring flag.
     */
    @Override public void m_7378_(CompoundTag n) {
        super.m_7378_(n); progression.load(n.m_128469_("JohnProgression")); m_20242_(false);
        if (n.m_128403_("JohnOwner")) ownerId = n.m_128342_("JohnOwner");
        inventory.m_6211_();
        for (Tag tag : n.m_128437_("JohnInventory", 10)) {
            CompoundTag item = (CompoundTag) tag; int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < 42) inventory.m_6836_(slot, ItemStack.m_41712_(item));
        }
        selected = n.m_128451_("Selected"); f_19804_.m_135381_(WAIT, n.m_128471_("Waiting")); f_19804_.m_135381_(PASSIVE, n.m_128471_("Passive"));
        anchor = BlockPos.m_122022_(n.m_128454_("Anchor")); defeated = n.m_128471_("Defeated"); hurtAge = n.m_128451_("HurtAge");
        attackDelay = n.m_128451_("AttackDelay"); burst = n.m_128451_("Burst"); f_19804_.m_135381_(FLYING, n.m_128471_("JohnFlying")); syncEquipment();
    }

    /**
     * Same lookup as getOwner, so clients get null.
     */
    @Override public LivingEntity m_269323_() { return getOwner(); }
}
