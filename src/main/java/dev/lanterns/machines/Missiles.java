/*
 * Fires player-owned missiles and tracks them in ACTIVE, one set per owner id kept in launch
 * order. fire checks eligibility and willpower, locks a target with aim, then configures and
 * spawns a MissileEntity. Only after the spawn succeeds does it register the missile, charge COST
 * and dismiss the owner's bubble shield. MissileEntity calls removed when it leaves the world. The
 * event handlers discard missiles on the owner's death, logout, dimension change and server stop,
 * reject missiles loaded from disk, and limit what missile explosions affect.
 */
package dev.lanterns.machines;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class Missiles {
    /**
     * LOCK_RANGE is the number of one-block steps aim walks, and so the farthest distance at which
     * a target can be locked.
     */
    public static final int COST = 15, LOCK_RANGE = 64;
    private static final Map<UUID, Set<MissileEntity>> ACTIVE = new HashMap<>();
    private Missiles() { }
    /**
     * Both homing and impact tests use this check, so only live Mobs that pass the m_213877_ and
     * m_5833_ checks are ever chased or struck.
     */
    public static boolean targetable(Entity entity) { return entity instanceof Mob && entity.m_6084_() && !entity.m_213877_() && !entity.m_5833_(); }
    /**
     * Returns an immutable snapshot, so callers can iterate it while missiles are being removed.
     */
    public static List<MissileEntity> active(ServerPlayer owner) { Set<MissileEntity> missiles = ACTIVE.get(owner.m_20148_()); return missiles == null ? List.of() : List.copyOf(missiles); }
    // Returns the mob under the owner's crosshair within lock range, or null
    public static Mob aim(ServerPlayer owner) { Vec3 start = owner.m_146892_(), direction = owner.m_20154_(), end = start; for (int distance = 1; distance <= LOCK_RANGE; distance++) { Vec3 next = start.m_82549_(direction.m_82490_(distance)); if (!owner.m_9236_().m_46805_(BlockPos.m_274446_(next))) break; end = next; }
        // limit is the m_82557_ value to the wall hit, so a mob behind the first block on the look
        // ray is never locked.
        BlockHitResult wall = owner.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner)); double limit = start.m_82557_(wall.m_82450_());
        // The search box is the owner's box stretched along the whole look ray and inflated by 1;
        // the cast to Mob holds because targetable admits only Mobs.
        EntityHitResult hit = ProjectileUtil.m_37287_(owner, start, wall.m_82450_(), owner.m_20191_().m_82369_(end.m_82546_(start)).m_82400_(1), Missiles::targetable, limit); return hit == null ? null : (Mob) hit.m_82443_();
    }
    /**
     * aim may return null, in which case the missile keeps its launch heading and flies straight.
     */
    public static boolean fire(Entity actor) {
        if (!(actor instanceof ServerPlayer owner) || OathUltimate.blocked(owner) || !BubbleShields.eligible(owner)) return false;
        if (DrillMachines.energy(owner) < COST) { DrillMachines.message(owner, "Not enough willpower (" + COST + " required)"); return false; }
        Mob target = aim(owner); MissileEntity missile = LanternMachines.MISSILE.get().m_20615_(owner.m_284548_()); if (missile == null) return false; missile.configure(owner, target);
        // A missile whose launch point is invalid, or that cannot be added, is discarded before
        // anything is charged.
        if (!missile.validPosition(missile.m_20182_()) || !owner.m_284548_().m_7967_(missile)) { missile.m_146870_(); return false; }
        // Registration, the COST deduction and the shield dismissal happen only after a successful
        // spawn; the LinkedHashSet keeps missiles in launch order for active.
        ACTIVE.computeIfAbsent(owner.m_20148_(), id -> new LinkedHashSet<>()).add(missile); DrillMachines.energy(owner, DrillMachines.energy(owner) - COST); BubbleShields.dismiss(owner); owner.m_284548_().m_5594_(null, missile.m_20183_(), SoundEvents.f_11932_, SoundSource.PLAYERS, 0.65f, 1.2f); return true;
    }
    /**
     * Removing the set from ACTIVE first means that removed, called as each missile is discarded,
     * finds nothing and does not edit a set that is being iterated.
     */
    public static void dismiss(Entity owner) { Set<MissileEntity> missiles = ACTIVE.remove(owner.m_20148_()); if (missiles != null) for (MissileEntity missile : List.copyOf(missiles)) missile.m_146870_(); }
    /**
     * Dropping an emptied set keeps ACTIVE free of empty entries; a null ownerId simply finds no
     * set.
     */
    static void removed(MissileEntity missile) { Set<MissileEntity> missiles = ACTIVE.get(missile.ownerId()); if (missiles != null && missiles.remove(missile) && missiles.isEmpty()) ACTIVE.remove(missile.ownerId()); }
    /**
     * At LOWEST priority the cap applies after other handlers have changed the amount, so 20
     * becomes 12 while 5 stays 5.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void limitDamage(LivingHurtEvent event) { if (event.getSource().m_7640_() instanceof MissileEntity) event.setAmount(Math.min(event.getAmount(), MissileEntity.MAX_BLAST_DAMAGE)); }
    // Missile blasts spare players and the mod's own machines
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void blast(ExplosionEvent.Detonate event) { if (event.getExplosion().m_253049_() instanceof MissileEntity) event.getAffectedEntities().removeIf(entity -> entity instanceof Player || entity instanceof MissileEntity || entity instanceof DrillMachineEntity || entity instanceof BubbleShieldEntity); }
    /**
     * Fires for any living entity, but only discards missiles when that entity's id owns some.
     */
    @SubscribeEvent public static void death(LivingDeathEvent event) { dismiss(event.getEntity()); }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { dismiss(event.getEntity()); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { dismiss(event.getEntity()); }
    /**
     * Missiles save no data, so one loaded from disk is cancelled and discarded instead of
     * resuming without an owner.
     */
    @SubscribeEvent public static void load(EntityJoinLevelEvent event) { if (event.loadedFromDisk() && event.getEntity() instanceof MissileEntity) { event.setCanceled(true); event.getEntity().m_146870_(); } }
    /**
     * Both loops run over copies because each discard calls removed, which edits the sets and the
     * map.
     */
    @SubscribeEvent public static void stop(ServerStoppingEvent event) { for (Set<MissileEntity> missiles : List.copyOf(ACTIVE.values())) for (MissileEntity missile : List.copyOf(missiles)) missile.m_146870_(); ACTIVE.clear(); }
}
