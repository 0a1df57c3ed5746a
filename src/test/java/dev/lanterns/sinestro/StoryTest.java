/*
 * Walks the Sinestro story on the shared host. Ganthet's dialogue on Oa marks progress as visited.
 * A timed briefing in the overworld then unlocks Korugar and is mirrored to client-side fields in
 * StoryNetwork. Defeating the boss in Korugar's arena completes the story and reserves a scroll,
 * which is claimed at Sinestro's cell. fresh() clears the defeat tag, any running briefing and
 * stored progress, so each test starts unvisited. The second test checks that a watching enemy
 * delays a briefing and that damage cancels one.
 */
package dev.lanterns.sinestro;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.spawn;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.oa.GuardianEntity;
import dev.lanterns.oa.OaMod;
import dev.lanterns.sinestro.story.Korugar;
import dev.lanterns.sinestro.story.SinestroStory;
import dev.lanterns.sinestro.story.StoryNetwork;
import dev.lanterns.sinestro.story.StoryRecord;
import java.util.Collections;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class StoryTest {
    @Test
    void ganthetsBriefingUnlocksKorugarWhoseBossDefeatIsCreditedAndTheScrollClaimedAtTheCell() {
        ServerPlayer player = fresh();
        ServerLevel oa = HOST.server.m_129880_(OaMod.OA);
        player.m_8999_(oa, 0.5, 181, -80.5, 0F, 0F);
        GuardianEntity ganthet = spawn(OaMod.GUARDIAN.get(), oa, 0.5, 181, -84.5);
        ganthet.variant(0);
        HOST.interact(ganthet);
        assertTrue(SinestroStory.progress(player).visited);
        assertTrue(told().get(told().size() - 1).startsWith("[chat] Ganthet: Return to your homeworld"));

        player.m_8999_(overworld(), 0.5, 64, 0.5, 0F, 0F);
        // After 200 ticks the briefing is running and synced but not finished. Another 200 ticks
        // complete it, after which clientAge reads -1 because no briefing is running.
        HOST.tick(200);
        assertTrue(StoryNetwork.clientAge > 100, "the briefing is synced to the client: " + StoryNetwork.clientAge);
        assertFalse(SinestroStory.unlocked(player));
        HOST.tick(200);
        assertTrue(SinestroStory.unlocked(player) && StoryNetwork.clientUnlocked);
        assertEquals(-1, StoryNetwork.clientAge);
        assertTrue(told().contains("[chat] Korugar unlocked. Select it in the Lanterns planet tab when you are ready."));

        ServerLevel korugar = HOST.server.m_129880_(Korugar.DIMENSION);
        player.m_8999_(korugar, 0.5, Korugar.arrival(korugar).f_82480_, 10.5, 0F, 0F);
        StoryRecord record = StoryRecord.get(HOST.server);
        // Standing one block above the recorded arenaY starts the fight, and 20 ticks are enough
        // for the boss to appear in record.activeBoss.
        player.m_6021_(0.5, record.arenaY + 1, 10.5);
        HOST.tick(20);
        SinestroEntity boss = record.activeBoss;
        // With every main inventory slot full, the scroll cannot be handed over on defeat, so it
        // must be reserved instead.
        Collections.fill(player.m_150109_().f_35974_, new ItemStack(Items.f_42615_));
        // A 5000-point player attack defeats the boss in one hit.
        boss.m_6469_(player.m_269291_().m_269075_(player), 5000F);
        assertTrue(boss.defeated() && record.captured && player.m_19880_().contains("Sinestro_Defeated"));
        assertTrue(SinestroStory.progress(player).completed && SinestroStory.progress(player).entitled);
        assertTrue(told().contains("[chat] Your technique scroll is reserved. Clear an inventory slot and speak through Sinestro's cell at Spazkaban."));
        // Two hundred ticks after the defeat, the prison record must show the boss imprisoned.
        HOST.tick(200);
        assertTrue(PrisonRecord.get(HOST.server).imprisoned);

        // Freeing slot 5 gives the reserved scroll a place to land, and slot 5 is where it is then
        // expected.
        player.m_150109_().f_35974_.set(5, ItemStack.f_41583_);
        player.m_8999_(HOST.server.m_129880_(Prison.DIMENSION), 0.5, 132, 0.5, 0F, 0F);
        // Using the block at 0, 131, -5 on its south face is how the player speaks through the
        // cell.
        HOST.useItemOn(new BlockPos(0, 131, -5), Direction.SOUTH);
        assertEquals(SinestroMod.SCROLL.get(), player.m_150109_().f_35974_.get(5).m_41720_());
        assertTrue(SinestroStory.progress(player).claimed);
    }

    @Test
    void briefingWaitsWhileAnEnemyWatchesAndDamageCancelsIt() {
        ServerPlayer player = fresh();
        SinestroStory.progress(player).visited = true;
        Zombie zombie = spawn(EntityType.f_20501_, overworld(), 0.5, 64, 6.5);
        zombie.m_21557_(true);
        // With a zombie 6 blocks away, 40 ticks pass without a briefing being recorded. Once the
        // zombie is removed, 40 more ticks are enough for one to start and sync.
        HOST.tick(40);
        assertFalse(StoryRecord.get(HOST.server).briefings.containsKey(player.m_20148_()));
        zombie.m_146870_();
        HOST.tick(40);
        assertTrue(StoryNetwork.clientAge > 0);
        // A single point of damage ends the briefing on the spot and clears the client mirror
        // without unlocking Korugar.
        player.m_6469_(player.m_269291_().m_269425_(), 1F);
        assertFalse(StoryRecord.get(HOST.server).briefings.containsKey(player.m_20148_()));
        assertEquals(-1, StoryNetwork.clientAge);
        assertFalse(SinestroStory.unlocked(player));
    }

    /** The host player in the overworld with no story progress yet. */
    private static ServerPlayer fresh() {
        ServerPlayer player = player();
        // The tag is removed and any briefing interrupted before progress is deleted, so an
        // earlier test's defeat or half-run briefing does not leak in.
        player.m_20137_("Sinestro_Defeated");
        SinestroStory.interrupt(player);
        StoryRecord.get(HOST.server).players.remove(player.m_20148_());
        player.m_8999_(overworld(), 0.5, 64, 0.5, 0F, 0F);
        return player;
    }
}
