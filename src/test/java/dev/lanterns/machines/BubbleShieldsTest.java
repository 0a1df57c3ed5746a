/*
 * Checks the bubble shield machine by driving it the way key input would. toggle selects the mode,
 * each control(p, true) call acts as the held or pressed key, and active reports the current
 * bubble and who it protects. One test covers a bubble on the player himself while sneaking,
 * draining willpower until it fails. The other covers a bubble on an aimed-at friendly entity,
 * which lasts only while the key is held.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.told;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.TestHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.Test;

class BubbleShieldsTest {
    /**
     * Both tests share one player, so any bubble left by an earlier test is dismissed first, and
     * then a ring bearer is set up at the given x.
     */
    private static ServerPlayer ready(double x) {
        BubbleShields.dismiss(TestHost.player());
        return TestHost.ringBearer(x, 0);
    }

    @Test
    void ownBubbleStopsAZombieUntilTheEnergyEnds() {
        ServerPlayer p = ready(0.5);
        BubbleShields.toggle(p); // mode selected
        p.m_20260_(true); // sneaking: the bubble is for himself
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 1.5, 64, 0.5);
        float health = p.m_21223_();
        // Held for 60 ticks with a zombie one block away, the bubble must take every blow, so
        // health stays unchanged.
        for (int t = 0; t < 60; t++) {
            BubbleShields.control(p, true);
            HOST.tick();
        }
        assertSame(p, BubbleShields.active(p).target());
        assertEquals(health, p.m_21223_());
        // 60 ticks at 0.75 each is 45 willpower.
        assertEquals(1000 - 45, willpower(p)); // 0.75 a tick
        // With only 2 willpower left, the 40 held ticks run well past what the bubble can pay for,
        // so it ends and the zombie starts landing hits.
        willpower(p, 2);
        for (int t = 0; t < 40; t++) {
            BubbleShields.control(p, true);
            HOST.tick();
        }
        assertEquals(0, willpower(p));
        assertNull(BubbleShields.active(p));
        assertTrue(p.m_21223_() < health); // the zombie's blows now land
        p.m_20260_(false);
        zombie.m_146870_();
    }

    @Test
    void allyBubbleNeedsAFriendlyAimAndEndsOnRelease() {
        ServerPlayer p = ready(30.5);
        BubbleShields.toggle(p);
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 30.5, 64, 8.5);
        zombie.m_21557_(true);
        BubbleShields.control(p, true);
        // Aiming at the zombie 8 blocks ahead produces no bubble, only the aim hint.
        assertNull(BubbleShields.active(p)); // an enemy is never shielded
        assertTrue(told().get(told().size() - 1).endsWith("Aim at a friendly entity within 32 blocks"));
        zombie.m_146870_();
        BubbleShields.control(p, false);
        // The villager stands exactly where the zombie was, so it falls under the same aim.
        Villager villager = TestHost.spawn(EntityType.f_20492_, overworld(), 30.5, 64, 8.5);
        villager.m_21557_(true);
        BubbleShields.control(p, true);
        assertSame(villager, BubbleShields.active(p).target());
        HOST.tick();
        // Generic damage is blocked completely, and the villager stays at full health.
        villager.m_6469_(villager.m_269291_().generic(), 5);
        assertEquals(villager.m_21233_(), villager.m_21223_());
        villager.m_6469_(villager.m_269291_().genericKill(), 5); // /kill damage always passes
        assertEquals(villager.m_21233_() - 5, villager.m_21223_());
        BubbleShields.control(p, false);
        // Letting go ends the ally bubble at once.
        assertNull(BubbleShields.active(p));
        villager.m_146870_();
        BubbleShields.toggle(p); // second press: mode off
        // A second toggle turns the mode off, and the player's TAG goes with it.
        assertTrue(!p.m_19880_().contains(BubbleShields.TAG));
    }
}
