/*
 * Checks access to the Death Planet and the sites there. A compass must be attuned before the
 * dimension can be entered; using it unlocks the planet and opens the Ad Astra PlanetsMenu; sites
 * are then built as the player moves about. The first two tests reload data to get a fresh record,
 * while the third sets the unlock directly and reads the pad, prison base and entity ids that the
 * record keeps. count tallies exact lines over the whole told() log, so a line told twice is
 * caught.
 */
package dev.lanterns.sinestro.rescue;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import earth.terrarium.adastra.common.menus.PlanetsMenu;
import earth.terrarium.adastra.common.planets.AdAstraData;
import java.util.Collections;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import dev.lanterns.TestHost;

/** Gate, compass, sites. Nothing here saves, so dropping the data cache starts a new rescue record. */
class RescueSitesTest {
    static final String OBJECTIVE = "[chat] Guardians: Hal Jordan disappeared while recovering Krona's gauntlet."
            + " We believed Krona lost to Death Planet's atmosphere. Find our Lantern, recover his ring, and bring him"
            + " home. Follow the abandoned relays; your ring will protect you outside.";

    static ServerLevel planet() {
        return HOST.server.m_129880_(DeathPlanet.DIMENSION);
    }

    static int count(String line) {
        return Collections.frequency(told(), line);
    }

    @Test
    void travelIsRefusedUntilTheCompassIsAttuned() {
        HOST.reloadData();
        ServerPlayer p = player();
        p.m_8999_(overworld(), 0.5, 64, 0.5, 0, 0);
        // Without an attuned compass the trip is refused: the player stays in the overworld and is
        // shown the hint.
        p.m_8999_(planet(), 0.5, 80, 0.5, 0, 0);
        assertSame(overworld(), p.m_9236_());
        assertEquals("[actionbar] Attune a Death Planet Compass made with a Manhunter Core first.", told().get(told().size() - 1));
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RescueRegistry.COMPASS.get()));
        // Using the held compass attunes it, and the same trip then succeeds; the last line
        // returns the player for later tests.
        HOST.useItem(InteractionHand.MAIN_HAND);
        p.m_8999_(planet(), 0.5, 80, 0.5, 0, 0);
        assertSame(planet(), p.m_9236_());
        p.m_8999_(overworld(), 0.5, 64, 0.5, 0, 0);
    }

    @Test
    void compassUnlocksOnceAndOpensTheMap() {
        HOST.reloadData();
        ServerPlayer p = player();
        // m_6915_ runs before each use and at the end, so each PlanetsMenu check reflects the use
        // just made.
        p.m_6915_();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RescueRegistry.COMPASS.get()));
        int before = count(OBJECTIVE);
        HOST.useItem(InteractionHand.MAIN_HAND);
        assertTrue(DeathPlanet.unlocked(p));
        assertInstanceOf(PlanetsMenu.class, p.f_36096_);
        p.m_6915_();
        HOST.useItem(InteractionHand.MAIN_HAND);
        // Two uses add only one objective line, so the briefing comes with the unlock alone, while
        // the map opens both times and the compass stack stays at 1.
        assertEquals(before + 1, count(OBJECTIVE));
        assertInstanceOf(PlanetsMenu.class, p.f_36096_);
        assertEquals(1, p.m_21205_().m_41613_());
        p.m_6915_();
    }

    @Test
    void sitesAreBuiltAsThePlayerExplores() {
        ServerPlayer p = player();
        ring(p);
        RescueRecord record = RescueRecord.get(HOST.server);
        record.unlock(p.m_20148_());
        p.m_8999_(overworld(), 0.5, 64, 0.5, 0, 0);
        // Arrival through the planets map lands on the pad by the wreck and gives the first clue.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RescueRegistry.COMPASS.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        // Chooses the Death Planet by passing its index in AdAstraData.planets() to the open
        // menu's m_6366_.
        p.f_36096_.m_6366_(p, AdAstraData.planets().indexOf(AdAstraData.getPlanet(DeathPlanet.DIMENSION)));
        assertSame(planet(), p.m_9236_());
        BlockPos pad = record.landing;
        // The arrival is checked against record.landing, so the pad's position comes from the
        // record and not from the test.
        assertEquals(pad.m_7494_(), p.m_20183_());
        assertFalse(planet().m_8055_(pad).m_60795_());
        HOST.tick(20);
        assertEquals(1, count("[chat] Wreck recorder: Jordan followed the old Guardian signal east-southeast, toward the broken relay towers."));
        // The pad's terminal reopens the map.
        p.m_6915_();
        // The terminal sits at pad offset (0, 1, 6) and is used on its top face.
        HOST.useItemOn(pad.m_7918_(0, 1, 6), Direction.UP);
        assertInstanceOf(PlanetsMenu.class, p.f_36096_);
        p.m_6915_();
        // Relay one: built when near, its clue told once.
        String clue = "[chat] Relay one: An old containment signal is still transmitting. Continue east-southeast across the basalt ridges.";
        // This flag stays set for the trips across the planet and is cleared before the final
        // return.
        p.m_150110_().f_35935_ = true;
        p.m_8999_(planet(), 560.5, 73, 340.5, 0, 0);
        HOST.tick(40);
        assertTrue(planet().m_8055_(new BlockPos(560, 72, 336)).m_60713_(Blocks.f_50735_));
        assertEquals(1, count(clue));
        // The prison: built, Krona and Hal appear, its blocks cannot be broken, it shelters from the planet.
        p.m_8999_(planet(), 2560.5, 73, 1570.5, 180, 0);
        HOST.tick(100);
        BlockPos base = record.prisonBase;
        assertNotNull(planet().m_8791_(record.kronaId));
        assertNotNull(planet().m_8791_(record.halId));
        // This is the block that KronaTest expects to be gone once Krona is defeated.
        assertTrue(planet().m_8055_(base.m_7918_(0, 1, -29)).m_60713_(Blocks.f_50205_));
        assertFalse(HOST.breakBlock(base.m_7918_(32, 1, 0)));
        assertFalse(planet().m_8055_(base.m_7918_(32, 1, 0)).m_60795_());
        // The zombie at (2550.5, 1560.5) is inside and the one at (2500.5, 1600.5) is outside,
        // both one block above the base; after 40 ticks only the outside one may end below its
        // m_21233_.
        Zombie inside = TestHost.spawn(EntityType.f_20501_, planet(), 2550.5, base.m_123342_() + 1, 1560.5);
        Zombie outside = TestHost.spawn(EntityType.f_20501_, planet(), 2500.5, base.m_123342_() + 1, 1600.5);
        inside.m_21557_(true);
        outside.m_21557_(true);
        HOST.tick(40);
        assertEquals(inside.m_21233_(), inside.m_21223_());
        assertTrue(outside.m_21223_() < outside.m_21233_());
        p.m_150110_().f_35935_ = false;
        p.m_8999_(overworld(), 0.5, 64, 0.5, 0, 0);
    }
}
