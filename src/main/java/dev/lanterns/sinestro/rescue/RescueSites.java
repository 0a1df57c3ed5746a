/*
 * Builds the death planet's landing pad, relay towers and prison the first time a player comes
 * near each site, and protects the prison area from changes. Build progress, the landing and
 * prison origins, and the resident entity ids live in the shared RescueRecord; `builtSites` tags
 * make each build run once and `m_77762_` marks the record for saving. The per-player tick runs
 * every 20 ticks and drives arrival, the relays, clues, the prison and `residents`, in that order.
 * `prison` must run before `openCell`, `residents` or `sheltered`, because they read `prisonBase`.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.machines.LanternSpaceTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

/** Builds and protects the landing site, relay towers and prison on the death planet. */
public final class RescueSites {

    private RescueSites() {}

    public static final int PRISON_X = 2560;
    public static final int PRISON_Z = 1536;
    private static final int[][] RELAYS = {{560, 336}, {1200, 720}, {1840, 1104}};
    private static final String[] CLUES = {
            "Wreck recorder: Jordan followed the old Guardian signal east-southeast, toward the broken relay towers.",
            "Relay one: An old containment signal is still transmitting. Continue east-southeast across the basalt ridges.",
            "Relay two: Jordan's ring signature ends at the ancient prison. Look beyond the next ridge to the east-southeast.",
            "Relay three: Prison towers ahead, east-southeast. A second energy signature is drawing directly from Ion."
    };

    /**
     * Places the block's default state at `base` offset by (x, y, z); flag 2 sends the change to
     * clients without neighbour updates.
     */
    private static void block(ServerLevel level, BlockPos base, int x, int y, int z, Block block) {
        level.m_7731_(base.m_7918_(x, y, z), block.m_49966_(), 2);
    }

    /**
     * Loads the chunk at (x >> 4, z >> 4) first so the heightmap reads real terrain, then returns
     * two above the surface, clamped to 72..240. Example: height 60 gives 62, raised to 72.
     */
    private static BlockPos surface(ServerLevel level, int x, int z) {
        level.m_6325_(x >> 4, z >> 4);
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        return new BlockPos(x, Math.min(240, Math.max(72, y + 2)), z);
    }

    /**
     * Builds the landing site only if "landing" is not yet in `builtSites`. Every call returns the
     * bottom centre of the block above the pad origin.
     */
    public static Vec3 arrival(ServerLevel level) {
        RescueRecord data = RescueRecord.get(level.m_7654_());
        if (!data.builtSites.contains("landing")) {
            data.landing = surface(level, 0, 0);
            // Landing pad with cleared space above it, a marker strip, a terminal and a small tower.
            for (int x = -9; x <= 9; x++) for (int z = -9; z <= 9; z++) {
                // Java's % keeps the sign, so (x + z) = -4 or 8 gives 0 and -2 does not. The
                // diagonal stripes every four blocks therefore continue across negative offsets.
                block(level, data.landing, x, 0, z, (x + z) % 4 == 0 ? Blocks.f_50734_ : Blocks.f_50472_);
                // Clears five layers above the pad so surrounding terrain cannot bury it.
                for (int y = 1; y <= 5; y++) block(level, data.landing, x, y, z, Blocks.f_50016_);
            }
            for (int x = -6; x <= 6; x++) block(level, data.landing, x, 1, -6, Blocks.f_152510_);
            // `terminal` looks for this block at the same (0, 1, 6) offset, so the two must change
            // together.
            block(level, data.landing, 0, 1, 6, Blocks.f_50729_);
            tower(level, data.landing.m_7918_(7, 0, -7), 10);
            data.builtSites.add("landing");
            data.m_77762_();
        }
        return Vec3.m_82539_(data.landing.m_7494_());
    }

    /**
     * Builds a hollow 3x3 shaft: only cells with |x| or |z| equal to 1, with a different block on
     * layers where y % 4 == 0. A 4-high centre column and a 5x5 ring then go at the top. Example
     * height 10: bands at y 0, 4 and 8, column at y 10..13, ring at y 10.
     */
    private static void tower(ServerLevel level, BlockPos base, int height) {
        for (int y = 0; y < height; y++) for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            if (Math.abs(x) == 1 || Math.abs(z) == 1)
                block(level, base, x, y, z, y % 4 == 0 ? Blocks.f_152510_ : Blocks.f_50735_);
        }
        for (int y = height; y < height + 4; y++) block(level, base, 0, y, 0, Blocks.f_50386_);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++)
            if (Math.abs(x) == 2 || Math.abs(z) == 2) block(level, base, x, height, z, Blocks.f_50205_);
    }

    public static void prison(ServerLevel level) {
        RescueRecord data = RescueRecord.get(level.m_7654_());
        if (data.builtSites.contains("prison")) return;
        BlockPos base = surface(level, PRISON_X, PRISON_Z);
        // Stored before building because every later offset, including the terminal check, is
        // taken from `prisonBase`.
        data.prisonBase = base;
        // Walled courtyard with a gridded floor; the south wall has an opening for the door.
        for (int x = -32; x <= 32; x++) for (int z = -40; z <= 40; z++) {
            // Offsets that are multiples of 8, including negative ones such as -8, get the second
            // block, forming a grid symmetric about the centre.
            block(level, base, x, 0, z, x % 8 != 0 && z % 8 != 0 ? Blocks.f_50734_ : Blocks.f_50472_);
            for (int y = 1; y <= 21; y++) {
                // Walls sit on the edges x = ±32 and z = ±40; every other cell up to y 21 is set
                // to air.
                boolean wall = Math.abs(x) == 32 || Math.abs(z) == 40;
                // The doorway in the z = 40 wall is 9 wide (|x| <= 4) and 7 high.
                boolean door = z == 40 && Math.abs(x) <= 4 && y <= 7;
                block(level, base, x, y, z, wall && !door ? (y % 6 == 0 ? Blocks.f_152510_ : Blocks.f_50735_) : Blocks.f_50016_);
            }
            // Grid intersections are overwritten after the floor and air layers.
            if (x % 8 == 0 && z % 8 == 0) block(level, base, x, 0, z, Blocks.f_50386_);
        }
        // Six solid 3x3 pillars, 13 high, at x ±16 and z -18, 4 and 24.
        for (int side : new int[]{-16, 16}) for (int z : new int[]{-18, 4, 24}) {
            for (int y = 1; y <= 13; y++) for (int x = -1; x <= 1; x++) for (int zz = -1; zz <= 1; zz++)
                block(level, base, side + x, y, z + zz, y % 4 == 0 ? Blocks.f_50386_ : Blocks.f_50737_);
        }
        // Four corner towers, then the glass cell at the north end.
        for (int x : new int[]{-30, 30}) for (int z : new int[]{-38, 38}) tower(level, base.m_7918_(x, 0, z), 34);
        // Only the x = ±9 sides, the z = -29 front and the y = 7 roof are placed.
        for (int x = -9; x <= 9; x++) for (int z = -38; z <= -29; z++) for (int y = 1; y <= 7; y++)
            if (Math.abs(x) == 9 || z == -29 || y == 7) block(level, base, x, y, z, Blocks.f_50205_);
        block(level, base, 0, 1, 36, Blocks.f_50729_); // terminal that opens the travel map
        data.builtSites.add("prison");
        data.m_77762_();
    }

    /**
     * The check uses the fixed prison coordinates, not `prisonBase`, so it holds before the prison
     * exists and at any height. The box reaches two blocks past the walls (34 vs 32, 42 vs 40).
     */
    public static boolean protectedAt(Level level, BlockPos pos) {
        return level.m_46472_() == DeathPlanet.DIMENSION
                && Math.abs(pos.m_123341_() - PRISON_X) <= 34 && Math.abs(pos.m_123343_() - PRISON_Z) <= 42;
    }

    /**
     * True only inside the protected box, after the prison is built, and between 1 and 22 blocks
     * above the prison floor, which spans the wall height.
     */
    public static boolean sheltered(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level) || !protectedAt(level, entity.m_20183_())) return false;
        RescueRecord data = RescueRecord.get(level.m_7654_());
        int y = entity.m_20183_().m_123342_() - data.prisonBase.m_123342_();
        return data.builtSites.contains("prison") && y >= 1 && y <= 22;
    }

    /**
     * Removes a 5-wide, 4-high gap in the cell front at z = -29.
     */
    public static void openCell(ServerLevel level) {
        BlockPos base = RescueRecord.get(level.m_7654_()).prisonBase;
        for (int x = -2; x <= 2; x++) for (int y = 1; y <= 4; y++) block(level, base, x, y, -29, Blocks.f_50016_);
        // Opens the cell front, then builds a second glass enclosure to the east.
        for (int x = 22; x <= 29; x++) for (int z = -37; z <= -29; z++) for (int y = 1; y <= 6; y++)
            if (x == 22 || x == 29 || z == -29 || y == 6) block(level, base, x, y, z, Blocks.f_50205_);
    }

    /**
     * The three positions are Krona's courtyard spot, Hal's cell and the east enclosure.
     */
    public static void residents(ServerLevel level) {
        RescueRecord data = RescueRecord.get(level.m_7654_());
        BlockPos base = data.prisonBase;
        boolean spawnChunksReady = true;
        // Only spawn once the chunks at all spawn points are loaded and ticking.
        for (BlockPos pos : new BlockPos[]{base.m_7918_(0, 1, -8), base.m_7918_(0, 1, -34), base.m_7918_(26, 1, -34)}) {
            level.m_46745_(pos);
            // Because of &=, a single chunk that is not ready defers the whole spawn to a later
            // call.
            spawnChunksReady &= level.m_143319_(new ChunkPos(pos).m_45588_());
        }
        if (!spawnChunksReady) return;
        // Spawns only when no entity with the stored id exists, so repeated calls do not duplicate
        // residents.
        if (level.m_8791_(data.kronaId) == null) {
            KronaEntity krona = RescueRegistry.KRONA.get().m_20615_(level);
            krona.m_20084_(data.kronaId); // stored id so the entity can be found again
            krona.m_146884_(Vec3.m_82539_(base.m_7918_(0, 1, -8)));
            if (data.kronaDefeated) {
                // Round-trips the entity through its save data so its own load logic sees
                // KronaDefeated. Loading restores the saved position, so the move to the enclosure
                // comes afterwards.
                CompoundTag save = krona.m_20240_(new CompoundTag());
                save.m_128379_("KronaDefeated", true);
                krona.m_20258_(save);
                krona.m_146884_(Vec3.m_82539_(base.m_7918_(26, 1, -34)));
            }
            level.m_7967_(krona);
        }
        if (level.m_8791_(data.halId) == null) {
            HalEntity hal = RescueRegistry.HAL.get().m_20615_(level);
            hal.m_20084_(data.halId); // stored id so the entity can be found again
            hal.m_146884_(Vec3.m_82539_(base.m_7918_(0, 1, -34)));
            level.m_7967_(hal);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs server-side at END phase only for players in the death planet, and only when the
        // player's tick count is a multiple of 20.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.m_9236_().m_46472_() != DeathPlanet.DIMENSION || player.f_19797_ % 20 != 0) return;
        ServerLevel level = player.m_284548_();
        RescueRecord data = RescueRecord.get(player.f_8924_);
        arrival(level);
        for (int i = 0; i < RELAYS.length; i++) {
            int x = RELAYS[i][0], z = RELAYS[i][1];
            String tag = "relay" + i;
            // The target uses the player's own y, so this is a horizontal distance compared
            // against 180² = 32400.
            if (player.m_20182_().m_82557_(new Vec3(x, player.m_20186_(), z)) < 180 * 180
                    && !data.builtSites.contains(tag)) {
                BlockPos base = surface(level, x, z);
                // Relay heights are 14, 18 and 22 for i = 0, 1 and 2, each on a 15x11 platform.
                tower(level, base, 14 + i * 4);
                for (int dx = -7; dx <= 7; dx++) for (int dz = -5; dz <= 5; dz++)
                    block(level, base, dx, 0, dz, Blocks.f_50735_);
                data.builtSites.add(tag); data.m_77762_();
            }
            // `CLUES[0]` belongs to the wreck, so relay i shows clue i + 1.
            if (player.m_20182_().m_82557_(new Vec3(x, player.m_20186_(), z)) < 45 * 45) clue(player, i + 1);
        }
        if (player.m_20182_().m_82557_(new Vec3(PRISON_X, player.m_20186_(), PRISON_Z)) < 160 * 160) {
            prison(level);
            // Checked only on ticks already divisible by 20, so residents are spawned every 100
            // ticks while within 160 blocks.
            if (player.f_19797_ % 100 == 0) residents(level);
        }
        // Wreck clue near the origin.
        if (Math.abs(player.m_20185_()) < 25 && Math.abs(player.m_20189_()) < 25) clue(player, 0);
        if (!sheltered(player)) {
            // Emits 12 particles four blocks above the player, spread ±18 horizontally and ±5
            // vertically, unless the player is inside the prison.
            level.m_8767_(new DustParticleOptions(new Vector3f(0.22F, 0.85F, 0.30F), 1.8F),
                    player.m_20185_(), player.m_20186_() + 4.0, player.m_20189_(), 12, 18, 5, 18, 0.05);
        }
        // Re-applies rain with a 12000-tick duration every 200 ticks, so it does not expire while
        // a player is here.
        if (player.f_19797_ % 200 == 0) level.m_8606_(0, 12000, true, false);
    }

    /**
     * A per-player persistent flag `RescueClue<index>` makes each message appear once per player.
     * `index` must be 0..3.
     */
    private static void clue(ServerPlayer player, int index) {
        String tag = "RescueClue" + index;
        if (player.getPersistentData().m_128471_(tag)) return;
        player.getPersistentData().m_128379_(tag, true);
        player.m_213846_(Component.m_237113_(CLUES[index]));
    }

    @SubscribeEvent
    public static void terminal(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_9236_().m_46472_() != DeathPlanet.DIMENSION) return;
        RescueRecord data = RescueRecord.get(player.f_8924_);
        BlockPos pos = event.getPos();
        // The prison check is guarded by `builtSites` because `prisonBase` is unset until the
        // prison is built.
        if (pos.equals(data.landing.m_7918_(0, 1, 6))
                || data.builtSites.contains("prison") && pos.equals(data.prisonBase.m_7918_(0, 1, 36))) {
            // Both terminals open the travel map.
            event.setCanceled(true);
            if (event.getHand() == InteractionHand.MAIN_HAND) LanternSpaceTravel.openMap(player);
        }
    }

    /**
     * Break and place are cancelled only on the server side.
     */
    @SubscribeEvent public static void broken(BlockEvent.BreakEvent event) { if (event.getLevel() instanceof ServerLevel level && protectedAt(level, event.getPos())) event.setCanceled(true); }
    @SubscribeEvent public static void placed(BlockEvent.EntityPlaceEvent event) { if (event.getLevel() instanceof ServerLevel level && protectedAt(level, event.getPos())) event.setCanceled(true); }
    /**
     * Covers living entities that destroy blocks.
     */
    @SubscribeEvent public static void destroy(LivingDestroyBlockEvent event) { if (protectedAt(event.getEntity().m_9236_(), event.getPos())) event.setCanceled(true); }
    /**
     * The explosion still happens, but protected positions are removed from its block list.
     */
    @SubscribeEvent public static void explosion(ExplosionEvent.Detonate event) { event.getAffectedBlocks().removeIf(pos -> protectedAt(event.getLevel(), pos)); }
}
