/*
 * Exercises the Guy companion through GuyStore, which holds per-player records keyed by UUID. A
 * call spawns Guy near the owner and starts a follow timer. Guy then picks a nearby target and
 * hurts it. Further calls are refused with actionbar messages while he is active, roaming or
 * recovering. The record survives a save and reload. Both tests use the same host player, so
 * fresh() first clears any active Guy and the player's record.
 */
package dev.lanterns.sinestro;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.spawn;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class GuyTest {
    @Test
    void calledGuyArrivesFightsIsRefusedInCooldownAndIsSaved() {
        ServerPlayer player = fresh();
        assertTrue(GuyStore.call(player));
        GuyEntity guy = GuyStore.get(HOST.server).active(player.m_20148_());
        assertNotNull(guy);
        // A call sets follow to 12000. The second test shows that the follow value running out is
        // what moves Guy into roaming.
        assertEquals(12000, GuyStore.get(HOST.server).record(player.m_20148_()).follow);
        double distance = guy.m_20182_().m_82554_(player.m_20182_());
        assertTrue(distance >= 2 && distance <= 8 && overworld().m_45786_(guy), "safe spot beside the owner");

        Zombie zombie = spawn(EntityType.f_20501_, overworld(), 10.5, 64, 10.5);
        // The zombie gets 200 max health and 200 health, so 20 ticks of fighting leave it alive.
        // Health under 171 is taken as proof that a fist hit landed.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(200);
        zombie.m_21153_(200F);
        HOST.tick(20);
        assertSame(zombie, guy.m_5448_());
        assertTrue(zombie.m_21223_() < 171F, "a fist hit for 30 (less 2 armor): " + zombie.m_21223_());
        assertTrue(overworld().m_46859_(new BlockPos(10, 63, 10)), "the ground fist carved the ground");

        // A second call while Guy is active returns false, and the newest told() line is the
        // refusal.
        assertFalse(GuyStore.call(player));
        assertEquals("[actionbar] Fuck you, I have other shit to deal too.", told().get(told().size() - 1));

        // Identity and follow are read before the save. After guy.m_146870_() and reloadData, the
        // record must keep the same identity, a follow no larger than before, and a running
        // cooldown. Within 20 ticks Guy is back under that same UUID.
        UUID identity = GuyStore.get(HOST.server).record(player.m_20148_()).identity;
        int follow = GuyStore.get(HOST.server).record(player.m_20148_()).follow;
        HOST.save();
        guy.m_146870_();
        HOST.reloadData();
        GuyStore.Record record = GuyStore.get(HOST.server).record(player.m_20148_());
        assertEquals(identity, record.identity);
        assertTrue(record.follow > 0 && record.follow <= follow && record.cooldown > 0);
        HOST.tick(20);
        GuyEntity back = GuyStore.get(HOST.server).active(player.m_20148_());
        assertEquals(identity, back.m_20148_(), "Guy comes back with his identity");
        zombie.m_146870_();
    }

    @Test
    void guyFliesWithTheOwnerThenRoamsLeavesAndRecoversAfterDefeat() {
        ServerPlayer player = fresh();
        GuyStore store = GuyStore.get(HOST.server);
        assertTrue(GuyStore.call(player));
        GuyEntity guy = store.active(player.m_20148_());
        // Setting f_35935_ on the owner's m_150110_() switches Guy to flight presentation and
        // makes the player his flightOwner within 2 ticks. The flag is reset before the timers are
        // driven.
        player.m_150110_().f_35935_ = true;
        HOST.tick(2);
        assertTrue(guy.flightPresentation() && guy.m_20068_());
        assertSame(player, guy.flightOwner());
        player.m_150110_().f_35935_ = false;

        GuyStore.Record record = store.record(player.m_20148_());
        // With follow at 1 and no cooldown, the next tick ends the follow phase. roam becomes
        // 6000, Guy announces he has other things to do, and calls during the roam are refused.
        record.follow = 1;
        record.cooldown = 0;
        HOST.tick();
        assertEquals(6000, record.roam);
        assertTrue(told().contains("[actionbar] Guy: I've got other things to do."));
        assertFalse(GuyStore.call(player));
        assertEquals("[actionbar] Guy is doing his own thing. He'll be available after this visit.", told().get(told().size() - 1));
        // With roam at 1, one tick ends the roam: Guy is removed and the record is no longer
        // active.
        record.roam = 1;
        HOST.tick();
        assertTrue(guy.m_213877_() && !record.active());

        assertTrue(GuyStore.call(player));
        guy = store.active(player.m_20148_());
        // 1000 damage from the owner defeats Guy. Even with cooldown forced to 0, the next call is
        // refused with a 60s recovery, so defeat is tracked separately from the cooldown.
        guy.m_6469_(player.m_269291_().m_269075_(player), 1000F);
        assertTrue(guy.m_213877_());
        record.cooldown = 0;
        assertFalse(GuyStore.call(player));
        assertEquals("[actionbar] Guy is recovering: 60s", told().get(told().size() - 1));
    }

    /**
     * Ends any active Guy through store.finish with false and drops the player's record. Each test
     * then starts with no identity, cooldown or roam left over, with the player at (0.5, 64, 0.5).
     */
    private static ServerPlayer fresh() {
        ServerPlayer player = player();
        ring(player);
        GuyStore store = GuyStore.get(HOST.server);
        GuyEntity old = store.active(player.m_20148_());
        if (old != null) store.finish(old, false);
        store.records.remove(player.m_20148_());
        player.m_6034_(0.5, 64, 0.5);
        return player;
    }
}
