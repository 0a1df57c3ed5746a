/*
 * Checks the drill machine's mining, costs, limits, contact damage and range. toggle summons or
 * dismisses drills, control(p, true) works the drill while the key is held, and active and
 * activeDrills report what the player has out. ready resets the shared player to a ring bearer
 * with full health and 1000 willpower, facing a chosen way.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.told;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

class DrillMachinesTest {
    /**
     * Any drills left from earlier tests are dismissed first, so counts start at zero.
     */
    private static ServerPlayer ready(double x, float yaw, float pitch) {
        ServerPlayer p = TestHost.player();
        DrillMachines.dismiss(p);
        TestHost.ring(p);
        p.m_6021_(x, 64, 0.3);
        p.m_146922_(yaw);
        p.m_146926_(pitch);
        p.m_21153_(p.m_21233_());
        willpower(p, 1000);
        return p;
    }

    @Test
    void heldDrillMinesTheFaceAheadAndDrainsWillpower() {
        ServerPlayer p = ready(0.3, 0, 90); // looking straight down
        DrillMachines.toggle(p); // key pressed
        DrillMachineEntity drill = DrillMachines.active(p);
        BlockPos guarded = new BlockPos(0, 59, 0);
        // This listener is never removed, so it stays on the bus after this test, but it cancels
        // breaks only at (0, 59, 0).
        MinecraftForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> e.setCanceled(e.getPos().equals(guarded)));
        for (int t = 0; t < 30; t++) { // held: the script calls control every tick
            DrillMachines.control(p, true);
            HOST.tick();
        }
        // three cuts (held ticks 0, 10, 20) of the 6x6 face under the drill; a cancelled BreakEvent spares its block
        for (int x = -3; x <= 2; x++) for (int z = -3; z <= 2; z++) for (int y = 58; y <= 60; y++)
            assertEquals(!guarded.equals(new BlockPos(x, y, z)), overworld().m_8055_(new BlockPos(x, y, z)).m_60795_());
        // The block just past the face at x 3 and the one below the third cut at y 57 both remain.
        assertTrue(!overworld().m_8055_(new BlockPos(3, 60, 0)).m_60795_() && !overworld().m_8055_(new BlockPos(0, 57, 0)).m_60795_());
        // 30 ticks at 0.75 each is 22.5, which is charged as 23.
        assertEquals(1000 - 23, willpower(p)); // 0.75 a tick over 30 ticks, rounded up
        DrillMachines.control(p, false); // released: the drill stops working
        HOST.tick(5);
        // After release, five more ticks cost nothing, and the drill still exists until its tag is
        // gone.
        assertEquals(1000 - 23, willpower(p));
        assertTrue(!drill.m_213877_());
        p.m_20137_(DrillMachines.TAG); // the pack's remove_construct_tags clears the construct tag on release
        HOST.tick();
        assertTrue(drill.m_213877_());
        assertNull(DrillMachines.active(p));
    }

    @Test
    void drillLimitsCostConeDamageAndRange() {
        ServerPlayer p = ready(40.5, 0, 0); // looking along +z
        // With zero willpower, the toggle summons nothing and says why.
        willpower(p, 0);
        DrillMachines.toggle(p);
        assertNull(DrillMachines.active(p));
        assertTrue(told().get(told().size() - 1).endsWith("Not enough willpower"));
        willpower(p, 1000);
        p.m_20260_(true);
        // Sneaking toggles add drills. Six attempts stop at MAX_DRILLS, and the last one reports
        // the maximum.
        for (int i = 0; i < 6; i++) DrillMachines.toggle(p);
        p.m_20260_(false);
        assertEquals(DrillMachines.MAX_DRILLS, DrillMachines.activeDrills(p).size());
        assertTrue(told().get(told().size() - 1).endsWith("Maximum of 5 drill machines"));
        // A toggle without sneaking, while drills are out, dismisses all of them.
        DrillMachines.toggle(p);
        assertEquals(0, DrillMachines.activeDrills(p).size());

        // The zombie stands 6.5 blocks ahead along +z, in the drill's path.
        Zombie zombie = TestHost.spawn(EntityType.f_20501_, overworld(), 40.5, 64.5, 6.8);
        zombie.m_21557_(true);
        DrillMachines.toggle(p);
        DrillMachineEntity drill = DrillMachines.active(p);
        DrillMachines.control(p, true);
        HOST.tick();
        // Under the standard armor formula, 2 armor against 8 damage takes off max(2/5, 2 - 8/2) =
        // 0.4 points, leaving 8 × (1 - 0.4/25) ≈ 7.87 damage, so health ends near 12.13.
        assertEquals(20 - 8 * (1 - 0.4F / 25), zombie.m_21223_(), 0.01); // 8 damage less the zombie's 2 armor
        // At z -50.3 the player is over 48 blocks from the drill, and one tick is enough to remove
        // it.
        p.m_6021_(40.5, 64, -50.3); // more than 48 blocks away
        HOST.tick();
        assertTrue(drill.m_213877_());
        zombie.m_146870_();
    }
}
