/*
 * Checks the ion gauntlet worn in the second curios ring slot. While it is worn, willpower
 * capacity doubles and willpower recharges each tick, except while an ability is being cast.
 * Willpower also comes back after Last Light has exhausted it. Results are read from the player's
 * scoreboard objectives and the shared willpower helper.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.told;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class IonGauntletTest {
    /**
     * Fills or empties index 1 of the curios ring slot group, then ticks once so the change takes
     * effect.
     */
    private static void gauntlet(ServerPlayer p, boolean on) {
        CuriosApi.getCuriosInventory(p).resolve().orElseThrow().getStacksHandler("ring").orElseThrow().getStacks()
                .setStackInSlot(1, on ? new ItemStack(BuiltInRegistries.ITEM.get(IonGauntlet.ITEM)) : ItemStack.f_41583_);
        HOST.tick();
    }

    /**
     * Reads the player's score for the named scoreboard objective.
     */
    private static int score(ServerPlayer p, String name) {
        return p.m_36329_().m_83471_(p.m_6302_(), p.m_36329_().m_83477_(name)).m_83400_();
    }

    @Test
    void gauntletDoublesCapacityRechargesAndRecoversIon() {
        ServerPlayer p = player();
        ring(p);
        willpower(p, 100);
        gauntlet(p, true);
        p.m_21153_(p.m_21233_()); // full health: no regeneration paid in willpower
        assertEquals(1, score(p, "lantern_ion"));
        assertEquals(2000, score(p, "lantern_capacity")); // willpowercap 1000, doubled
        int before = willpower(p);
        HOST.tick(10);
        // 10 ticks at +20 each adds 200.
        assertEquals(before + 200, willpower(p)); // +20 a tick
        willpower(p, 1990);
        // Starting from 1990, three ticks would reach 2050, but the total stops at the 2000 cap.
        HOST.tick(3);
        assertEquals(2000, willpower(p));

        willpower(p, 500); // casting (held telekinesis) stops the recharge
        // While telekinesis is enabled, five ticks add nothing.
        AbilityUtil.getEntry(p, DrillMachines.POWER, "telekinesis").setEnabled(true);
        HOST.tick(5);
        assertEquals(500, willpower(p));
        AbilityUtil.getEntry(p, DrillMachines.POWER, "telekinesis").setEnabled(false);

        // Recording a launch at the current game time marks Last Light as spent.
        OathRecord.get(p).launch(p.m_20148_(), p.m_9236_().m_46467_()); // spent by Last Light
        assertEquals(0L, OathUltimate.cooldown(p));
        // After 590 ticks the player is still exhausted with no willpower. By 15 ticks later the
        // ion link is restored, and charging starts again.
        HOST.tick(590);
        assertTrue(OathUltimate.exhausted(p));
        assertEquals(0, willpower(p));
        HOST.tick(15);
        assertFalse(OathUltimate.exhausted(p));
        assertTrue(told().stream().anyMatch(line -> line.endsWith("Ion connection restored. Gauntlet charging.")));
        assertTrue(willpower(p) > 0);

        willpower(p, 1800);
        // Removing the gauntlet clears the ion score and halves capacity, and 1800 willpower is
        // clamped to the new cap of 1000.
        gauntlet(p, false); // off again: back to the earned cap
        assertEquals(0, score(p, "lantern_ion"));
        assertEquals(1000, score(p, "lantern_capacity"));
        assertEquals(1000, willpower(p));
    }
}
