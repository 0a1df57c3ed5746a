/*
 * Runs the server-side event handlers for the Oa dimension. Per-player fear and vulnerability are
 * kept in two in-memory maps keyed by UUID; they are not saved, and they are wiped on death,
 * logout, dimension change, server stop, and whenever encounters are disabled. The boss encounter
 * is a stage machine stored in OaRecord that moves from DORMANT through INTRO and ACTIVE to
 * RETREAT, and suspend returns it to DORMANT. Player ticks decay vulnerability, enforce the
 * council chamber rules, and every 20 ticks pay rewards, start encounters and enlist participants,
 * while level ticks advance the intro and detect an abandoned fight. Other handlers shield the
 * protected Capital area and record a home to return to when a player travels to Oa.
 */
package dev.lanterns.oa;

import dev.lanterns.machines.BubbleShields;
import dev.lanterns.machines.DrillMachineEntity;
import dev.lanterns.machines.DrillMachines;
import dev.lanterns.machines.MechaEntity;
import dev.lanterns.machines.Mechas;
import dev.lanterns.machines.MissileEntity;
import dev.lanterns.machines.Missiles;
import dev.lanterns.machines.OathUltimate;
import dev.lanterns.machines.RingNightVision;
import dev.lanterns.machines.construct.ConstructPalette;
import dev.lanterns.sinestro.ConstructEntity;
import dev.lanterns.sinestro.SkillRecord;
import dev.lanterns.sinestro.Skills;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.threetag.palladium.entity.PalladiumDamageTypes;

public final class OaEvents {
    /**
     * Fear meter per player, kept between 0 and 100; fear is the only method that raises it.
     */
    private static final Map<UUID, Integer> FEAR = new HashMap<>();
    /**
     * Remaining vulnerability ticks per player; fear sets it to 100 and the player tick counts it
     * down by one.
     */
    private static final Map<UUID, Integer> VULNERABLE = new HashMap<>();

    /**
     * A combatant must pass three checks on the actor itself (m_6084_ true, m_5833_ false and, for
     * players, m_7500_ false) and must be a Player, a MechaEntity, or an entity whose registry
     * namespace is "john_stewart".
     */
    public static boolean enemy(LivingEntity actor) {
        return actor.m_6084_() && !actor.m_5833_() && (!(actor instanceof Player p) || !p.m_7500_())
                && (actor instanceof Player || actor instanceof MechaEntity
                || ForgeRegistries.ENTITY_TYPES.getKey(actor.m_6095_()).m_135827_().equals("john_stewart"));
    }

    /**
     * Adds amount to the meter, or wipes it when encounters are off. Only positive gains are
     * scaled for upgraded players, to 75% rounded up, so 10 becomes ceil(7.5) = 8 while -10 stays
     * -10.
     */
    public static void fear(ServerPlayer p, int amount) {
        if (!OaMod.encountersEnabled()) {
            clearFear(p);
            return;
        }
        int gain = amount > 0 && OaRecord.get(p.m_284548_()).upgraded.contains(p.m_20148_())
                ? (int) Math.ceil(amount * 0.75) : amount;
        // Clamped to 0..100; for example 95 + 8 = 103 becomes 100, which triggers vulnerability.
        int n = Math.max(0, Math.min(100, FEAR.getOrDefault(p.m_20148_(), 0) + gain));
        FEAR.put(p.m_20148_(), n);
        // The meter drops back to 50 after it fills, so the client is sent 50 with 100
        // vulnerability ticks, and the next fill needs only half the meter.
        if (n >= 100) {
            VULNERABLE.put(p.m_20148_(), 100);
            FEAR.put(p.m_20148_(), 50);
        }
        OaNetwork.fear(p, FEAR.getOrDefault(p.m_20148_(), 0), VULNERABLE.getOrDefault(p.m_20148_(), 0));
    }

    public static int fearValue(ServerPlayer p) {
        return FEAR.getOrDefault(p.m_20148_(), 0);
    }

    /**
     * Sends zeros so the client display resets as well as the server maps.
     */
    private static void clearFear(ServerPlayer p) {
        FEAR.remove(p.m_20148_());
        VULNERABLE.remove(p.m_20148_());
        OaNetwork.fear(p, 0, 0);
    }

    /**
     * True only in the Oa dimension and when Capital.protectedAt accepts the entity's block
     * position.
     */
    public static boolean councilProtected(Entity e) {
        return e.m_9236_().m_46472_() == OaMod.OA && Capital.protectedAt(e.m_20183_());
    }

    /**
     * A mecha is only attackable when it has no owner or its owner is outside the protected area,
     * and entities whose m_20202_ is a mecha are excluded.
     */
    public static boolean attackable(LivingEntity e) {
        return enemy(e) && !(e.m_20202_() instanceof MechaEntity) && !councilProtected(e)
                && (!(e instanceof MechaEntity m) || (m.owner() == null || !councilProtected(m.owner())));
    }



    /**
     * Takes two readings, calls m_6469_, then reads both again; the hit counts only if the call
     * returned true and at least one reading dropped, so an accepted hit that changes neither is
     * treated as rejected.
     */
    static boolean damageAccepted(LivingEntity target, DamageSource source, float amount) {
        float health = target.m_21223_(), absorption = target.m_6103_();
        return target.m_6469_(source, amount)
                && (target.m_21223_() < health || target.m_6103_() < absorption);
    }

    /**
     * Starts only from DORMANT or RETREAT, so a second trigger during INTRO or ACTIVE cannot
     * restart a fight; the participant set is reset to just the starting player.
     */
    public static void begin(ServerLevel l, ServerPlayer p) {
        if (!OaMod.encountersEnabled()) return;
        OaRecord r = OaRecord.get(l);
        if (r.stage != OaRecord.DORMANT && r.stage != OaRecord.RETREAT) return;
        r.stage = OaRecord.INTRO;
        r.introTicks = 0;
        r.participants.clear();
        r.participants.add(p.m_20148_());
        r.m_77762_();
    }

    @SubscribeEvent
    public static void player(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        // clearFear is called only when there is state to clear, so zeros are not sent on every
        // tick.
        if (!OaMod.encountersEnabled() && (FEAR.containsKey(p.m_20148_()) || VULNERABLE.containsKey(p.m_20148_())))
            clearFear(p);
        int v = VULNERABLE.getOrDefault(p.m_20148_(), 0);
        if (v > 0) {
            // Counts down from 100, and the client hears at 80, 60, 40, 20 and at 0, when the
            // entry is removed.
            int remaining = v - 1;
            if (remaining == 0) VULNERABLE.remove(p.m_20148_());
            else VULNERABLE.put(p.m_20148_(), remaining);
            if (remaining % 20 == 0)
                OaNetwork.fear(p, FEAR.getOrDefault(p.m_20148_(), 0), remaining);
        }
        boolean chamber = p.m_9236_().m_46472_() == OaMod.OA && Capital.insideChamber(p.m_20183_());
        /* Only ring wearers without an active Oath ultimate may enter the council chamber;
           anyone else is sent back out. Inside, machines, skills and flight are removed. */
        if (chamber && !p.m_19880_().contains("Oa_Council")) {
            if (RingNightVision.wearingRing(p) && OathUltimate.active(p) == null)
                p.m_20049_("Oa_Council");
            else {
                // Rejected players are sent to the fixed point (.5, 181, -56.5) in their current
                // level, and chamber is set to false so the code below treats them as outside.
                p.m_8999_(p.m_284548_(), .5, 181, -56.5, 0, 0);
                p.f_19789_ = 0;
                p.m_5661_(Component.m_237113_(
                        "Enter on foot with your Green Lantern ring, after Last Light ends."), true);
                chamber = false;
            }
        }
        // Removing the tag outside the chamber means every re-entry is checked again.
        if (!chamber) p.m_20137_("Oa_Council");
        else {
            // Every tick inside, all machines, skills and any Oath ultimate are stopped, and
            // f_35935_ is cleared, with m_6885_ called only when it was set.
            Mechas.dismiss(p); Missiles.dismiss(p); DrillMachines.dismiss(p); BubbleShields.dismiss(p); Skills.cancel(p);
            if (OathUltimate.active(p) != null) OathUltimate.cancel(p);
            if (p.m_150110_().f_35935_) { p.m_150110_().f_35935_ = false; p.m_6885_(); }
            // Keep players inside the chamber down on the floor.
            if (p.m_20186_() > 182) {
                int y = 181;
                BlockPos floor = new BlockPos(p.m_20183_().m_123341_(), y, p.m_20183_().m_123343_());
                if (!p.m_284548_().m_46859_(floor)) y++;
                p.m_8999_(p.m_284548_(), p.m_20185_(), y, p.m_20189_(), p.m_146908_(), p.m_146909_());
            }
            p.f_19789_ = 0;
        }
        // Everything below runs only when f_19797_ is a multiple of 20.
        if (p.f_19797_ % 20 != 0) return;
        if (p.m_20202_() instanceof MechaEntity) Skills.cancel(p);
        claimReward(p);
        if (p.m_9236_().m_46472_() != OaMod.OA) return;
        OaRecord r = OaRecord.get(p.m_284548_());
        // Set.add returns true only the first time, so the record is marked changed only once per
        // new victor.
        if ((SkillRecord.get(p).learned(p.m_20148_()) || p.m_19880_().contains("Sinestro_Defeated")) && r.sinestroVictors.add(p.m_20148_()))
            r.m_77762_();
        // Starting needs encounters on, a ready capital, DORMANT stage, a victor within 64 blocks
        // of the battery (squared distance under 4096) and OaMod.artApproved.
        if (OaMod.encountersEnabled() && r.capitalReady && r.stage == OaRecord.DORMANT && r.sinestroVictors.contains(p.m_20148_())
                && p.m_20182_().m_82557_(Vec3.m_82512_(Capital.BATTERY)) < 64 * 64
                && OaMod.artApproved()) begin(p.m_284548_(), p);
        // During ACTIVE, any qualifying enemy within 192 blocks joins the participants, and the
        // record changes only on a new entry.
        if (r.stage == OaRecord.ACTIVE && p.m_20182_().m_82557_(Vec3.m_82512_(Capital.BATTERY)) < 192 * 192
                && enemy(p) && r.participants.add(p.m_20148_())) r.m_77762_();
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.level instanceof ServerLevel l)
                || l.m_46472_() != OaMod.OA || l.m_7654_().m_6846_().m_11314_().isEmpty()) return;
        OaRecord r = OaRecord.get(l);
        if (!l.m_6907_().isEmpty()) Capital.tick(l, r);
        // While encounters are off, suspend forces any running fight back to DORMANT on every
        // tick.
        if (!OaMod.encountersEnabled()) { suspend(l, r); return; }
        if (!r.capitalReady) return;
        // The intro lasts 100 ticks, with a message at ticks 20, 40, 60, 80 and 100. At 100 the
        // battery ruptures and the boss spawns at (0, 182, 20), and since the stage becomes ACTIVE
        // here, the ACTIVE block runs in the same tick.
        if (r.stage == OaRecord.INTRO) {
            r.introTicks++;
            if (r.introTicks % 20 == 0)
                for (ServerPlayer p : l.m_6907_()) p.m_5661_(Component.m_237113_(
                        "The Central Battery fractures. Something is breaking free..."), true);
            if (r.introTicks == 100) {
                Capital.rupture(l);
                ParallaxEntity boss = OaMod.BOSS.get().m_20615_(l);
                boss.m_6034_(0, 182, 20);
                l.m_7967_(boss);
                r.boss = boss.m_20148_();
                r.stage = OaRecord.ACTIVE;
            }
            r.m_77762_();
        }
        if (r.stage == OaRecord.ACTIVE) {
            // Any enemy player within 224 blocks resets the counter, and 200 ticks in a row with
            // none sends the fight to RETREAT.
            boolean present = l.m_6907_().stream().anyMatch(p -> enemy(p)
                    && p.m_20182_().m_82557_(Vec3.m_82512_(Capital.BATTERY)) < 224 * 224);
            r.emptyTicks = present ? 0 : r.emptyTicks + 1;
            if (r.emptyTicks >= 200) {
                // The stage changes even if the UUID lookup finds no ParallaxEntity, and every
                // FearSpawn near the battery is removed.
                if (r.boss != null) if (l.m_8791_(r.boss) instanceof ParallaxEntity b) b.retreat();
                r.stage = OaRecord.RETREAT; r.emptyTicks = 0; clearGoons(l); r.m_77762_();
            }
        }
    }

    /**
     * Does nothing when already DORMANT, so the per-tick call from tick only marks the record
     * once; the boss UUID is forgotten but m_146870_ is not called on the boss.
     */
    public static void suspend(ServerLevel l, OaRecord r) {
        if (r.stage == OaRecord.INTRO || r.stage == OaRecord.ACTIVE || r.stage == OaRecord.RETREAT) {
            r.stage = OaRecord.DORMANT;
            r.boss = null;
            r.introTicks = 0;
            r.emptyTicks = 0;
            r.participants.clear();
            r.m_77762_();
        }
    }

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent e) {
        if (!e.getLevel().f_46443_ && !OaMod.encountersEnabled()
                && (e.getEntity() instanceof ParallaxEntity || e.getEntity() instanceof FearSpawn))
            e.setCanceled(true);
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        // Sends zeros to a player logging in while encounters are off.
        if (e.getEntity() instanceof ServerPlayer p && !OaMod.encountersEnabled()) clearFear(p);
    }

    /**
     * A reward is paid at most once, because remove returns true only while the UUID is pending.
     * Non-upgraded players get an essence item, which goes through m_36176_ when m_36356_ returns
     * false.
     */
    public static void claimReward(ServerPlayer p) {
        OaRecord r = OaRecord.get(p.m_284548_());
        if (!r.pendingRewards.remove(p.m_20148_())) return;
        p.m_6756_(3000);
        if (!r.upgraded.contains(p.m_20148_())) {
            ItemStack stack = new ItemStack(OaMod.ESSENCE.get());
            if (!p.m_36356_(stack)) p.m_36176_(stack, false);
        }
        clearFear(p);
        r.m_77762_();
    }

    /**
     * Calls m_146870_ on every FearSpawn inside the battery box grown by 280 blocks on each side.
     */
    public static void clearGoons(ServerLevel l) { for (FearSpawn c : l.m_45976_(FearSpawn.class, new AABB(Capital.BATTERY).m_82400_(280))) c.m_146870_(); }

    @SubscribeEvent
    public static void travel(EntityTravelToDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p && e.getDimension() == OaMod.OA && p.m_9236_().m_46472_() != OaMod.OA) {
            CompoundTag home = new CompoundTag();
            home.m_128359_("Dimension", p.m_9236_().m_46472_().m_135782_().toString());
            home.m_128347_("X", p.m_20185_());
            home.m_128347_("Y", p.m_20186_());
            home.m_128347_("Z", p.m_20189_());
            OaRecord r = OaRecord.get(p.m_284548_());
            r.homes.put(p.m_20148_(), home);
            r.m_77762_();
        }
    }

    @SubscribeEvent
    public static void arrived(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            FEAR.remove(p.m_20148_()); VULNERABLE.remove(p.m_20148_()); OaNetwork.fear(p, 0, 0);
            if (p.m_9236_().m_46472_() == OaMod.OA) {
                ServerLevel l = p.m_284548_();
                for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
                    BlockPos at = new BlockPos(x, 180, 164 + z);
                    if (l.m_46859_(at)) l.m_7731_(at, Blocks.f_50472_.m_49966_(), 2);
                }
                p.m_8999_(l, .5, 182, 164.5, 180, 0);
                p.f_19789_ = 0;
            }
        }
    }

    record Home(ServerLevel level, Vec3 position) {}

    public static void returnHome(ServerPlayer p) {
        // When no destination is found, the player stays put and gets a message.
        Home home = homeDestination(p, OaRecord.get(p.m_284548_()).homes.get(p.m_20148_()));
        if (home == null) {
            p.m_5661_(Component.m_237113_(
                    "No safe return location is available. Clear space near your home world's spawn and try again."), true);
            return;
        }
        Vec3 at = home.position();
        p.m_8999_(home.level(), at.f_82479_, at.f_82480_, at.f_82481_, p.m_146908_(), p.m_146909_());
        p.f_19789_ = 0;
    }

    /**
     * Tries, in order: the saved position, which needs a resolvable non-Oa dimension, all three
     * coordinates stored as numeric tags (type 99 matches any numeric tag) and a safeHome pass.
     * Next comes a safe spot near the spawn of that dimension, or of m_129783_ when there is none
     * or it is Oa, and last the m_129783_ spawn. The result is null when all of these fail.
     */
    static Home homeDestination(ServerPlayer p, CompoundTag saved) {
        ServerLevel dest = null;
        if (saved != null) {
            // m_135820_ gives null for a malformed id, and an unknown dimension leaves dest null;
            // both cases fall back below.
            ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("Dimension"));
            if (id != null) dest = p.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        }
        if (dest != null && dest.m_46472_() != OaMod.OA && saved.m_128425_("X", 99)
                && saved.m_128425_("Y", 99) && saved.m_128425_("Z", 99)) {
            Vec3 at = new Vec3(saved.m_128459_("X"), saved.m_128459_("Y"), saved.m_128459_("Z"));
            if (safeHome(p, dest, at)) return new Home(dest, at);
        }
        if (dest == null || dest.m_46472_() == OaMod.OA) dest = p.f_8924_.m_129783_();
        Vec3 at = safeSpawn(p, dest);
        if (at != null) return new Home(dest, at);
        // Avoids searching the same level twice when the first attempt was already m_129783_.
        if (dest != p.f_8924_.m_129783_()) {
            dest = p.f_8924_.m_129783_();
            at = safeSpawn(p, dest);
            if (at != null) return new Home(dest, at);
        }
        return null;
    }

    /**
     * Searches square rings of radius 0 to 8 around m_220360_, nearest first. The Chebyshev check
     * visits only the perimeter cells of each ring, so each of the 17 by 17 = 289 columns is tried
     * once: 1 at radius 0, 8 at radius 1, 64 at radius 8.
     */
    private static Vec3 safeSpawn(ServerPlayer p, ServerLevel level) {
        BlockPos spawn = level.m_220360_();
        for (int radius = 0; radius <= 8; radius++) for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++) {
                if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                int x = spawn.m_123341_() + dx, z = spawn.m_123343_() + dz;
                // Columns outside the world border are skipped before their chunk is loaded.
                if (!level.m_6857_().m_61937_(new BlockPos(x, spawn.m_123342_(), z))) continue;
                // The arithmetic shift floors negative values too: x = -1 gives chunk -1, and x =
                // 17 gives chunk 1.
                level.m_6325_(x >> 4, z >> 4);
                int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Each column tries the spawn height, one block higher, and the heightmap surface,
                // in that order.
                for (int y : new int[] { spawn.m_123342_(), spawn.m_123342_() + 1, surface }) {
                    Vec3 at = new Vec3(x + .5, y, z + .5);
                    if (safeHome(p, level, at)) return at;
                }
            }
        return null;
    }

    /** Whether a standing player fits at the position, inside the world border, on a sturdy floor,
     * with no fluid or harmful blocks in or just below the body. */
    static boolean safeHome(ServerPlayer p, ServerLevel level, Vec3 at) {
        // Rejects NaN or infinite coordinates, which could come from saved data.
        if (!Double.isFinite(at.f_82479_) || !Double.isFinite(at.f_82480_) || !Double.isFinite(at.f_82481_)) return false;
        AABB box = p.m_6972_(Pose.STANDING).m_20393_(at);
        // The standing box must lie strictly between the m_141937_ and m_151558_ heights and fully
        // within the border.
        if (box.f_82289_ <= level.m_141937_() || box.f_82292_ >= level.m_151558_()
                || !level.m_6857_().m_61935_(box)) return false;
        // Loads every chunk the box touches before the collision and block checks read it.
        for (int x = (int) Math.floor(box.f_82288_) >> 4; x <= (int) Math.floor(box.f_82291_) >> 4; x++)
            for (int z = (int) Math.floor(box.f_82290_) >> 4; z <= (int) Math.floor(box.f_82293_) >> 4; z++)
                level.m_6325_(x, z);
        if (!level.m_45756_(p, box) || level.m_46855_(box)) return false;
        BlockPos below = BlockPos.m_274446_(at).m_7495_();
        // The block directly under the feet must report a sturdy upward face.
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) return false;
        // The scan starts one block below the feet and rejects any fluid, anything tagged
        // f_13076_, or any of the six listed blocks.
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_ - 1, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60819_().m_76178_()
                    || state.m_204336_(BlockTags.f_13076_)
                    || state.m_60713_(Blocks.f_50450_) || state.m_60713_(Blocks.f_50128_)
                    || state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_)
                    || state.m_60713_(Blocks.f_152499_) || state.m_60713_(Blocks.f_50685_)) return false;
        }
        return true;
    }

    /** Cancels attacks on, or coming from, entities inside the protected Capital area on Oa. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectedDamage(LivingAttackEvent e) {
        // Runs at HIGHEST priority so it cancels before other listeners. Since && binds tighter
        // than ||, a null m_7639_ only skips the attacker check, and only the target's dimension
        // is tested.
        if (e.getEntity().m_9236_().m_46472_() == OaMod.OA
                && (Capital.protectedAt(e.getEntity().m_20183_()) || e.getSource().m_7639_() != null
                && Capital.protectedAt(e.getSource().m_7639_().m_20183_()))) e.setCanceled(true);
    }

    /** Vulnerable players take more damage; constructs of upgraded ring wearers deal more. */
    @SubscribeEvent
    public static void damage(LivingHurtEvent e) {
        // The two boosts multiply: 8 damage to a vulnerable player from an upgraded owner's
        // construct becomes 8 × 1.25 = 10, then 10 × 1.1 = 11.
        LivingEntity target = e.getEntity();
        if (target instanceof ServerPlayer p && VULNERABLE.getOrDefault(p.m_20148_(), 0) > 0)
            e.setAmount(e.getAmount() * 1.25f);
        Entity source = e.getSource().m_7639_();
        // Mecha damage is credited to the mecha's owner, and player damage to the player.
        ServerPlayer owner = source instanceof MechaEntity m ? m.owner()
                : source instanceof ServerPlayer p ? p : null;
        Entity direct = e.getSource().m_7640_();
        boolean construct = source instanceof MechaEntity || direct instanceof ConstructEntity
                || direct instanceof DrillMachineEntity || direct instanceof MissileEntity
                || direct instanceof Projectile && direct.getPersistentData().m_128471_("OaConstruct");
        // For ring wearers, energy beams count as constructs, and so does f_268464_ damage when
        // m_41619_ holds for the main item and the owner carries one of the five construct tags.
        if (owner != null && RingNightVision.wearingRing(owner)) {
            if (e.getSource().m_276093_(PalladiumDamageTypes.ENERGY_BEAM)) construct = true;
            if (e.getSource().m_276093_(DamageTypes.f_268464_) && owner.m_21205_().m_41619_()
                    && owner.m_19880_().stream().anyMatch(t -> Set.of("Lanterns_BatConstruct", "Lanterns_FistConstruct",
                    "Lanterns_GauntletConstruct", "Lanterns_BoxingGloveConstruct", "Lanterns_ShieldSwordConstruct")
                    .contains(t))) construct = true;
        }
        if (owner != null && construct && OaRecord.get(owner.m_284548_()).upgraded.contains(owner.m_20148_()))
            e.setAmount(e.getAmount() * 1.1f);
    }

    /**
     * Block breaking inside the protected area on Oa is cancelled.
     */
    @SubscribeEvent public static void block(BlockEvent.BreakEvent e) { if (e.getLevel() instanceof ServerLevel l && l.m_46472_() == OaMod.OA && Capital.protectedAt(e.getPos())) e.setCanceled(true); }
    /**
     * Placement is cancelled only for blocks that ConstructPalette.temporary marks, so other
     * placements in the protected area still go through.
     */
    @SubscribeEvent public static void constructPlacement(BlockEvent.EntityPlaceEvent e) { if (e.getLevel() instanceof ServerLevel l && l.m_46472_() == OaMod.OA && Capital.protectedAt(e.getPos()) && ConstructPalette.temporary(e.getPlacedBlock())) e.setCanceled(true); }
    /**
     * Entities cannot destroy blocks inside the protected area on Oa.
     */
    @SubscribeEvent public static void destroyed(LivingDestroyBlockEvent e) { if (e.getEntity().m_9236_().m_46472_() == OaMod.OA && Capital.protectedAt(e.getPos())) e.setCanceled(true); }
    /**
     * The explosion still goes off, but protected blocks and council-protected entities are
     * dropped from what it affects.
     */
    @SubscribeEvent public static void explosion(ExplosionEvent.Detonate e) { if (e.getLevel().m_46472_() == OaMod.OA) { e.getAffectedBlocks().removeIf(Capital::protectedAt); e.getAffectedEntities().removeIf(OaEvents::councilProtected); } }
    /**
     * Death resets the meter and updates the client.
     */
    @SubscribeEvent public static void death(LivingDeathEvent e) { if (e.getEntity() instanceof ServerPlayer p) { FEAR.remove(p.m_20148_()); VULNERABLE.remove(p.m_20148_()); OaNetwork.fear(p, 0, 0); } }
    /**
     * Logout drops both entries without sending anything, since the player is leaving.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { FEAR.remove(e.getEntity().m_20148_()); VULNERABLE.remove(e.getEntity().m_20148_()); }
    /**
     * Clears all fear state at server stop.
     */
    @SubscribeEvent public static void stop(ServerStoppingEvent e) { FEAR.clear(); VULNERABLE.clear(); }
}
