/*
 * Gates entry to the DIMENSION level, builds its fixed structure once, runs the countdown that
 * leads to the imprisoned state, keeps a PrisonerEntity present and sends players back to a stored
 * home. travel checks unlocked, stores the home and builds before arrival; tick builds if needed,
 * imprisons, respawns the prisoner and pulls strays back inside. beginTransfer, transferTick,
 * imprison and build all read and write the one server-wide PrisonRecord. The block, explosion and
 * damage handlers use protectedAt or the dimension key to keep the area unchanged.
 */
package dev.lanterns.sinestro;

import dev.lanterns.sinestro.rescue.RescueSites;
import dev.lanterns.sinestro.story.Korugar;
import dev.lanterns.sinestro.story.SinestroStory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class Prison {
    public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("lanterns_boss:prison"));
    /**
     * Right-clicking exactly this position sends a player home through interact, and tick sends a
     * hint while a player stands within 5 blocks of it.
     */
    public static final BlockPos RETURN = new BlockPos(0, 129, 8);

    /**
     * Any one of three independent sources unlocks entry: the collection from m_19880_() contains
     * Sinestro_Defeated, SkillRecord reports the player's UUID as learned, or SinestroStory allows
     * it.
     */
    public static boolean unlocked(ServerPlayer player) {
        return player.m_19880_().contains("Sinestro_Defeated") || SkillRecord.get(player).learned(player.m_20148_())
                || SinestroStory.prisonUnlocked(player);
    }

    /**
     * && binds tighter than ||, so the coordinate bounds apply only to the lantern_oa:oa level,
     * where the inclusive box x -23..23, z -106..-58, y 178..206 is protected; every position in
     * DIMENSION is protected whatever its coordinates. Example: (0, 190, -80) on that level is
     * protected, (0, 170, -80) is not.
     */
    public static boolean protectedAt(Level level, BlockPos pos) {
        return Korugar.protectedAt(level, pos)
                || RescueSites.protectedAt(level, pos)
                || level.m_46472_() == DIMENSION
                || level.m_46472_().m_135782_().toString().equals("lantern_oa:oa")
                        && pos.m_123341_() >= -23 && pos.m_123341_() <= 23
                        && pos.m_123343_() >= -106 && pos.m_123343_() <= -58
                        && pos.m_123342_() >= 178 && pos.m_123342_() <= 206;
    }

    /**
     * Zeroing pendingTicks here cancels any running countdown, so transferTick cannot reach zero
     * and call imprison again.
     */
    public static void imprison(MinecraftServer server) {
        PrisonRecord record = PrisonRecord.get(server);
        record.imprisoned = true;
        record.pendingTicks = 0;
        record.m_77762_();
    }

    /**
     * Starts a 200-tick countdown only when nothing is imprisoned yet and no countdown runs, so
     * repeated calls during a countdown do not restart it.
     */
    public static void beginTransfer(MinecraftServer server) {
        PrisonRecord record = PrisonRecord.get(server);
        if (!record.imprisoned && record.pendingTicks == 0) {
            record.pendingTicks = 200;
            record.m_77762_();
        }
    }

    @SubscribeEvent
    public static void transferTick(TickEvent.ServerTickEvent event) {
        // Counts once per server tick, at the END phase only, so 200 pending ticks last 200 server
        // ticks.
        if (event.phase != TickEvent.Phase.END) return;
        PrisonRecord record = PrisonRecord.get(event.getServer());
        if (record.pendingTicks <= 0) return;
        // Pre-decrement: a value of 1 becomes 0 and imprison runs in that same tick.
        if (--record.pendingTicks == 0) imprison(event.getServer());
        record.m_77762_();
    }

    /**
     * Called on every player tick in the dimension, so the built flag makes repeat calls return at
     * once and the blocks are placed only once per save.
     */
    public static void build(ServerLevel level) {
        PrisonRecord record = PrisonRecord.get(level.m_7654_());
        if (record.built) return;
        // The floor at y 128 spans x -16..16 and z -18..26; positions where |x| or z is a multiple
        // of 8 get the first block, the rest the second. Java's % gives 0 for negative multiples
        // too, so z = -16 and z = -8 count.
        for (int x = -16; x <= 16; x++) {
            for (int z = -18; z <= 26; z++) {
                level.m_7731_(new BlockPos(x, 128, z), (Math.abs(x) % 8 == 0 || z % 8 == 0 ?
                        Blocks.f_152555_ : Blocks.f_50472_).m_49966_(), 2);
                // Only z up to 10 gets walls and roof; floor rows z 11..26 stay open, which is
                // where tick puts strays back.
                if (z <= 10) for (int y = 129; y <= 136; y++) {
                    boolean edge = Math.abs(x) == 16 || z == -18 || z == 10;
                    // y 136 is the roof across the whole walled area; walls rise at y 129..135
                    // only on the four edges.
                    if (y == 136 || edge) {
                        level.m_7731_(new BlockPos(x, y, z), y == 136 ? Blocks.f_50472_.m_49966_()
                                : Blocks.f_152498_.m_49966_(), 2);
                    }
                    // Checked only on the y = 129 pass so it runs once per column; it replaces the
                    // floor block at y 128 where x and z are both multiples of 8, such as (8, -8),
                    // and only in the walled part because z ≤ 10 here.
                    if (y == 129 && x % 8 == 0 && z % 8 == 0) {
                        level.m_7731_(new BlockPos(x, 128, z), Blocks.f_50386_.m_49966_(), 2);
                    }
                }
            }
        }
        // Doorway through the front wall
        for (int x = -2; x <= 2; x++) for (int y = 129; y <= 132; y++)
            level.m_7731_(new BlockPos(x, y, 10), Blocks.f_50016_.m_49966_(), 2);
        // Three cells side by side, x -12..-4, -4..4 and 4..12, each spanning z -16..-5 and
        // sharing walls at x = -4 and 4; the z = -5 face uses its own block and is the face talk
        // listens to. The center cell holds the prisoner at (0.5, 129, -10.5).
        for (int x = -12; x <= 12; x++) for (int y = 129; y <= 135; y++) for (int z = -16; z <= -5; z++) {
            if (x == -12 || x == -4 || x == 4 || x == 12 || z == -16 || z == -5) {
                level.m_7731_(new BlockPos(x, y, z), (z == -5 ? Blocks.f_50205_ :
                        Blocks.f_152555_).m_49966_(), 2);
            }
        }
        level.m_7731_(RETURN, Blocks.f_50729_.m_49966_(), 2);
        // Set only after every block is placed and saved with the record, so a later load skips
        // building.
        record.built = true;
        record.m_77762_();
    }

    public static void rememberHome(ServerPlayer player) {
        // Skipped inside DIMENSION so a stored home never points into the prison; otherwise the
        // player's previous home is replaced with the current level id and exact coordinates.
        if (player.m_9236_().m_46472_() == DIMENSION) return;
        CompoundTag home = new CompoundTag();
        home.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        home.m_128347_("X", player.m_20185_());
        home.m_128347_("Y", player.m_20186_());
        home.m_128347_("Z", player.m_20189_());
        PrisonRecord record = PrisonRecord.get(player.f_8924_);
        record.homes.put(player.m_20148_(), home);
        record.m_77762_();
    }

    @SubscribeEvent
    public static void travel(EntityTravelToDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Acts only on a player arriving in DIMENSION from another level.
        if (event.getDimension() == DIMENSION && player.m_9236_().m_46472_() != DIMENSION) {
            // Cancelling here keeps a locked player out before any home is stored or anything
            // built.
            if (!unlocked(player)) { event.setCanceled(true); Skills.message(player,
                    "Defeat Sinestro to unlock Spazkaban."); return; }
            // While the persistent SinestroLanding flag is set, the stored home is left as it was.
            if (!player.getPersistentData().m_128471_("SinestroLanding")) rememberHome(player);
            ServerLevel destination = player.f_8924_.m_129880_(DIMENSION);
            // When the server has no such level nothing is built here; tick builds once the player
            // is inside.
            if (destination != null) build(destination);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_46472_() != DIMENSION) return;
        build(player.m_284548_());
        PrisonRecord record = PrisonRecord.get(player.f_8924_);
        // Entering while unlocked imprisons at once unless a countdown from beginTransfer is still
        // running, in which case transferTick finishes it.
        if (unlocked(player) && !record.imprisoned && record.pendingTicks == 0) imprison(player.f_8924_);
        // Every 20 ticks while imprisoned, the prisoner is looked up by the UUID from
        // PrisonRecord; if this level has none, the new PrisonerEntity gets that same UUID so
        // later lookups find it and no second copy is spawned.
        if (player.f_19797_ % 20 == 0 && record.imprisoned
                && player.m_284548_().m_8791_(record.prisonerId) == null) {
            // Load the chunk holding the center cell before respawning the prisoner
            player.m_284548_().m_6325_(0, -1);
            PrisonerEntity prisoner = SinestroMod.PRISONER.get()
                    .m_20615_(player.m_284548_());
            prisoner.m_20084_(record.prisonerId);
            prisoner.m_6034_(0.5, 129, -10.5);
            player.m_284548_().m_7967_(prisoner);
        }
        // Anyone below y 120, above y 300 or more than 80 blocks out on x or z is put back on the
        // open floor past the doorway: the player at z 17.5 facing yaw 180, or a ridden vehicle at
        // z 20.5 with its motion zeroed; f_19789_ is then set to 0.
        if (player.m_20186_() < 120 || player.m_20186_() > 300
                || Math.abs(player.m_20185_()) > 80 || Math.abs(player.m_20189_()) > 80) {
            if (player.m_20159_()) {
                Entity vehicle = player.m_20201_();
                vehicle.m_6034_(0.5, 130, 20.5);
                vehicle.m_20334_(0, 0, 0);
            } else {
                player.m_8999_(player.m_284548_(), 0.5, 129, 17.5, 180, 0);
            }
            player.f_19789_ = 0;
        }
        if (player.f_19797_ % 100 == 0 && player.m_20183_().m_123314_(RETURN, 5)) {
            Skills.message(player, "Use the lodestone to return home. Visit Sinestro through the center cell.");
        }
    }

    @SubscribeEvent
    public static void interact(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_46472_() == DIMENSION && event.getPos().equals(RETURN)) {
            // Cancelling stops the block at RETURN from taking the click itself.
            event.setCanceled(true);
            returnHome(player);
        }
    }

    /**
     * Listens to the same event as interact but on a different spot, the z = -5 face of the center
     * cell with |x| < 4. It cancels for both hands but claims the story and speaks only for the
     * main hand, so one click does not act twice.
     */
    @SubscribeEvent
    public static void talk(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_46472_() != DIMENSION || event.getPos().m_123343_() != -5
                || Math.abs(event.getPos().m_123341_()) >= 4) return;
        event.setCanceled(true);
        if (event.getHand() == InteractionHand.MAIN_HAND) {
            SinestroStory.claim(player);
            player.m_213846_(Component.m_237113_(
                    "Sinestro: You have strength. You still lack the will to use it."));
        }
    }

    @SubscribeEvent
    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level && protectedAt(level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void place(BlockEvent.EntityPlaceEvent event) {
        // Every entity placement in DIMENSION is cancelled, not only placements inside protectedAt
        // areas.
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == DIMENSION) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void destroy(LivingDestroyBlockEvent event) {
        if (protectedAt(event.getEntity().m_9236_(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void explosion(ExplosionEvent.Detonate event) {
        // Protected blocks are dropped from the blast list while the explosion itself goes on;
        // inside DIMENSION no entity is affected either.
        event.getAffectedBlocks().removeIf(pos -> protectedAt(event.getLevel(), pos));
        if (event.getLevel().m_46472_() == DIMENSION) {
            event.getAffectedEntities().clear();
        }
    }

    @SubscribeEvent
    public static void damage(LivingAttackEvent event) {
        // Cancels every attack on any living entity in DIMENSION, players included.
        if (event.getEntity().m_9236_().m_46472_() == DIMENSION) {
            event.setCanceled(true);
        }
    }

    /**
     * Tries the stored home first, then searches near the spawn of the home level and then of the
     * level from m_129783_(); if no spot passes safeHome the player stays and is asked to clear
     * space.
     */
    public static void returnHome(ServerPlayer player) {
        CompoundTag home = PrisonRecord.get(player.f_8924_).homes.get(player.m_20148_());
        // This fallback is used when there is no home, the stored id yields no key, the server
        // lacks that level, or the level is DIMENSION itself.
        ServerLevel dest = player.f_8924_.m_129783_();
        if (home != null) {
            ResourceLocation key = ResourceLocation.m_135820_(home.m_128461_("Dimension"));
            if (key != null) {
                ServerLevel level = player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, key));
                if (level != null && level.m_46472_() != DIMENSION) dest = level;
            }
        }
        if (home != null) {
            Vec3 at = new Vec3(home.m_128459_("X"), home.m_128459_("Y"), home.m_128459_("Z"));
            if (safeHome(player, dest, at)) { returnTo(player, dest, at); return; }
        }
        // Each radius scans its full square, not only its ring, so inner spots are checked again:
        // up to 1 + 9 + 25 + ... + 289 = 969 positions per level.
        for (ServerLevel candidate : new ServerLevel[] { dest, player.f_8924_.m_129783_() }) {
            for (int radius = 0; radius <= 8; radius++)
                for (int dx = -radius; dx <= radius; dx++)
                    for (int dz = -radius; dz <= radius; dz++) {
                        BlockPos spawn = candidate.m_220360_().m_7918_(dx, 0, dz);
                        candidate.m_46745_(spawn);
                        // The candidate stands on the MOTION_BLOCKING_NO_LEAVES heightmap top,
                        // centred in the block.
                        int y = candidate.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
                        Vec3 at = new Vec3(spawn.m_123341_() + .5, y, spawn.m_123343_() + .5);
                        if (safeHome(player, candidate, at)) { returnTo(player, candidate, at); return; }
                    }
        }
        Skills.message(player, "Clear a safe space near your home world's spawn, then try again.");
    }

    private static void returnTo(ServerPlayer player, ServerLevel level, Vec3 at) {
        boolean korugar = level.m_46472_() == Korugar.DIMENSION;
        // Read before anything changes so a flag the player already had survives the cleanup in
        // the finally block, which also runs if the teleport throws.
        boolean previous = player.getPersistentData().m_128471_("KorugarLanding");
        // Flag the arrival on Korugar only for the duration of the teleport
        if (korugar) player.getPersistentData().m_128379_("KorugarLanding", true);
        try {
            player.m_8999_(level, at.f_82479_, at.f_82480_, at.f_82481_, player.m_146908_(), 0);
            player.f_19789_ = 0;
        } finally {
            if (korugar && !previous) player.getPersistentData().m_128473_("KorugarLanding");
        }
    }

    private static boolean safeHome(ServerPlayer player, ServerLevel level, Vec3 at) {
        // Rejects non-finite stored coordinates, feet at or below m_141937_(), and any y where y +
        // 2 reaches m_151558_(), leaving room for a two-block body.
        if (!Double.isFinite(at.f_82479_) || !Double.isFinite(at.f_82480_) || !Double.isFinite(at.f_82481_)
                || at.f_82480_ <= level.m_141937_() || at.f_82480_ + 2 >= level.m_151558_()) return false;
        BlockPos pos = BlockPos.m_274446_(at);
        if (!level.m_6857_().m_61937_(pos)) return false;
        level.m_46745_(pos);
        // The standing-pose box at the exact point must pass both level tests; the block below
        // must pass the upward face test and be none of three listed blocks, and the block at the
        // feet must not carry the tag.
        AABB body = player.m_6972_(Pose.STANDING).m_20393_(at);
        BlockPos below = pos.m_7495_();
        BlockState support = level.m_8055_(below);
        return level.m_45756_(player, body) && !level.m_46855_(body)
                && support.m_60783_(level, below, Direction.UP)
                && !support.m_60713_(Blocks.f_50450_) && !support.m_60713_(Blocks.f_50683_)
                && !support.m_60713_(Blocks.f_50128_) && !level.m_8055_(pos).m_204336_(BlockTags.f_13076_);
    }
}
