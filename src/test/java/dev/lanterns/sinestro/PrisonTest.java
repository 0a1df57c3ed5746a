/*
 * Covers the Spazkaban prison through real travel. Without the Sinestro_Defeated tag the trip is
 * refused. With it, the prison is built on arrival and PrisonRecord places the prisoner within 20
 * ticks. The lodestone at Prison.RETURN then sends the player home. A second test checks that
 * blocks can't be broken or placed, a mob there takes no player damage, and a player who leaves
 * the area is put back. home() first resets the shared host player to the overworld.
 */
package dev.lanterns.sinestro;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.spawn;
import static dev.lanterns.TestHost.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PrisonTest {
    /**
     * Fetched once from the host server when the class loads, so both tests act on the same prison
     * level.
     */
    private static final ServerLevel PRISON = HOST.server.m_129880_(Prison.DIMENSION);

    @Test
    void lockedTravelIsRefusedThenThePrisonIsBuiltHoldsSinestroAndTheLodestoneReturnsHome() {
        ServerPlayer player = home();
        // The tag is removed first because other tests on the host player may have set it.
        player.m_20137_("Sinestro_Defeated");
        player.m_8999_(PRISON, 0.5, 132, 20.5, 0F, 0F);
        assertSame(overworld(), player.m_9236_());
        assertEquals("[actionbar] Defeat Sinestro to unlock Spazkaban.", told().get(told().size() - 1));

        player.m_20049_("Sinestro_Defeated");
        player.m_8999_(PRISON, 0.5, 132, 20.5, 0F, 0F);
        assertSame(PRISON, player.m_9236_());
        assertTrue(PRISON.m_8055_(Prison.RETURN).m_60713_(Blocks.f_50729_), "lodestone placed");
        assertTrue(PRISON.m_8055_(new BlockPos(2, 128, 2)).m_60713_(Blocks.f_50472_), "floor built");
        HOST.tick(20);
        PrisonRecord record = PrisonRecord.get(HOST.server);
        assertTrue(record.imprisoned);
        assertEquals(new Vec3(0.5, 129, -10.5), PRISON.m_8791_(record.prisonerId).m_20182_());
        // Using the block at (0, 131, -5) on its south face reaches the imprisoned Sinestro, whose
        // reply is checked.
        HOST.useItemOn(new BlockPos(0, 131, -5), Direction.SOUTH);
        assertEquals("[chat] Sinestro: You have strength. You still lack the will to use it.", told().get(told().size() - 1));

        // The return lodestone must restore (3.5, 64, 3.5), the point home() set.
        HOST.useItemOn(Prison.RETURN, Direction.UP);
        assertSame(overworld(), player.m_9236_());
        assertEquals(new Vec3(3.5, 64, 3.5), player.m_20182_());
    }

    @Test
    void prisonIsProtectedAndKeepsPlayersInside() {
        ServerPlayer player = home();
        player.m_20049_("Sinestro_Defeated");
        player.m_8999_(PRISON, 0.5, 132, 20.5, 0F, 0F);
        HOST.tick();
        BlockPos floor = new BlockPos(2, 128, 2);
        // Breaking fails and the floor stays. A stone BlockItem used on its top leaves the block
        // above empty.
        assertFalse(HOST.breakBlock(floor));
        assertFalse(PRISON.m_46859_(floor));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem(Blocks.f_50069_, new Item.Properties())));
        HOST.useItemOn(floor, Direction.UP);
        assertTrue(PRISON.m_46859_(floor.m_7494_()), "nothing is placed in the prison");
        Zombie zombie = spawn(EntityType.f_20501_, PRISON, 0.5, 129, 5.5);
        // A zombie in the prison refuses 5 damage from the player.
        assertFalse(zombie.m_6469_(player.m_269291_().m_269075_(player), 5F));
        // At y 100 the player is outside the prison, and the next tick puts them back at (0.5,
        // 129, 17.5). The last lodestone use sends them home for later tests.
        player.m_6021_(0.5, 100, 0.5);
        HOST.tick();
        assertEquals(new Vec3(0.5, 129, 17.5), player.m_20182_());
        HOST.useItemOn(Prison.RETURN, Direction.UP);
    }

    /** The host player in the overworld at (3.5, 64, 3.5). */
    private static ServerPlayer home() {
        ServerPlayer player = player();
        if (player.m_9236_() != overworld()) player.m_8999_(overworld(), 3.5, 64, 3.5, 0F, 0F);
        player.m_6021_(3.5, 64, 3.5);
        return player;
    }
}
