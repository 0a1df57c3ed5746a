/*
 * Follows the Korugar story location in one pass. Travel is refused until SinestroStory.progress
 * marks the player unlocked. The first stay has StoryRecord report the arena as built, with its
 * floor and return pad. The boss appears only after the player stands in the arena. The pad
 * returns the player to where they stood before leaving. StoryRecord is server-wide, so built,
 * activeBoss and bossId are read from the same object the game code writes.
 */
package dev.lanterns.sinestro;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.sinestro.story.Korugar;
import dev.lanterns.sinestro.story.SinestroStory;
import dev.lanterns.sinestro.story.StoryRecord;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class KorugarTest {
    @Test
    void gateOpensOnUnlockThenTheArenaIsBuiltOnceItsBossSpawnsAndThePadReturnsHome() {
        ServerPlayer player = player();
        ServerLevel korugar = HOST.server.m_129880_(Korugar.DIMENSION);
        // This position, (5.5, 64, 5.5), is what the return pad must restore at the end.
        player.m_6021_(5.5, 64, 5.5);
        player.m_8999_(korugar, 0.5, 100, Korugar.LANDING_Z + 0.5, 0F, 0F);
        assertSame(overworld(), player.m_9236_());
        assertTrue(told().get(told().size() - 1).startsWith("[chat] Speak to Ganthet on Oa"));

        SinestroStory.progress(player).unlocked = true;
        player.m_8999_(korugar, 0.5, 100, Korugar.LANDING_Z + 0.5, 0F, 0F);
        assertSame(korugar, player.m_9236_());
        HOST.tick(20);
        StoryRecord record = StoryRecord.get(HOST.server);
        assertTrue(record.built);
        BlockPos floor = new BlockPos(10, record.arenaY, 10);
        assertTrue(korugar.m_8055_(floor).m_60713_(Blocks.f_152597_), "arena floor");
        assertTrue(korugar.m_8055_(Korugar.returnPad(record)).m_60713_(Blocks.f_50729_), "return pad");
        assertEquals(null, record.activeBoss, "no boss before the arena is entered");

        // The floor block is overwritten before the arena is entered. If it is still empty after
        // the boss spawns, the arena was not built a second time.
        korugar.m_7731_(floor, Blocks.f_50016_.m_49966_(), 2);
        player.m_6021_(0.5, record.arenaY + 1, 12.5);
        HOST.tick(20);
        assertTrue(korugar.m_46859_(floor), "the arena is built only once");
        SinestroEntity boss = record.activeBoss;
        assertNotNull(boss);
        assertTrue(boss.storyEncounter() && boss.m_20148_().equals(record.bossId) && boss.m_21223_() == 1200F);
        assertTrue(boss.m_20182_().m_82554_(new Vec3(0.5, record.arenaY + 1, 0.5)) < 12);
        // Korugar.begin hands back the existing boss instead of making another, and only one
        // SinestroEntity lies within 80 blocks of it.
        assertSame(boss, Korugar.begin(player), "one story boss at a time");
        assertEquals(1, korugar.m_6443_(SinestroEntity.class, boss.m_20191_().m_82400_(80), e -> true).size());

        player.m_6021_(0.5, record.landingY + 1, 322.5);
        HOST.useItemOn(Korugar.returnPad(record), Direction.UP);
        assertSame(overworld(), player.m_9236_());
        assertEquals(new Vec3(5.5, 64, 5.5), player.m_20182_());
    }
}
