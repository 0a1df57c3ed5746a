/*
 * Keeps at most one summoned mecha per player, stored in ACTIVE under the player's id. toggle
 * either dismisses the current mecha or searches near the crosshair for a spot, handing each
 * candidate to summonAt. summonAt spawns and registers the mecha, and charges SUMMON_COST
 * willpower only once the entity is in the world. The event handlers keep ACTIVE matched to the
 * world: damage the owner deals retargets the mecha, the owner's death, logout or dimension change
 * dismisses it, mechas loaded from disk are discarded, and server shutdown clears everything.
 */
package dev.lanterns.machines;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class Mechas {
    public static final int SUMMON_COST = 50, UPKEEP = 25, MAX_AGE = 2400;
    private static final Map<UUID, MechaEntity> ACTIVE = new HashMap<>();
    private Mechas() { }
    /**
     * An entry that fails the m_213877_ check reads as no mecha, though it stays in the map until
     * removed or dismiss clears it.
     */
    public static MechaEntity active(ServerPlayer owner) { MechaEntity m = ACTIVE.get(owner.m_20148_()); return m != null && !m.m_213877_() ? m : null; }
    public static boolean eligible(ServerPlayer p) { return RingNightVision.wearingRing(p) && BubbleShields.eligible(p) && !OathUltimate.blocked(p); }
    public static boolean enemy(ServerPlayer p, LivingEntity e) { return !(e instanceof MechaEntity) && !e.m_5833_() && OathBeamEntity.enemy(p, e); }
    /**
     * Acting while a mecha exists dismisses it, so the same input both summons and recalls; an
     * ineligible player gets no message, unlike one short of willpower.
     */
    public static void toggle(Entity actor) {
        if (!(actor instanceof ServerPlayer p)) return;
        if (active(p) != null) { dismiss(p); return; }
        if (!eligible(p)) return;
        if (DrillMachines.energy(p) < SUMMON_COST) { DrillMachines.message(p, "Mecha requires " + SUMMON_COST + " willpower"); return; }
        // Walk the look ray only through loaded chunks before ray-casting against blocks
        Vec3 start = p.m_146892_(), end = start; for (int i = 1; i <= 48; i++) { Vec3 next = start.m_82549_(p.m_20154_().m_82490_(i)); if (!p.m_9236_().m_46805_(BlockPos.m_274446_(next))) break; end = next; }
        BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // Without a block hit, the aim point falls back to 16 blocks ahead along the look
        // direction flattened to the horizontal, at the player's own height.
        Vec3 aim = hit.m_6662_() == HitResult.Type.BLOCK ? hit.m_82450_() : p.m_20182_().m_82549_(p.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(16));
        // Try the aimed column first, then the surrounding ones, scanning downward for a spawn spot
        for (int[] offset : new int[][]{{0, 0}, {4, 0}, {-4, 0}, {0, 4}, {0, -4}, {4, 4}, {-4, 4}, {4, -4}, {-4, -4}}) {
            // high sits 6 above the aim point and low 16 below, each clamped to the level's
            // bounds; with aim y 70 and no clamping that gives y 76 down to 54, so 23 heights in
            // each of 9 columns and up to 207 summonAt calls.
            int x = Mth.m_14107_(aim.f_82479_) + offset[0], z = Mth.m_14107_(aim.f_82481_) + offset[1]; int high = Math.min(p.m_9236_().m_151558_() - 13, Mth.m_14107_(aim.f_82480_) + 6), low = Math.max(p.m_9236_().m_141937_() + 1, Mth.m_14107_(aim.f_82480_) - 16);
            // A spot is taken only when its m_82557_ value from the player lies between 64 and
            // 4096 inclusive and summonAt succeeds, so the first valid height from the top wins.
            for (int y = high; y >= low; y--) { Vec3 pos = new Vec3(x + 0.5, y, z + 0.5); if (pos.m_82557_(p.m_20182_()) >= 64 && pos.m_82557_(p.m_20182_()) <= 4096 && summonAt(p, pos)) return; }
        }
        DrillMachines.message(p, "Mecha needs clear ground and 12 blocks of headroom");
    }
    /**
     * Repeats every check toggle makes because it is public and may be called directly; 4096 is
     * the same upper bound toggle uses.
     */
    public static boolean summonAt(ServerPlayer p, Vec3 pos) {
        if (active(p) != null || !eligible(p) || DrillMachines.energy(p) < SUMMON_COST || p.m_20182_().m_82557_(pos) > 4096) return false;
        MechaEntity m = LanternMachines.MECHA.get().m_20615_(p.m_284548_());
        if (m == null) return false; m.configure(p, pos);
        // A mecha that fails clearSpawn or cannot be added is discarded, so no half-made entity
        // remains.
        if (!m.clearSpawn() || !p.m_284548_().m_7967_(m)) { m.m_146870_(); return false; }
        // Registering and charging only after the add succeeds means a failed attempt costs
        // nothing.
        ACTIVE.put(p.m_20148_(), m); DrillMachines.energy(p, DrillMachines.energy(p) - SUMMON_COST); return true;
    }
    public static void dismiss(Entity p) { MechaEntity m = ACTIVE.remove(p.m_20148_()); if (m != null) m.dissolve(); }
    /**
     * The two-argument remove leaves the map alone when the owner's entry already points to a
     * different mecha.
     */
    static void removed(MechaEntity m) { if (m.owner() != null) ACTIVE.remove(m.owner().m_20148_(), m); }
    /**
     * Only positive damage a player deals to an entity that passes enemy() retargets that player's
     * mecha, so other mechas and entities failing m_5833_ are never commanded as targets.
     */
    @SubscribeEvent public static void damaged(LivingDamageEvent e) { if (e.getAmount() > 0f && e.getSource().m_7639_() instanceof ServerPlayer p) { MechaEntity m = active(p); if (m != null && enemy(p, e.getEntity())) m.commandTarget(e.getEntity()); } }
    /**
     * Fires for any living entity; dismiss does nothing unless that entity's id has a mecha.
     */
    @SubscribeEvent public static void death(LivingDeathEvent e) { dismiss(e.getEntity()); }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { dismiss(e.getEntity()); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { dismiss(e.getEntity()); }
    // Mechas are not kept across reloads
    @SubscribeEvent public static void load(EntityJoinLevelEvent e) { if (e.loadedFromDisk() && e.getEntity() instanceof MechaEntity) { e.setCanceled(true); e.getEntity().m_146870_(); } }
    /**
     * Iterating a snapshot keeps the loop valid if discarding a mecha calls back into removed.
     */
    @SubscribeEvent public static void stop(ServerStoppingEvent e) { for (MechaEntity m : List.copyOf(ACTIVE.values())) m.m_146870_(); ACTIVE.clear(); }
}
