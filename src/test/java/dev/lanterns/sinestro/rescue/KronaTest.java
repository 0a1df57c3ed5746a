/*
 * Tests Krona's fight on the Death Planet and how his defeat gates Hal's rescue. The ultimate
 * helper hits Krona with Float.MAX_VALUE from a DamageSource whose direct entity is an
 * OathBeamEntity and which has no causing entity, so Krona's own damage handling must cap the hit;
 * the fight test and the budget test both use it. The player's flag, position and game type are
 * put back at the end of the tests that change them, because the server and player are shared.
 */
package dev.lanterns.sinestro.rescue;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.TestHost;
import dev.lanterns.machines.LanternMachines;
import dev.lanterns.machines.OathBeamEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Krona and freeing Hal. */
class KronaTest {
    /** One Last Light pulse from an oath beam, as the beam entity deals it. */
    static boolean ultimate(KronaEntity krona, OathBeamEntity beam) {
        return krona.m_6469_(new DamageSource(krona.m_269291_().m_287172_().m_269150_(), beam, null), Float.MAX_VALUE);
    }

    @Test
    void kronaFightsThePlayerUntilDefeatedAndTheCellOpens() {
        ServerPlayer p = player();
        ServerLevel planet = HOST.server.m_129880_(DeathPlanet.DIMENSION);
        RescueRecord record = RescueRecord.get(HOST.server);
        record.unlock(p.m_20148_());
        record.kronaDefeated = false;
        // The flag and the planet trip are undone on the last two lines, because later tests share
        // this player.
        p.m_150110_().f_35935_ = true;
        p.m_8999_(planet, 2560.5, 73, 1546.5, 180, 0);
        KronaEntity krona = null;
        // Waits up to 120 ticks for the entity at record.kronaId to exist in the planet level near
        // this prison spot.
        for (int i = 0; i < 120 && krona == null; i++) {
            HOST.tick();
            krona = (KronaEntity) planet.m_8791_(record.kronaId);
        }
        assertEquals(2000, krona.m_21233_(), 0.01);
        boolean beamHurt = false, fists = false;
        for (int i = 0; i < 480; i++) {
            HOST.tick();
            // A beam hit counts only while castTick() is between 61 and 159 and the player is 12
            // or more below maximum; resetting the player to maximum each tick keeps every check
            // fresh.
            beamHurt |= krona.castTick() > 60 && krona.castTick() < 160 && p.m_21223_() <= p.m_21233_() - 12;
            fists |= !planet.m_45976_(KronaFist.class, krona.m_20191_().m_82400_(40)).isEmpty();
            p.m_21153_(p.m_21233_());
        }
        assertSame(p, krona.m_5448_());
        assertTrue(beamHurt && fists);
        assertTrue(told().contains("[actionbar] Krona: Witness the last light!"));
        // An ultimate hit takes 30, not the whole health.
        assertTrue(ultimate(krona, LanternMachines.OATH.get().m_20615_(planet)));
        assertEquals(1970, krona.m_21223_(), 0.01);
        krona.m_21153_(1);
        krona.m_6469_(p.m_269291_().m_269075_(p), 100);
        assertTrue(krona.defeated() && record.kronaDefeated);
        // This prisonBase offset held Blocks.f_50205_ before the defeat in RescueSitesTest; now
        // m_60795_ must hold for it, and Krona is placed at offset (26, 1, -34).
        assertTrue(planet.m_8055_(record.prisonBase.m_7918_(0, 1, -29)).m_60795_());
        assertEquals(Vec3.m_82539_(record.prisonBase.m_7918_(26, 1, -34)), krona.m_20182_());
        assertTrue(told().contains("[chat] Krona is disarmed and contained. Hal's ring is free of the gauntlet. Return it to Hal in the opened cell."));
        p.m_150110_().f_35935_ = false;
        p.m_8999_(overworld(), 0.5, 64, 0.5, 0, 0);
    }

    @Test
    void ultimateBudgetAndResetWhenAlone() {
        // A creative player is not a target, so Krona counts as alone for the reset later.
        player().f_8941_.m_143473_(GameType.CREATIVE);
        KronaEntity krona = TestHost.spawn(RescueRegistry.KRONA.get(), overworld(), 40.5, 64, 40.5);
        OathBeamEntity beam = LanternMachines.OATH.get().m_20615_(overworld());
        HOST.tick();
        // m_6034_ to x 50.5 shifts Krona off its spawn point, so the later return to (40.5, 64,
        // 40.5) can be observed.
        krona.m_6034_(50.5, 64, 40.5);
        // 30 a pulse, pulses at least 10 ticks apart, 300 (15%) per window.
        int landed = 0;
        // Each round lands at most one pulse, because the second pulse comes at once and fails.
        // Twelve rounds could give 12 x 30 = 360, but the window stops at 300, so 10 land and
        // health ends at 2000 - 300 = 1700.
        for (int i = 0; i < 12; i++) {
            if (ultimate(krona, beam)) landed++;
            assertFalse(ultimate(krona, beam));
            HOST.tick(10);
        }
        assertEquals(10, landed);
        assertEquals(1700, krona.m_21223_(), 0.01);
        // Nobody to fight for 200 ticks: full health, back home.
        HOST.tick(200);
        assertEquals(2000, krona.m_21223_(), 0.01);
        assertEquals(new Vec3(40.5, 64, 40.5), krona.m_20182_());
        krona.m_146870_();
        player().f_8941_.m_143473_(GameType.SURVIVAL);
    }

    @Test
    void halIsFreedOnlyAfterKronasDefeat() {
        ServerPlayer p = player();
        RescueRecord record = RescueRecord.get(HOST.server);
        record.unlock(p.m_20148_());
        record.kronaDefeated = false;
        HalEntity hal = TestHost.spawn(RescueRegistry.HAL.get(), overworld(), p.m_20185_() + 2, p.m_20186_(), p.m_20189_());
        HOST.interact(hal);
        assertEquals("[chat] Hal: Krona is using my ring to reconnect that gauntlet to Ion. Break his hold, then get me out of here.",
                told().get(told().size() - 1));
        assertFalse(record.rescued(p.m_20148_()));
        record.kronaDefeated = true;
        // Now the same interaction rescues Hal and hands over a RescueRegistry.GAUNTLET stack; a
        // third interaction only gives the ready line.
        HOST.interact(hal);
        assertTrue(record.rescued(p.m_20148_()));
        assertTrue(p.m_150109_().m_36063_(new net.minecraft.world.item.ItemStack(RescueRegistry.GAUNTLET.get())));
        HOST.interact(hal);
        assertEquals("[chat] Hal: Your wingman is ready. Call me from the Lantern companion wheel.", told().get(told().size() - 1));
        hal.m_146870_();
    }
}
