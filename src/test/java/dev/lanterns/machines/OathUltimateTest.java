/*
 * Tests the Last Light ultimate through its whole cycle. Holding the key for OATH_TICKS charges
 * it, a short delay later it fires along the look direction and drains all willpower, and the
 * caster is immune while it fires. The LOCK scoreboard value goes from 1 while charging to 2 once
 * it is spent. Only the recharge command, given after a battery ritual held long enough, resets
 * LOCK to 0, and a cooldown still applies after that.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.spawn;
import static dev.lanterns.TestHost.told;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

class OathUltimateTest {
    /**
     * Reads the player's score in the objective with the given name.
     */
    private static int score(ServerPlayer p, String name) {
        return p.m_36329_().m_83471_(p.m_6302_(), p.m_36329_().m_83477_(name)).m_83400_();
    }

    @Test
    void lastLightChargesFiresExhaustsAndRecharges() {
        ServerPlayer p = player();
        p.m_6021_(0.5, 64, 0.5);
        p.m_146922_(-90F); // looking along +x
        p.m_146926_(0F);
        ring(p);
        willpower(p, 1000);
        // Lined up along +x: the zombie at 60, the villager at 40 and a stone block at x 30, all
        // in the path of the beam.
        Zombie zombie = spawn(EntityType.f_20501_, overworld(), 60.5, 64, 0.5);
        zombie.m_21557_(true);
        Villager villager = spawn(EntityType.f_20492_, overworld(), 40.5, 64, 0.5);
        villager.m_21557_(true);
        BlockPos wall = new BlockPos(30, 65, 0);
        overworld().m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);

        // Holding for OATH_TICKS only charges: nothing fires yet, the zombie is alive and LOCK is
        // 1.
        for (int t = 0; t < OathUltimate.OATH_TICKS; t++) { // the power script calls activate every tick the key is held
            OathUltimate.activate(p);
            HOST.tick();
        }
        assertFalse(OathUltimate.firing(p));
        assertTrue(zombie.m_6084_());
        assertEquals(1, score(p, OathUltimate.LOCK));
        // Two ticks later the beam fires and takes all willpower.
        HOST.tick(2);
        assertTrue(OathUltimate.firing(p));
        assertEquals(0, willpower(p));
        float health = p.m_21223_();
        p.m_6469_(p.m_269291_().generic(), 5F);
        assertEquals(health, p.m_21223_()); // the caster is immune while firing
        HOST.tick(20);
        // The zombie dies, the villager is spared and the stone in the path is destroyed.
        assertFalse(zombie.m_6084_());
        assertTrue(villager.m_6084_());
        assertTrue(overworld().m_8055_(wall).m_60795_());
        // 90 more ticks end the beam; LOCK 2 marks the ring as exhausted.
        HOST.tick(90);
        assertEquals(null, OathUltimate.active(p));
        assertEquals(2, score(p, OathUltimate.LOCK));

        // An exhausted ring refuses to activate and sends a message.
        OathUltimate.activate(p);
        assertTrue(told().get(told().size() - 1).endsWith("Ring exhausted. Complete a battery recharge."));
        HOST.command("lantern_oath_recharged"); // no battery in hand
        assertEquals(2, score(p, OathUltimate.LOCK));
        // A battery in the main hand and the begin_oath ability start the ritual timer.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(new ResourceLocation("foi1ys_lanterns:green_lantern_battery"))));
        HOST.tick();
        AbilityUtil.getEntry(p, new ResourceLocation("foi1ys_lanterns:greenlantern_battery"), "begin_oath").setEnabled(true);
        HOST.tick(40);
        HOST.command("lantern_oath_recharged"); // timer not yet at 80
        assertEquals(2, score(p, OathUltimate.LOCK));
        // 40 + 45 = 85 ticks passes the 80 the command waits for, so LOCK resets to 0.
        HOST.tick(45);
        HOST.command("lantern_oath_recharged");
        assertEquals(0, score(p, OathUltimate.LOCK));
        assertFalse(OathUltimate.exhausted(p));
        // Activating now only reports the remaining cooldown and does not start.
        OathUltimate.activate(p);
        assertTrue(told().get(told().size() - 1).contains("Oath ready in 2"), told().toString());
        assertEquals(null, OathUltimate.active(p));
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }
}
