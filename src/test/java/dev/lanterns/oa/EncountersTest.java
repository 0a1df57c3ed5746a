/*
 * Checks that the Parallax encounter stays switched off and that the essence item still works
 * without it. The first test spawns a boss and a goon and looks both up by UUID. It then writes an
 * active fight into OaRecord by hand and checks that one tick returns it to dormant. The second
 * test uses the essence twice, then fires the ring's drill at a zombie to measure the construct
 * damage bonus.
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
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The Parallax encounter stays off; the essence upgrade still works. */
class EncountersTest {
    @Test
    void parallaxAndFearSpawnAreRefusedAndAStartedFightIsSuspended() {
        assertFalse(OaMod.encountersEnabled());
        ServerLevel oa = HOST.server.m_129880_(OaMod.OA);
        ParallaxEntity boss = spawn(OaMod.BOSS.get(), oa, 0.5, 182, 20.5);
        FearSpawn goon = spawn(OaMod.GOON.get(), overworld(), 3.5, 64, 3.5);
        // Neither spawned entity can be found by UUID in its level, so both spawns were refused.
        assertNull(oa.m_8791_(boss.m_20148_()));
        assertNull(overworld().m_8791_(goon.m_20148_()));

        OaRecord r = OaRecord.get(oa);
        // Writing an active stage, a random boss UUID and a participant by hand imitates a fight
        // already running.
        r.stage = OaRecord.ACTIVE;
        r.boss = UUID.randomUUID();
        r.participants.add(player().m_20148_());
        // One tick is enough to suspend it: the stage goes back to DORMANT, the boss is cleared
        // and the participants are emptied.
        HOST.tick();
        assertEquals(OaRecord.DORMANT, r.stage);
        assertNull(r.boss);
        assertTrue(r.participants.isEmpty());
    }

    @Test
    void essenceUpgradesOnceAndRaisesConstructHitsByATenth() {
        ServerPlayer p = player();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(OaMod.ESSENCE.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        // The first use consumes the essence and adds the player to the upgraded set.
        assertTrue(p.m_21205_().m_41619_(), "essence used up");
        assertTrue(OaRecord.get(p.m_284548_()).upgraded.contains(p.m_20148_()));
        assertEquals("[chat] Will Unbroken: fear buildup -25%; construct damage +10%.", told().get(told().size() - 1));
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(OaMod.ESSENCE.get()));
        HOST.useItem(InteractionHand.MAIN_HAND);
        // A second use keeps the item, since the upgrade applies only once.
        assertEquals(1, p.m_21205_().m_41613_(), "a second essence is kept");
        assertEquals("[actionbar] You have already mastered this essence.", told().get(told().size() - 1));
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        ring(p);
        willpower(p, 1000);
        // The player at z 0.3 faces the zombie at z 6.8, about 6.5 blocks ahead.
        p.m_6021_(-40.5, 64, 0.3);
        p.m_146922_(0);
        p.m_146926_(0); // looking along +z at the zombie
        Zombie zombie = spawn(EntityType.f_20501_, overworld(), -40.5, 64.5, 6.8);
        zombie.m_21557_(true);
        DrillMachines.toggle(p);
        // Control is on for a single tick, which lands the hit measured below.
        DrillMachines.control(p, true);
        HOST.tick();
        // Worked through: 8 × 1.1 = 8.8, less 0.4 / 25 = 1.6% for the zombie's armor, gives about
        // 8.66 damage and leaves about 11.34 of 20 health.
        assertEquals(20 - 8 * 1.1F * (1 - 0.4F / 25), zombie.m_21223_(), 0.01); // the drill's 8, +10%, less 2 armor
        DrillMachines.control(p, false);
        // Control is turned off and the drill dismissed before the zombie is removed.
        DrillMachines.dismiss(p);
        zombie.m_146870_();
    }
}
