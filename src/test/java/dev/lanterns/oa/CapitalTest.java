/*
 * Checks the Oa capital: its staged build, the versioned rebuild with its preflight, the return
 * home, the battery core, the council chamber rules, the protection inside the capital box and the
 * guardians' dialogue. Every test starts with oa, which brings the shared player to the Oa level.
 * Only on the first call does it tick until OaRecord reports the capital ready, keeping the ticks
 * taken and the final build cursor in static fields. Later tests reuse that same world, so several
 * of them undo the water, entities or equipment they add. Results come from OaRecord fields, from
 * comparing block states with Capital.plannedAt, and from the messages collected by told.
 */
package dev.lanterns.oa;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.spawn;
import static dev.lanterns.TestHost.told;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.machines.DrillMachines;
import dev.lanterns.machines.OathRecord;
import dev.lanterns.machines.construct.ConstructPalette;
import dev.lanterns.sinestro.story.StoryRecord;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.threetag.palladium.compat.kubejs.PalladiumBinding;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The capital is built once per class (about 1200 ticks), the tests share it. */
class CapitalTest {
    /**
     * buildTicks stays -1 until the first build finishes, and that keeps oa ticking; built holds
     * the buildCursor at that moment.
     */
    private static int buildTicks = -1, built;

    /** The player travels from the overworld to Oa (if not there) and the capital is built, once. */
    private static ServerLevel oa() {
        ServerLevel oa = HOST.server.m_129880_(OaMod.OA);
        if (player().m_9236_() != oa) player().m_8999_(oa, 20.5, 230, -40.5, 0, 0);
        // The loop runs for at most 2000 ticks and stops as soon as buildTicks is set, so once the
        // first build is done it does not tick at all.
        for (int t = 0; buildTicks < 0 && t < 2000; t++) {
            HOST.tick();
            // t + 1 counts the tick just run, so a build that finishes on the first tick records
            // 1.
            if (OaRecord.get(oa).capitalReady) { buildTicks = t + 1; built = OaRecord.get(oa).buildCursor; }
        }
        // Every caller then starts from the same position, whatever the previous test left.
        player().m_6021_(0.5, 181, 164.5);
        return oa;
    }

    private static void noRing(ServerPlayer p) {
        // Empties slot 0 of the player's ring curio slot; orElseThrow fails the test if the player
        // has no curios inventory or no ring slot.
        CuriosApi.getCuriosInventory(p).resolve().orElseThrow().getStacksHandler("ring").orElseThrow()
                .getStacks().setStackInSlot(0, ItemStack.f_41583_);
    }

    private static String lastTold() {
        // This fails with an index error if no message has been recorded.
        return told().get(told().size() - 1);
    }

    @Test
    void playerInFreshOaGetsTheCapitalWithBooksAndGuardians() {
        ServerLevel oa = oa();
        OaRecord r = OaRecord.get(oa);
        assertTrue(r.capitalReady);
        assertEquals(3, r.capitalVersion);
        // The build places 512 positions a tick, so the ticks needed are built divided by 512,
        // rounded up: a cursor of 1025 gives (1025 + 511) / 512 = 3.
        assertEquals((built + 511) / 512, buildTicks, "512 positions a tick");
        // Sample positions across the capital, the landing among them, must hold exactly the
        // planned block state.
        for (BlockPos pos : List.of(Capital.LANDING, new BlockPos(0, 180, 8),
                new BlockPos(-82, 203, 21), new BlockPos(0, 256, 0), new BlockPos(-12, 181, -87)))
            assertEquals(Capital.plannedAt(pos), oa.m_8055_(pos), pos.toString());
        assertEquals(OaMod.CORE.get(), oa.m_8055_(new BlockPos(0, 181, 30)).m_60734_());
        // Checks five lecterns, at x -97, -89, -81, -73 and -65, all at z 43.
        for (int x = -97; x <= -65; x += 8) {
            BlockPos pos = new BlockPos(x, 181, 43);
            LecternBlockEntity lectern = (LecternBlockEntity) oa.m_7702_(pos);
            assertEquals("The Book of Oa", lectern.getBook().m_41783_().m_128461_("title"));
            // Tag type 8 is the NBT string type, so this counts four string pages.
            assertEquals(4, lectern.getBook().m_41783_().m_128437_("pages", 8).size());
            assertTrue(oa.m_8055_(pos).m_61143_(LecternBlock.f_54467_));
        }
        // The box covers the council area, which must hold four guardians, each named and placed
        // by its variant index.
        List<GuardianEntity> guardians = oa.m_45976_(GuardianEntity.class, new AABB(-30, 170, -110, 30, 200, -70));
        assertEquals(4, guardians.size());
        for (GuardianEntity g : guardians) {
            int i = g.variant();
            assertEquals(GuardianEntity.NAMES[i], g.m_7770_().getString());
            // Exact equality requires each guardian to be at its planned spot, with y 182.4.
            assertEquals(new Vec3(Capital.guardianX(i), 182.4, Capital.guardianZ(i)), g.m_20182_());
        }
    }

    @Test
    void requestRebuildMigratesAnOlderCapitalAfterItsPreflight() {
        ServerLevel oa = oa();
        OaRecord r = OaRecord.get(oa);
        // A capital that is ready and already at version 3 is not queued.
        assertFalse(Capital.requestRebuild(oa), "a ready V3 capital");
        BlockPos ours = new BlockPos(-3, 190, -3), foreign = new BlockPos(-2, 190, -3);
        oa.m_7731_(ours, Blocks.f_50268_.m_49966_(), 2); // emerald: what V2 built there
        oa.m_7731_(foreign, Blocks.f_50069_.m_49966_(), 2); // stone: a player's block
        // Marking the record as version 2 makes the capital eligible for migration.
        r.capitalVersion = 2;
        assertTrue(Capital.requestRebuild(oa));
        assertFalse(Capital.requestRebuild(oa), "already queued");
        HOST.tick();
        // One tick moves the rebuild cursor by 512 positions, the same rate as the first build.
        assertEquals(512, r.rebuildCursor);
        // Ticks until the request clears, for at most 400 ticks.
        for (int t = 0; t < 400 && r.rebuildRequested; t++) HOST.tick();
        assertFalse(r.rebuildRequested);
        assertEquals(1, r.rebuildConflicts, "preflight blocked by the player's block");
        assertEquals(Blocks.f_50268_, oa.m_8055_(ours).m_60734_(), "nothing touched");

        // With the stone gone, the preflight finds no conflict, so the migration rewrites both
        // positions to the plan and raises the version to 3.
        oa.m_7731_(foreign, Blocks.f_50016_.m_49966_(), 2);
        assertTrue(Capital.requestRebuild(oa));
        for (int t = 0; t < 400 && r.rebuildRequested; t++) HOST.tick();
        assertEquals(0, r.rebuildConflicts);
        assertEquals(3, r.capitalVersion);
        assertEquals(Capital.plannedAt(ours), oa.m_8055_(ours));
        assertEquals(Capital.plannedAt(foreign), oa.m_8055_(foreign));

        r.capitalReady = false; // as after a build that stopped once the archive was furnished
        assertTrue(Capital.requestRebuild(oa));
        // A rebuild of an unfinished capital gets up to 4000 ticks and must end with the capital
        // ready again.
        for (int t = 0; t < 4000 && r.rebuildRequested; t++) HOST.tick();
        assertEquals(0, r.rebuildConflicts, "lecterns holding the book match the plan");
        assertTrue(r.capitalReady);
    }

    @Test
    void arrivalRemembersHomeAndTheArrivalCoreReturnsThere() {
        ServerLevel oa = oa();
        ServerPlayer p = player();
        // The overworld spawn point is the fallback home used later in this test.
        BlockPos spawn = overworld().m_220360_();
        p.m_8999_(overworld(), 7.5, 64, 9.5, 0, 0);
        // Arriving at any Oa position moves the player to the landing and stores the previous
        // overworld coordinates as home under the player's UUID.
        p.m_8999_(oa, 50.5, 250, 50.5, 0, 0);
        assertEquals(new Vec3(0.5, 182, 164.5), p.m_20182_(), "moved to the landing");
        assertEquals(Blocks.f_50472_, oa.m_8055_(new BlockPos(2, 180, 166)).m_60734_(), "pad");
        assertEquals(7.5, OaRecord.get(oa).homes.get(p.m_20148_()).m_128459_("X"));
        // Using the block at Capital.LANDING triggers the return.
        HOST.useItemOn(Capital.LANDING, Direction.UP);
        assertEquals(overworld(), p.m_9236_());
        assertEquals(new Vec3(7.5, 64, 9.5), p.m_20182_());

        p.m_8999_(overworld(), 7.5, 30, 9.5, 0, 0); // inside the stone: an unsafe home
        p.m_8999_(oa, 0.5, 190, 0.5, 0, 0);
        HOST.useItemOn(Capital.LANDING, Direction.UP);
        assertEquals(overworld(), p.m_9236_());
        // An unsafe home falls back to the overworld spawn, centered on its block.
        assertEquals(new Vec3(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5), p.m_20182_());

        p.m_8999_(oa, 0.5, 190, 0.5, 0, 0); // home is the spawn, now flooded with its whole search area
        // Water over the 17 by 17 area around spawn leaves no safe spot, so the player stays on
        // Oa; the area is cleared again afterwards for later tests.
        for (BlockPos pos : BlockPos.m_121940_(spawn.m_7918_(-8, 0, -8), spawn.m_7918_(8, 0, 8)))
            overworld().m_7731_(pos, Blocks.f_49990_.m_49966_(), 2);
        HOST.useItemOn(Capital.LANDING, Direction.UP);
        assertEquals(oa, p.m_9236_());
        assertTrue(lastTold().startsWith("[actionbar] No safe return location is available."));
        for (BlockPos pos : BlockPos.m_121940_(spawn.m_7918_(-8, 0, -8), spawn.m_7918_(8, 0, 8)))
            overworld().m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
    }

    @Test
    void batteryCoreRestoresARingWearer() {
        ServerLevel oa = oa();
        ServerPlayer p = player();
        BlockPos core = new BlockPos(0, 181, 30);
        // Without a ring, using the core must leave willpower at 10.
        noRing(p);
        willpower(p, 10);
        HOST.useItemOn(core, Direction.UP);
        assertEquals(10, willpower(p), "no ring, no recharge");
        ring(p);
        // The core's refill is checked against the cap set here, 1400.
        new PalladiumBinding().setProperty(p, "willpowercap", 1400);
        willpower(p, 10);
        // An oath launched at the current game time must not be exhausted after the core's refill.
        OathRecord.get(p).launch(p.m_20148_(), oa.m_46467_());
        HOST.useItemOn(core, Direction.UP);
        assertEquals(1400, willpower(p));
        assertFalse(OathRecord.get(p).exhausted(p.m_20148_()));
        assertEquals("[chat] The Central Battery renews your willpower.", lastTold());
    }

    @Test
    void councilChamberAdmitsRingWearersOnFootOnly() {
        oa();
        ServerPlayer p = player();
        noRing(p);
        // Standing inside the chamber without a ring pushes the player back out to z -56.5 within
        // one tick.
        p.m_6021_(0.5, 181, -82.5);
        HOST.tick();
        assertEquals(new Vec3(0.5, 181, -56.5), p.m_20182_(), "pushed out");
        assertEquals("[actionbar] Enter on foot with your Green Lantern ring, after Last Light ends.", lastTold());

        ring(p);
        willpower(p, 1000);
        p.m_6021_(0.5, 181, -50.5); // just outside the chamber
        // The drill is started and the f_35935_ flag set just outside the chamber, where both may
        // stay.
        DrillMachines.toggle(p);
        p.m_150110_().f_35935_ = true;
        HOST.tick();
        assertTrue(DrillMachines.active(p) != null && p.m_150110_().f_35935_, "both allowed outside");
        // Stepping in to z -70.5 adds the Oa_Council tag, dismisses the drill and clears the flag
        // within one tick.
        p.m_6021_(0.5, 181, -70.5);
        HOST.tick();
        assertTrue(p.m_19880_().contains("Oa_Council"));
        assertNull(DrillMachines.active(p), "drill dismissed");
        assertFalse(p.m_150110_().f_35935_, "no flight");
        // Going back to the landing area removes the tag again.
        p.m_6021_(0.5, 181, 164.5);
        HOST.tick();
        assertFalse(p.m_19880_().contains("Oa_Council"));
    }

    @Test
    void capitalBoxIsProtected() {
        ServerLevel oa = oa();
        // One zombie stands inside the box at z -70.5 and one outside at z 70.5; only the one
        // outside may take damage.
        Zombie inside = spawn(EntityType.f_20501_, oa, 10.5, 181, -70.5);
        Zombie outside = spawn(EntityType.f_20501_, oa, 10.5, 181, 70.5);
        HOST.attack(inside);
        HOST.attack(outside);
        assertEquals(inside.m_21233_(), inside.m_21223_());
        assertTrue(outside.m_21223_() < outside.m_21233_());

        // A block inside the box cannot be broken, while one at (60, 180, 60) outside it can.
        BlockPos guarded = new BlockPos(0, 180, -70), open = new BlockPos(60, 180, 60);
        assertFalse(HOST.breakBlock(guarded));
        assertFalse(oa.m_8055_(guarded).m_60795_());
        assertTrue(HOST.breakBlock(open));

        BlockState construct = ConstructPalette.summoned(BuiltInRegistries.f_256975_
                .get(new ResourceLocation("foi1ys_lanterns", "green_blank_construct_block")).m_49966_());
        BlockPos at = new BlockPos(0, 182, -70);
        // The snapshot is taken before the construct block is set, and the place event fires
        // after; a true result from Forge means the event was canceled.
        BlockSnapshot snapshot = BlockSnapshot.create(OaMod.OA, oa, at, 2);
        oa.m_7731_(at, construct, 2);
        assertTrue(ForgeEventFactory.onBlockPlace(player(), snapshot, Direction.UP), "construct placement refused");
        oa.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);

        // A TNT-type explosion of power 4 at z -56.5 sits right at the box edge: the block at z
        // -58 inside survives, while the one at z -56 outside is destroyed.
        oa.m_254877_(null, null, null, 0.5, 181.5, -56.5, 4, false, Level.ExplosionInteraction.TNT);
        assertFalse(oa.m_8055_(new BlockPos(0, 180, -58)).m_60795_(), "inside the box");
        assertTrue(oa.m_8055_(new BlockPos(0, 180, -56)).m_60795_(), "outside the box");
        inside.m_146870_();
        outside.m_146870_();
    }

    @Test
    void guardiansSpeakAndGanthetInTheChamberStartsTheStory() {
        ServerLevel oa = oa();
        ServerPlayer p = player();
        for (GuardianEntity g : oa.m_45976_(GuardianEntity.class, new AABB(-30, 170, -110, 30, 200, -70))) {
            // Every guardian's reply must start with its own name from NAMES.
            HOST.interact(g);
            assertTrue(lastTold().startsWith("[chat] " + GuardianEntity.NAMES[g.variant()] + ": "), lastTold());
        }
        // Talking to the guardians in the chamber, Ganthet among them, marks the player as visited
        // in the story record.
        assertTrue(StoryRecord.get(HOST.server).player(p.m_20148_()).visited, "Ganthet sent the player home");
        // Takes the last message that mentions Ganthet, since other guardians' lines may come
        // after it.
        assertEquals("[chat] Ganthet: Return to your homeworld, Lantern. I will contact you there with the Council's assignment.",
                told().stream().filter(l -> l.contains("Ganthet")).reduce((a, b) -> b).orElseThrow());
        // Outside the chamber, a variant 0 guardian answers as Ganthet but with a different line,
        // so his story line depends on where he stands.
        GuardianEntity away = spawn(OaMod.GUARDIAN.get(), overworld(), 3.5, 64, 3.5);
        away.variant(0);
        HOST.interact(away);
        assertEquals("[chat] Ganthet: The Central Battery holds the will of the Corps. Approach it prepared.", lastTold());
        away.m_146870_();
    }
}
