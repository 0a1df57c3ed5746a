/*
 * Runs Hal as a companion on the shared test server: each test gets an active Hal from the hal
 * helper, ticks the world and checks fighting, exhaustion, or defeat and recovery. The helper
 * completes the rescue in RescueRecord, then summons Hal through HalStore.call. The server,
 * record, store and told() log all outlive each test, so hal(false) may reuse a Hal left by an
 * earlier test, and message checks read the newest told() entry.
 */
package dev.lanterns.sinestro.rescue;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.spawn;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.machines.LanternMachines;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Hal as a companion, called as the foi1ys_lanterns companion wheel does. */
class HalTest {
    /** A rescuer wearing his ring, with Hal out (dismissed and called again when asked). */
    static HalEntity hal(boolean fresh) {
        ServerPlayer p = player();
        ring(p);
        RescueRecord record = RescueRecord.get(HOST.server);
        // The rescue below relies on the player being unlocked and Krona marked defeated first;
        // KronaTest shows Hal is only freed after that defeat.
        record.unlock(p.m_20148_());
        record.kronaDefeated = true;
        record.rescue(p);
        HalStore store = HalStore.get(HOST.server);
        if (fresh || store.active(p.m_20148_()) == null) {
            // A call made with this flag set must dismiss Hal, as the null check shows; clearing
            // the flag makes the next call summon him and return true.
            p.m_20260_(true);
            HalStore.call(p);
            p.m_20260_(false);
            assertNull(store.active(p.m_20148_()));
            assertTrue(HalStore.call(p));
        }
        return store.active(p.m_20148_());
    }

    static Zombie zombie(double dx, double dz) {
        ServerPlayer p = player();
        Zombie zombie = spawn(EntityType.f_20501_, overworld(), p.m_20185_() + dx, 64, p.m_20189_() + dz);
        zombie.m_21557_(true);
        return zombie;
    }

    @Test
    void calledHalArrivesAndFightsWithJetsSnareAndTornado() {
        HalEntity hal = hal(true);
        assertSame(player(), hal.getOwner());
        assertTrue(hal.m_20270_(player()) < 8);
        List<Zombie> crowd = List.of(zombie(12, 0), zombie(13, 1), zombie(12, 2));
        boolean tornado = false, jets = false, snare = false;
        // 240 ticks (12 seconds at 20 a second) for all three attacks to be seen at least once;
        // the flags are ORed, so a sighting on a single tick is enough.
        for (int i = 0; i < 240; i++) {
            HOST.tick();
            // A tornado counts only while hal.tornado is active and its entity has the
            // LanternMachines.TORNADO type; jets and snares count as HalJet or HalTrap entities
            // within a 32 margin of hal.m_20191_().
            if (hal.tornado.active()) tornado |= hal.tornado.entity().m_6095_() == LanternMachines.TORNADO.get();
            jets |= !overworld().m_45976_(HalJet.class, hal.m_20191_().m_82400_(32)).isEmpty();
            snare |= !overworld().m_45976_(HalTrap.class, hal.m_20191_().m_82400_(32)).isEmpty();
        }
        assertTrue(tornado && jets && snare);
        assertTrue(crowd.stream().allMatch(z -> z.m_21223_() < z.m_21233_()));
    }

    @Test
    void lastLightOnABigEnemyThenExhaustedUntilRecharged() {
        HalEntity hal = hal(false);
        Zombie brute = zombie(14, 0);
        brute.m_21051_(Attributes.f_22276_).m_22100_(250);
        brute.m_21153_(250);
        for (int i = 0; i < 400 && brute.m_6084_(); i++) HOST.tick();
        assertFalse(brute.m_6084_());
        assertTrue(hal.ultimate.exhausted());
        HOST.interact(hal);
        assertEquals("[chat] Hal: Give me a minute, kid. The ring runs on willpower. My knees don't.", told().get(told().size() - 1));
        for (int i = 0; i < 400 && hal.ultimate.exhausted(); i++) HOST.tick();
        assertFalse(hal.ultimate.exhausted());
    }

    @Test
    void defeatGivesRecoveryThatSurvivesASaveAndReload() {
        ServerPlayer p = player();
        HalEntity hal = hal(false);
        // No ring, no Hal.
        CuriosApi.getCuriosInventory(p).resolve().orElseThrow().getStacksHandler("ring").orElseThrow()
                .getStacks().setStackInSlot(0, ItemStack.f_41583_);
        // call must refuse while Curios slot 0 of "ring" is empty; ring(p) then restores the ring,
        // so the later refusals come only from recovery.
        assertFalse(HalStore.call(p));
        ring(p);
        Zombie zombie = zombie(3, 3);
        // 1000 is far above the 300 Hal has on his return, so this one hit defeats him; the zombie
        // is removed at once so it takes no part in what follows.
        hal.m_6469_(zombie.m_269291_().m_269333_(zombie), 1000);
        zombie.m_146870_();
        assertTrue(hal.m_213877_());
        assertFalse(HalStore.call(p));
        assertEquals("[actionbar] Hal is recovering: 60s", told().get(told().size() - 1));
        // Save and reload happen between the two refusals: 20 ticks later the display reads 59s,
        // so the recovery end survives the reload instead of restarting at 60s.
        HOST.save();
        HOST.reloadData();
        HOST.tick(20);
        assertFalse(HalStore.call(p));
        assertEquals("[actionbar] Hal is recovering: 59s", told().get(told().size() - 1));
        // 20 + 1180 = 1200 ticks, which is the 60 s shown at the first refusal, so this is the
        // first call that can succeed.
        HOST.tick(1180);
        assertTrue(HalStore.call(p));
        HalEntity back = HalStore.get(HOST.server).active(p.m_20148_());
        assertNotNull(back);
        // Same m_20148_ as the defeated Hal: the companion is brought back, not replaced by a new
        // one.
        assertEquals(hal.m_20148_(), back.m_20148_());
        assertEquals(300, back.m_21223_(), 0.01);
    }
}
