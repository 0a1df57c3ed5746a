/*
 * Checks that the technique scroll teaches Sinestro's techniques only once. The first use consumes
 * the scroll, adds the LEARNED tag and records the player's UUID in SkillRecord. A second use
 * fails and keeps the scroll. After a save and reload, the stored record restores the tag.
 */
package dev.lanterns.sinestro;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class TechniqueScrollTest {
    @Test
    void scrollTeachesOnceAndTheRecordIsSaved() {
        ServerPlayer player = player();
        ring(player);
        assertFalse(Skills.cast(player, 1), "no cast before the scroll");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SinestroMod.SCROLL.get()));
        assertEquals(InteractionResult.CONSUME, HOST.useItem(InteractionHand.MAIN_HAND));
        assertTrue(player.m_21205_().m_41619_(), "scroll used up");
        assertTrue(player.m_19880_().contains(Skills.LEARNED));
        assertTrue(SkillRecord.get(player).learned(player.m_20148_()));

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SinestroMod.SCROLL.get()));
        // A repeat use returns FAIL and leaves the stack count at 1, with the reason shown on the
        // action bar.
        assertEquals(InteractionResult.FAIL, HOST.useItem(InteractionHand.MAIN_HAND));
        assertEquals(1, player.m_21205_().m_41613_(), "a second scroll is kept");
        assertEquals("[actionbar] You already know Sinestro's techniques.", told().get(told().size() - 1));

        HOST.save();
        HOST.reloadData();
        // Dropping the tag after the reload leaves only the saved record, which must put the tag
        // back within 20 ticks.
        player.m_20137_(Skills.LEARNED);
        HOST.tick(20);
        assertTrue(player.m_19880_().contains(Skills.LEARNED), "the saved record gives the tag back");
    }
}
