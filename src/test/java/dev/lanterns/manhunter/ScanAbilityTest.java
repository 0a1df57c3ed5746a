/*
 * Drives the ring's scan ability end to end through simulated key presses on the test host, and
 * checks the last message the scan sends to the action bar. Each test equips a ring with
 * TestHost.ring and places the player. It then calls scan, which holds the fifth Palladium ability
 * key for two ticks and lets twelve more pass, so the activation has finished before told() is
 * read. Every assertion reads the final entry of told(), so the scan's answer must be the newest
 * message when it is checked.
 */
package dev.lanterns.manhunter;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.spawn;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.threetag.palladium.client.PalladiumKeyMappings;
import org.junit.jupiter.api.Test;

class ScanAbilityTest {
    /** The ring's scan key (ability firstTick, through ScanAbilityMixin) says "no target" or unmasks an impostor. */
    @Test
    void scanUnmasksAnImpostor() {
        ServerPlayer player = player();
        ring(player);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        // Nothing has been spawned yet, so the first scan must report an empty 10-block radius.
        scan();
        assertEquals("[actionbar] Scan: nothing within 10 blocks.", told().get(told().size() - 1));
        // The impostor stands 5 blocks along z from the player, well inside the 10-block range
        // that the empty scan reported.
        VillagerImpostor impostor = spawn(ManhunterMod.VILLAGER_IMPOSTOR.get(), player.m_284548_(), 0.5, 64, 5.5);
        scan();
        assertEquals("[actionbar] Scan: impostor detected! It is a Manhunter.", told().get(told().size() - 1));
        assertTrue(impostor.m_213877_());
        // Exactly one ManhunterEntity must appear in a box reaching 10 blocks around the spot, now
        // that the impostor is gone.
        List<ManhunterEntity> bosses = player.m_284548_().m_45976_(ManhunterEntity.class, new AABB(-10, 54, -10, 10, 74, 20));
        assertEquals(1, bosses.size());
        bosses.get(0).m_146870_();
    }

    /** Villagers and walls get their own answer; any other creature is left to the pack's own scan. */
    @Test
    void scanAnswersForVillagersWallsAndOthers() {
        ServerPlayer player = player();
        ring(player);
        // This test works at x 100.5, far from the first test's spot near the origin, so nothing
        // left from that test falls within the 10-block range.
        player.m_7678_(100.5, 64, 0.5, 0, 0);
        Villager villager = spawn(EntityType.f_20492_, player.m_284548_(), 100.5, 64, 5.5);
        villager.m_21557_(true); // stays behind the wall placed below
        scan();
        assertEquals("[actionbar] Scan: an ordinary villager.", told().get(told().size() - 1));
        // The block at (100, 65, 3) sits between the player at z 0.5 and the villager at z 5.5, so
        // the scan has no clear line of sight.
        player.m_284548_().m_7731_(new BlockPos(100, 65, 3), Blocks.f_50069_.m_49966_(), 3);
        scan();
        assertEquals("[actionbar] Scan: the view is blocked.", told().get(told().size() - 1));
        villager.m_146870_();
        // The wall is cleared again so that the zombie spawned at the same spot is in plain view.
        player.m_284548_().m_7731_(new BlockPos(100, 65, 3), Blocks.f_50016_.m_49966_(), 3);
        Zombie zombie = spawn(EntityType.f_20501_, player.m_284548_(), 100.5, 64, 5.5);
        scan();
        // The zombie gets the pack's own answer, so only its tail with the full 20/20 health is
        // checked, and the whole message is the failure text.
        assertTrue(told().get(told().size() - 1).endsWith(": 20/20 health"), told().get(told().size() - 1));
        zombie.m_146870_();
    }

    // Presses and releases the fifth ability key (scan), then waits out its 10-tick activation.
    private static void scan() {
        PalladiumKeyMappings.ABILITY_KEYS[4].setDown(true);
        // Two ticks with the key held let the host see it pressed before it is released.
        HOST.tick(2);
        PalladiumKeyMappings.ABILITY_KEYS[4].setDown(false);
        // Twelve ticks cover the 10-tick activation with two to spare before the caller reads
        // told().
        HOST.tick(12);
    }
}
