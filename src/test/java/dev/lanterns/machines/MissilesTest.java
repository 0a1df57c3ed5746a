/*
 * Tests the willpower missile. Firing charges COST and locks onto the mob the owner aims at within
 * 64 blocks. The missile follows that mob if it moves and explodes with a capped blast that spares
 * its owner. A missile with no target expires after LIFETIME_TICKS and is dropped from the owner's
 * active list.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.told;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.TestHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class MissilesTest {
    /**
     * Clears the owner's missiles, then places the ring bearer at x with the given pitch.
     */
    private static ServerPlayer ready(double x, float pitch) {
        Missiles.dismiss(TestHost.player());
        return TestHost.ringBearer(x, pitch);
    }

    @Test
    void missileHomesOnTheAimedMobAndItsBlastIsCapped() {
        ServerPlayer p = ready(0.5, 0);
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 0.5, 64, 20.5);
        zombie.m_21557_(true);
        assertTrue(Missiles.fire(p));
        assertEquals(1000 - Missiles.COST, willpower(p));
        MissileEntity missile = Missiles.active(p).get(0);
        assertSame(zombie, missile.target());
        // The zombie moves 2 blocks sideways after the lock; the hit below shows the missile
        // followed it.
        zombie.m_6034_(2.5, 64, 20.5); // the mob steps aside: the missile follows it
        HOST.tick(30);
        assertTrue(missile.m_213877_());
        // a point-blank power-4 blast, capped at 12 (less the zombie's 2 armor)
        assertEquals(20 - 12 * (1 - 0.4F / 25), zombie.m_21223_(), 0.01);
        zombie.m_146870_();
    }

    @Test
    void missileCostsSparesPlayersAndExpiresWithoutATarget() {
        ServerPlayer p = ready(40.5, 0);
        // One below the cost: fire returns false, nothing launches, and the owner gets a message.
        willpower(p, Missiles.COST - 1);
        assertFalse(Missiles.fire(p));
        assertTrue(told().get(told().size() - 1).endsWith("Not enough willpower (15 required)"));
        assertTrue(Missiles.active(p).isEmpty());
        willpower(p, 1000);
        // This zombie is only 3 blocks away, so the blast reaches the owner too.
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 40.5, 64, 3.5);
        zombie.m_21557_(true);
        float health = p.m_21223_();
        assertTrue(Missiles.fire(p));
        HOST.tick(5);
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertEquals(health, p.m_21223_()); // the owner stood in the blast
        zombie.m_146870_();
        // At 70 blocks the zombie is past the lock range, so the missile flies without a target.
        zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 40.5, 64, 70.5);
        assertTrue(Missiles.fire(p));
        assertNull(Missiles.active(p).get(0).target()); // beyond the 64-block lock
        Missiles.dismiss(p);
        zombie.m_146870_();
        // Aimed 30 degrees upward, the missile hits nothing and can only expire.
        p.m_146926_(-30); // into the open sky
        assertTrue(Missiles.fire(p));
        MissileEntity missile = Missiles.active(p).get(0);
        // Still present one tick before LIFETIME_TICKS; gone, and off the list, one tick later.
        HOST.tick(MissileEntity.LIFETIME_TICKS - 1);
        assertFalse(missile.m_213877_());
        HOST.tick();
        assertTrue(missile.m_213877_());
        assertTrue(Missiles.active(p).isEmpty());
    }
}
