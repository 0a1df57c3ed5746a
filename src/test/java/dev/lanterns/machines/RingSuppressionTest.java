/*
 * Tests that black smoke exposure dismisses an active drill, ends Palladium flight and clears the
 * player's flying flag. It also checks that the drill cannot be summoned again while the exposure
 * lasts.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.spawn;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.manhunter.ManhunterMod;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

class RingSuppressionTest {
    @Test
    void blackSmokeDismissesTheDrillAndStopsFlight() {
        ServerPlayer p = player();
        ring(p);
        willpower(p, 1000);
        // Flight needs the ability on, NORMAL flight type and the flag set; one tick then puts the
        // handler in FLYING.
        AbilityUtil.getEntry(p, DrillMachines.POWER, "flight").setEnabled(true);
        FlightHandler flight = ((PalladiumPlayerExtension) p).palladium$getFlightHandler();
        flight.setFlightType(FlightHandler.FlightType.NORMAL);
        p.m_150110_().f_35935_ = true;
        // Summons the drill before the smoke so the test can show it being dismissed.
        DrillMachines.toggle(p);
        HOST.tick();
        assertNotNull(DrillMachines.active(p));
        assertEquals(FlightHandler.Phase.FLYING, flight.getPhase());

        // A Manhunter's smoke cloud around the player (without its Manhunter it lasts one tick) gives black_smoke.
        spawn(ManhunterMod.SMOKE.get(), p.m_284548_(), p.m_20185_(), p.m_20186_(), p.m_20189_());
        HOST.tick();
        // One tick in the cloud gives the exposure effect, which removes the drill, ends flight
        // and clears the flag.
        assertTrue(p.m_21023_(ManhunterMod.SMOKE_EXPOSURE.get()));
        assertNull(DrillMachines.active(p));
        assertEquals(FlightHandler.Phase.NONE, flight.getPhase());
        assertFalse(p.m_150110_().f_35935_);
        DrillMachines.toggle(p); // refused while in the smoke
        assertNull(DrillMachines.active(p));
    }
}
