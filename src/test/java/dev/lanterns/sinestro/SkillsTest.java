/*
 * Tests the ring skills end to end on the shared host player. Skills.cast spawns a ConstructEntity
 * owned by the caster and spends willpower. Refused casts leave willpower untouched and report a
 * reason on the action bar. The player, world and client sound log carry over between tests, so
 * ready() first resets position, facing, willpower, the learned record and nearby zombies, and
 * chimes are compared against a baseline count.
 */
package dev.lanterns.sinestro;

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

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class SkillsTest {
    @Test
    void castSpawnsTheConstructCostsWillpowerAndTheShieldCutsFrontalHits() {
        ServerPlayer player = ready();
        Zombie zombie = spawn(EntityType.f_20501_, overworld(), 0.5, 64, 10.5);
        assertTrue(Skills.cast(player, 0));
        // Willpower starts at 1000 from ready(), so 970 means the execution cast cost 30.
        assertEquals(970, willpower(player));
        assertEquals(List.of(Skill.EXECUTION), constructs(player).stream().map(ConstructEntity::skill).toList());
        // By 25 ticks the execution strike must have landed on the zombie placed 10 blocks ahead
        // on the player's facing line.
        HOST.tick(25);
        assertTrue(zombie.m_21223_() < 20F, "the execution strike hurt the zombie");

        Zombie front = spawn(EntityType.f_20501_, overworld(), 0.5, 64, 4.5);
        Zombie back = spawn(EntityType.f_20501_, overworld(), 0.5, 64, -3.5);
        assertTrue(Skills.cast(player, 5));
        assertTrue(constructs(player).stream().anyMatch(c -> c.skill() == Skill.SHIELD));
        // The player faces south (yaw 0), so the zombie at z 4.5 is in front and its 10-point hit
        // arrives as 2, an 80 percent cut. The zombie at z -3.5 is behind, so its hit passes at
        // full strength.
        assertEquals(2F, damage(player, front, 10F), 0.01F);
        assertEquals(10F, damage(player, back, 10F), 0.01F);
    }

    @Test
    void castsAreRefusedWhenIneligibleAndCancelledWhenTheRingComesOff() {
        ServerPlayer player = ready();
        assertFalse(Skills.cast(player, 6));
        assertFalse(Skills.cast(player, 2), "a prison needs an aimed enemy");
        assertEquals("[actionbar] Aim at an enemy within 48 blocks.", told().get(told().size() - 1));
        // The refused casts must not have charged anything: willpower is still the 1000 set by
        // ready().
        assertEquals(1000, willpower(player));
        // Twenty willpower is below the shield's cost, so the same cast that succeeds at 1000 is
        // refused here.
        willpower(player, 20);
        assertFalse(Skills.cast(player, 5));
        assertEquals("[actionbar] Not enough willpower.", told().get(told().size() - 1));
        willpower(player, 1000);
        assertTrue(Skills.cast(player, 5));
        ConstructEntity shield = constructs(player).get(0);
        // Removing the ring refuses new casts at once, while the running shield is only removed on
        // the following tick.
        unring(player);
        assertFalse(Skills.cast(player, 5));
        HOST.tick();
        assertTrue(shield.m_213877_(), "taking the ring off cancels the construct");
    }

    @Test
    void ringChimesWhenPutOnAtMostOncePer40Ticks() {
        ServerPlayer player = player();
        // Start without the ring and take a baseline, since the shared client log already holds
        // chimes from earlier tests.
        unring(player);
        HOST.tick();
        int before = chimes();
        ring(player);
        assertEquals(before + 1, chimes());
        unring(player);
        // Only 5 ticks have passed since the first chime, so this ring-on must stay silent; after
        // a further 40 ticks the next one chimes again.
        HOST.tick(5);
        ring(player);
        assertEquals(before + 1, chimes(), "no second chime within 40 ticks");
        unring(player);
        HOST.tick(40);
        ring(player);
        assertEquals(before + 2, chimes());
    }

    /** The host player wearing the ring, having learned the techniques, at full willpower, looking south, no zombies around. */
    private static ServerPlayer ready() {
        ServerPlayer player = player();
        // Cancelling first clears constructs left over from an earlier test, which would otherwise
        // show up in constructs().
        Skills.cancel(player);
        overworld().m_6443_(Zombie.class, player.m_20191_().m_82400_(48), z -> true).forEach(Zombie::m_146870_);
        ring(player);
        SkillRecord.get(player).learn(player.m_20148_());
        willpower(player, 1000);
        // Yaw 0 faces positive z (south) and pitch 0 looks level, which the zombie placements in
        // the tests depend on.
        player.m_6034_(0.5, 64, 0.5);
        player.m_146922_(0F);
        player.m_146926_(0F);
        return player;
    }

    private static List<ConstructEntity> constructs(ServerPlayer player) {
        return overworld().m_6443_(ConstructEntity.class, player.m_20191_().m_82400_(48), c -> c.caster() == player);
    }

    /** Health the player loses to a zombie's hit of the given amount. */
    private static float damage(ServerPlayer player, Zombie zombie, float amount) {
        player.m_21153_(player.m_21233_());
        // Zeroing the hurt cooldown lets back-to-back hits register. Health is topped up first, so
        // the loss is max health minus what remains.
        player.f_19802_ = 0;
        player.m_6469_(player.m_269291_().m_269333_(zombie), amount);
        return player.m_21233_() - player.m_21223_();
    }

    private static void unring(ServerPlayer player) {
        // Slot 0 of the Curios ring handler holds the ring; emptying it and ticking lets the mod
        // react to the removal.
        CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getStacksHandler("ring").orElseThrow()
                .getStacks().setStackInSlot(0, ItemStack.f_41583_);
        HOST.tick();
    }

    private static int chimes() {
        return Minecraft.m_91087_().m_91106_().played.stream()
                .filter(s -> s.location().toString().equals("lanterns_boss:ring_activate")).toList().size();
    }
}
