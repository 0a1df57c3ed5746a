/*
 * Builds a stone arena, a descending stair ramp and a landing platform in the Korugar dimension,
 * once per server, and stores their heights in the shared StoryRecord. The rest of the code reads
 * those heights to protect the structures, to detect players in the arena, to start the boss fight
 * and to send players home. arenaY, approachZ and landingY only hold meaning once the built flag
 * is set, so arrival and tickPlayer call build first, and protectedAt returns false until the flag
 * is set. Event handlers block travel for players who have not unlocked the story, save each
 * player's origin before entry, and turn a right-click on the return pad into returnHome.
 */
package dev.lanterns.sinestro.story;

import dev.lanterns.sinestro.Prison;
import dev.lanterns.sinestro.SinestroEntity;
import dev.lanterns.sinestro.SinestroMod;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class Korugar {
    public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("lanterns_boss", "korugar"));
    /**
     * Columns are tested with x*x + z*z against 36², which is 1296, so the bowl is a filled disc
     * rather than a square.
     */
    public static final int ARENA_RADIUS = 36;
    public static final int LANDING_Z = 320;
    private Korugar(){}

    /**
     * The first pass only finds the highest surface in the disc. The second pass fills each column
     * up to that height, so the floor is level even over uneven terrain.
     */
    public static void build(ServerLevel world) {
        StoryRecord record = StoryRecord.get(world.m_7654_());
        if (record.built) return;
        // The starting value of 68 keeps the floor at 69 or higher even when the terrain is low.
        int surface = 68;
        for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++)
            for (int z = -ARENA_RADIUS; z <= ARENA_RADIUS; z++)
                if (x*x + z*z <= ARENA_RADIUS*ARENA_RADIUS) {
                    world.m_46745_(new BlockPos(x, 0, z));
                    surface = Math.max(surface, world.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z));
                }
        // The floor sits one block above the tallest column but at least 24 below the height
        // limit; a tallest surface of 90 gives an arenaY of 91.
        record.arenaY = Math.min(world.m_151558_() - 24, surface + 1);
        for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++)
            for (int z = -ARENA_RADIUS; z <= ARENA_RADIUS; z++) {
                int distanceSq = x*x + z*z;
                if (distanceSq > ARENA_RADIUS*ARENA_RADIUS) continue;
                int ground = world.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
                // Filling stops at 48 below the floor, so a column over a deep valley becomes a
                // pillar of at most 49 blocks instead of reaching the bottom.
                for (int y = Math.max(ground - 1, record.arenaY - 48); y <= record.arenaY; y++) {
                    // On the top layer, the inner disc of radius 33 gets one block. The outer band
                    // and a three-wide cross along both axes get another.
                    Block block = y == record.arenaY ? (distanceSq <= (ARENA_RADIUS - 3) * (ARENA_RADIUS - 3)
                            && Math.abs(x) > 1 && Math.abs(z) > 1 ? Blocks.f_152597_ : Blocks.f_50735_)
                            : Blocks.f_50730_;
                    if (y == record.arenaY - 2) block = Blocks.f_50752_;
                    // Squared distances 961 to 1024 are 31² to 32², which draws a ring about 31 to
                    // 32 blocks out on the floor.
                    if (y == record.arenaY && distanceSq >= 961 && distanceSq <= 1024) block = Blocks.f_50503_;
                    // These four points lie where the axes cross radius 32, inside that ring.
                    if (y == record.arenaY && (x == 0 && Math.abs(z) == 32 ||
                            z == 0 && Math.abs(x) == 32)) block = Blocks.f_50386_;
                    world.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 2);
                }
                for (int y = record.arenaY + 1; y <= record.arenaY + 14; y++)
                    world.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
            }
        // At ±28 on both axes the squared distance is 1568, more than 1296, so the posts stand
        // outside the disc that protectedAt guards.
        for (int[] post : new int[][]{{-28, -28}, {28, -28}, {-28, 28}, {28, 28}})
            for (int y = 0; y < 10; y++)
                world.m_7731_(new BlockPos(post[0], record.arenaY + y, post[1]),
                        (y == 9 ? Blocks.f_50386_ : Blocks.f_50138_).m_49966_(), 2);
        // stair ramp descending from the arena edge towards the landing
        for (int z = ARENA_RADIUS; z < 304; z++) {
            // The ramp drops one block for each step south from the arena edge; at z = 50 its step
            // sits at arenaY - 14.
            int y = record.arenaY - (z - ARENA_RADIUS);
            // Stopping four above the minimum height keeps the three support layers under each
            // step inside the world.
            if (y <= world.m_141937_() + 4) break;
            world.m_46745_(new BlockPos(0, y, z));
            int ground = world.m_6924_(Heightmap.Types.WORLD_SURFACE, 0, z) - 1;
            for (int x = -3; x <= 3; x++) {
                for (int down = 1; down <= 3; down++)
                    world.m_7731_(new BlockPos(x, y - down, z), Blocks.f_50730_.m_49966_(), 2);
                world.m_7731_(new BlockPos(x, y, z), Blocks.f_50739_
                        .m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH), 2);
                for (int up = 1; up <= 4; up++)
                    world.m_7731_(new BlockPos(x, y + up, z), Blocks.f_50016_.m_49966_(), 2);
            }
            // approachZ becomes the last row built, and protectedAt uses it as the ramp's far end.
            record.approachZ = z;
            // The first row is exempt so the ramp never ends at the arena edge. The loop bound of
            // 304 keeps it short of the platform, which starts at z = 312.
            if (z > ARENA_RADIUS && y <= ground) break; // the ramp has met natural ground
        }
        world.m_46745_(new BlockPos(0, 0, LANDING_Z));
        // The platform sits two above the surface, never below 68 + 2, and at least 16 below the
        // height limit.
        record.landingY = Math.min(world.m_151558_() - 16,
                Math.max(68, world.m_6924_(Heightmap.Types.WORLD_SURFACE, 0, LANDING_Z)) + 2);
        for (int x = -8; x <= 8; x++)
            for (int z = LANDING_Z - 8; z <= LANDING_Z + 8; z++) {
                // Each column gets four layers: a special layer two below the top, a border block
                // on the edge of the 17×17 square, and plain blocks elsewhere.
                for (int y = record.landingY - 3; y <= record.landingY; y++)
                    world.m_7731_(new BlockPos(x, y, z), (y == record.landingY - 2 ? Blocks.f_50752_
                            : y == record.landingY && (Math.abs(x) == 8 || Math.abs(z - LANDING_Z) == 8)
                            ? Blocks.f_50503_ : Blocks.f_50735_).m_49966_(), 2);
                for (int y = record.landingY + 1; y <= record.landingY + 12; y++)
                    world.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
            }
        // The pad sits one above the platform, five blocks south of its centre, inside the cleared
        // space.
        world.m_7731_(returnPad(record), Blocks.f_50729_.m_49966_(), 2);
        for (int x : new int[]{-6, 6}) for (int z : new int[]{LANDING_Z - 6, LANDING_Z + 6})
            world.m_7731_(new BlockPos(x, record.landingY, z), Blocks.f_50386_.m_49966_(), 2);
        // built is set only after every block is placed, so any later call returns at once.
        record.built = true;
        record.m_77762_();
    }

    public static BlockPos returnPad(StoryRecord r) { return new BlockPos(0, r.landingY + 1, LANDING_Z + 5); }
    /**
     * Building first makes sure landingY is set; the player arrives three above the platform,
     * centred on the block.
     */
    public static Vec3 arrival(ServerLevel world) { build(world);
        return new Vec3(0.5, StoryRecord.get(world.m_7654_()).landingY + 3, LANDING_Z + 0.5); }

    public static boolean protectedAt(Level level, BlockPos pos) {
        if (level.m_46472_() != DIMENSION || !(level instanceof ServerLevel world)) return false;
        StoryRecord r = StoryRecord.get(world.m_7654_());
        if (!r.built) return false;
        // Uses the same slope as the ramp loop, so rampY is the step height for this row.
        int rampY = r.arenaY - (pos.m_123343_() - ARENA_RADIUS);
        // Long arithmetic keeps the squares from overflowing for coordinates far from the origin.
        // The bowl covers the floor and three layers below it.
        boolean bowl = pos.m_123341_() * (long) pos.m_123341_() + pos.m_123343_() * (long) pos.m_123343_() <= ARENA_RADIUS * (long) ARENA_RADIUS
                && pos.m_123342_() >= r.arenaY - 3 && pos.m_123342_() <= r.arenaY;
        // The ramp covers only rows from 36 to approachZ, the step itself and the three supports
        // under it.
        boolean ramp = Math.abs(pos.m_123341_()) <= 3 && pos.m_123343_() >= ARENA_RADIUS &&
                pos.m_123343_() <= r.approachZ && pos.m_123342_() >= rampY - 3 && pos.m_123342_() <= rampY;
        // The landing covers its four layers plus the pad layer one above.
        boolean landing = Math.abs(pos.m_123341_()) <= 8 && Math.abs(pos.m_123343_() - LANDING_Z) <= 8 &&
                pos.m_123342_() >= r.landingY - 3 && pos.m_123342_() <= r.landingY + 1;
        return bowl || ramp || landing;
    }

    /**
     * A player counts as in the arena when inside the disc horizontally and within 40 blocks of
     * the floor height.
     */
    public static boolean inArena(ServerPlayer player) {
        if (player.m_9236_().m_46472_() != DIMENSION) return false;
        StoryRecord r = StoryRecord.get(player.f_8924_);
        return player.m_20185_() * player.m_20185_() + player.m_20189_() * player.m_20189_() <= ARENA_RADIUS * ARENA_RADIUS &&
                Math.abs(player.m_20186_() - r.arenaY) < 40.0;
    }

    public static SinestroEntity begin(ServerPlayer player) {
        StoryRecord r = StoryRecord.get(player.f_8924_);
        if (!SinestroStory.unlocked(player) || r.captured || player.m_7500_() || player.m_5833_() ||
                !inArena(player)) return null;
        if (r.activeBoss != null && !r.activeBoss.m_213877_()) return r.activeBoss;
        ServerLevel world = player.m_284548_();
        SinestroEntity boss = SinestroMod.BOSS.get().m_20615_(world);
        if (boss == null) return null;
        // The id from the first spawn is kept and given to every later spawn of the boss.
        if (r.bossId == null) r.bossId = boss.m_20148_();
        // An empty saved tag means a fresh boss at the arena centre; otherwise the saved tag is
        // loaded into the new entity.
        if (r.boss.m_128456_()) { boss.m_6034_(0.5, r.arenaY + 1, 0.5); boss.m_21153_(boss.m_21233_()); }
        else boss.m_20258_(r.boss.m_6426_());
        boss.m_20084_(r.bossId); boss.storyEncounter(true); world.m_46745_(boss.m_20183_());
        // If adding the entity fails, nothing is recorded and null is returned.
        if (!world.m_7967_(boss)) return null;
        r.activeBoss = boss; SinestroStory.track(boss); r.m_77762_(); return boss;
    }

    /**
     * Runs build on every call, which returns early once the built flag is set. Players who have
     * not unlocked the story are sent home at once.
     */
    public static void tickPlayer(ServerPlayer player) {
        StoryRecord r = StoryRecord.get(player.f_8924_);
        build(player.m_284548_());
        if (!SinestroStory.unlocked(player)) { returnHome(player); return; }
        if (inArena(player)) begin(player);
        // Every 100 ticks, a player within 20 blocks of the landing (20² = 400) sees the hint.
        if (player.f_19797_ % 100 == 0 && player.m_20238_(new Vec3(0.5, r.landingY + 1, LANDING_Z + 0.5)) < 400)
            player.m_5661_(Component.m_237113_(
                    "Use the lodestone to return home. Sinestro's arena lies 320 blocks north (X 0, Z 0)."), true);
    }

    public static void rememberHome(ServerPlayer player) {
        // Skipping this inside Korugar means the saved home never points back into this dimension.
        if (player.m_9236_().m_46472_() == DIMENSION) return;
        StoryRecord r = StoryRecord.get(player.f_8924_);
        CompoundTag home = new CompoundTag();
        home.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        home.m_128347_("X", player.m_20185_()); home.m_128347_("Y", player.m_20186_()); home.m_128347_("Z", player.m_20189_());
        SinestroStory.progress(player).home = home;
        r.m_77762_();
    }

    public static void returnHome(ServerPlayer player) {
        CompoundTag home = SinestroStory.progress(player).home;
        ServerLevel destination = player.f_8924_.m_129783_();
        // The Overworld stays the destination unless the saved name gives a loaded level other
        // than Korugar.
        ResourceLocation dimension = ResourceLocation.m_135820_(home.m_128461_("Dimension"));
        if (dimension != null) {
            ServerLevel candidate = player.f_8924_.m_129880_(
                    ResourceKey.m_135785_(Registries.f_256858_, dimension));
            if (candidate != null && candidate.m_46472_() != DIMENSION) destination = candidate;
        }
        Vec3 at = new Vec3(home.m_128459_("X"), home.m_128459_("Y"), home.m_128459_("Z"));
        // An empty home tag skips the saved spot, even though its missing coordinates would read
        // as zero.
        if (!home.m_128456_() && safe(player, destination, at)) {
            returnTo(player, destination, at);
            return;
        }
        // fall back to the nearest safe column around the Overworld spawn
        destination = player.f_8924_.m_129783_();
        // Each radius scans its full square, so inner cells are checked again. The first safe
        // column within 16 blocks of spawn wins.
        for (int radius = 0; radius <= 16; radius++)
            for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
                BlockPos spawn = destination.m_220360_().m_7918_(x, 0, z);
                destination.m_46745_(spawn);
                at = new Vec3(spawn.m_123341_() + 0.5,
                        destination.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                spawn.m_123341_(), spawn.m_123343_()), spawn.m_123343_() + 0.5);
                if (safe(player, destination, at)) { returnTo(player, destination, at); return; }
            }
        player.m_213846_(Component.m_237113_(
                "No safe space near Overworld spawn. Clear the spawn area and try the return pad again."));
    }

    /**
     * When the destination is the Prison dimension, the SinestroLanding flag is set for the move.
     * The finally block removes it again unless it was already set.
     */
    private static void returnTo(ServerPlayer player, ServerLevel destination, Vec3 at) {
        boolean isNativePrison = destination.m_46472_() == Prison.DIMENSION;
        boolean preserve = player.getPersistentData().m_128471_("SinestroLanding");
        if (isNativePrison) player.getPersistentData().m_128379_("SinestroLanding", true);
        try {
            player.m_8127_();
            player.m_8999_(destination, at.f_82479_, at.f_82480_, at.f_82481_, player.m_146908_(), 0.0f);
            // Clears velocity and a stored float value after the move.
            player.m_20256_(Vec3.f_82478_); player.f_19789_ = 0.0f;
        } finally {
            if (isNativePrison && !preserve) player.getPersistentData().m_128473_("SinestroLanding");
        }
    }

    private static boolean safe(ServerPlayer player, ServerLevel world, Vec3 at) {
        if (!Double.isFinite(at.f_82479_) || !Double.isFinite(at.f_82480_) || !Double.isFinite(at.f_82481_) ||
                at.f_82480_ <= world.m_141937_() || at.f_82480_ + 2 >= world.m_151558_()) return false;
        BlockPos feet = BlockPos.m_274446_(at);
        if (!world.m_6857_().m_61937_(feet)) return false;
        world.m_46745_(feet);
        BlockState support = world.m_8055_(feet.m_7495_());
        AABB standing = player.m_6972_(Pose.STANDING).m_20393_(at);
        return world.m_45756_(player, standing) && !world.m_46855_(standing) &&
                support.m_60783_(world, feet.m_7495_(), Direction.UP) && !support.m_60713_(Blocks.f_50450_) &&
                !support.m_60713_(Blocks.f_50683_) && !support.m_60713_(Blocks.f_50128_) &&
                !world.m_8055_(feet).m_204336_(BlockTags.f_13076_);
    }

    /**
     * Players who have not unlocked the story are stopped here. Others have their origin saved
     * unless the KorugarLanding flag is set.
     */
    @SubscribeEvent public static void travel(EntityTravelToDimensionEvent event) {
        if (event.getDimension() != DIMENSION || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SinestroStory.unlocked(player)) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_(
                    "Speak to Ganthet on Oa, then receive his transmission in the Overworld to unlock Korugar."));
            return;
        }
        if (!player.getPersistentData().m_128471_("KorugarLanding")) rememberHome(player);
    }

    /**
     * The event is cancelled for both hands so the pad block itself never reacts. Only the main
     * hand triggers the return, so one click sends the player home once.
     */
    @SubscribeEvent public static void returnUse(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_46472_() != DIMENSION ||
                !event.getPos().equals(returnPad(StoryRecord.get(player.f_8924_)))) return;
        event.setCanceled(true);
        if (event.getHand() == InteractionHand.MAIN_HAND) returnHome(player);
    }

    /**
     * Cancels placement only inside the bowl, ramp or landing volumes that protectedAt reports.
     */
    @SubscribeEvent public static void placement(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof Level level && protectedAt(level, event.getPos())) event.setCanceled(true);
    }
}
