/*
 * Tests the tornado channel. While control(p, true) keeps coming each tick, a tornado stands on
 * the aimed block top. It costs 20 willpower to start and 1 every second tick, pulls and lifts
 * ordinary mobs, and only hurts a boss without moving it. The tornado ends at once when released,
 * or when no heartbeat arrives for more than 2 ticks. It is refused without a block top or enough
 * willpower, and the owner's own attacks do nothing while it is active.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.TestHost;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TornadoesTest {
    /**
     * Ends any earlier tornado, then places the ring bearer at x with the given pitch.
     */
    private static ServerPlayer ready(double x, float pitch) {
        Tornadoes.dismiss(TestHost.player());
        return TestHost.ringBearer(x, pitch);
    }

    /**
     * Calls control with the key held once per tick, like a held key; each call is the heartbeat
     * that keeps the tornado alive.
     */
    private static void hold(ServerPlayer p, int ticks) {
        for (int t = 0; t < ticks; t++) {
            Tornadoes.control(p, true);
            HOST.tick();
        }
    }

    @Test
    void tornadoPullsAndLiftsEnemiesButOnlyHurtsABoss() {
        // Pitch 30 from the player's eye lands on the ground about 2.8 blocks ahead.
        ServerPlayer p = ready(0.5, 30); // aimed at the ground 2.8 blocks ahead
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 3.5, 64, 5.5);
        zombie.m_21557_(true);
        @SuppressWarnings("unchecked")
        Mob boss = TestHost.spawn((EntityType<Mob>) BuiltInRegistries.ENTITY_TYPE.get(new ResourceLocation("manhunter:manhunter")),
                overworld(), -1.5, 64, 4.5); // in c:bosses
        boss.m_21557_(true);
        // One tick creates the tornado at 64.02, on the block top, for 20 willpower.
        hold(p, 1);
        TornadoEntity tornado = Tornadoes.entity(p);
        assertEquals(64.02, tornado.m_20186_(), 1e-6); // on the block top
        assertEquals(1000 - 20, willpower(p));
        double before = horizontal(zombie, tornado);
        // 20 ticks pull the zombie more than 1 block closer, lift it above y 67 and deal 2 damage
        // on the last tick.
        hold(p, 20);
        assertTrue(horizontal(zombie, tornado) < before - 1);
        assertTrue(zombie.m_20186_() > 67);
        assertTrue(zombie.m_21223_() < 20); // 2 damage at the 20th tick
        // The boss is still exactly where it was spawned, yet it has lost health.
        assertEquals(new Vec3(-1.5, 64, 4.5), boss.m_20182_());
        assertTrue(boss.m_21223_() < boss.m_21233_());
        // The extra 10 willpower is 20 ticks at 1 every second tick.
        assertEquals(1000 - 20 - 10, willpower(p)); // then 1 every second tick
        Tornadoes.control(p, false); // released
        assertTrue(tornado.m_213877_());
        zombie.m_146870_();
        boss.m_146870_();
    }

    /**
     * Distance on the x/z plane only, so the lift does not count.
     */
    private static double horizontal(Mob mob, TornadoEntity tornado) {
        return Math.hypot(mob.m_20185_() - tornado.m_20185_(), mob.m_20189_() - tornado.m_20189_());
    }

    @Test
    void tornadoNeedsABlockTopAndEnergyAndBlocksTheOwnersAttacks() {
        // Aimed at the sky there is no block top, so no tornado appears.
        ServerPlayer p = ready(40.5, -30); // aimed at the sky
        hold(p, 1);
        assertNull(Tornadoes.entity(p));
        Tornadoes.control(p, false);
        p.m_146926_(30);
        // 19 is one short of the starting cost, so again nothing appears.
        willpower(p, 19);
        hold(p, 1);
        assertNull(Tornadoes.entity(p));
        Tornadoes.control(p, false);
        willpower(p, 1000);
        hold(p, 1);
        assertTrue(Tornadoes.active(p));
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 41.5, 64, 0.5);
        zombie.m_21557_(true);
        // The owner's attack during the channel leaves the zombie at full health.
        HOST.attack(zombie);
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        // Three ticks without a control call end the channel.
        HOST.tick(3); // no heartbeat for more than 2 ticks: the channel ends
        assertFalse(Tornadoes.active(p));
        zombie.m_146870_();
    }
}
