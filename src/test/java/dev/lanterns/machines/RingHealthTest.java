/*
 * Tests ring health: the ring raises max health to 40 and the suit to 60. Regeneration of 2 health
 * every 20 ticks costs 5 willpower, pauses after damage, stops at zero willpower, and the raised
 * maximum survives a respawn.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

class RingHealthTest {
    @Test
    void ringAndSuitRaiseMaxHealthAndRegenerationCostsWillpower() {
        ServerPlayer p = player();
        ring(p);
        assertEquals(40F, p.m_21233_());
        AbilityUtil.getEntry(p, DrillMachines.POWER, "suit_up").setEnabled(true);
        HOST.tick();
        assertEquals(60F, p.m_21233_());

        // Example: 30 health and 1000 willpower become 32 and 995 after 20 ticks.
        p.m_21153_(30F);
        willpower(p, 1000);
        HOST.tick(20);
        assertEquals(32F, p.m_21223_()); // 2 health every 20 ticks...
        assertEquals(995, willpower(p)); // ...for 5 willpower
        p.m_6469_(p.m_269291_().generic(), 4F);
        float hurt = p.m_21223_();
        // 99 ticks after damage there is no healing; within 5 more ticks 2 health comes back.
        HOST.tick(99);
        assertEquals(hurt, p.m_21223_()); // paused after damage
        HOST.tick(5);
        assertEquals(hurt + 2F, p.m_21223_());
        // With zero willpower, 40 ticks pass without healing.
        willpower(p, 0);
        HOST.tick(40);
        assertEquals(hurt + 2F, p.m_21223_()); // no willpower, no healing

        // A kill and a respawn still give 60 max health and a living player.
        p.m_6469_(p.m_269291_().genericKill(), 1000F);
        ServerPlayer respawned = HOST.server.m_6846_().respawn(p, false);
        HOST.tick();
        assertEquals(60F, respawned.m_21233_());
        assertTrue(respawned.m_21223_() > 0F);
    }
}
