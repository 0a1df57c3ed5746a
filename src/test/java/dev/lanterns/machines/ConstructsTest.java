/*
 * Drives the green construct feature end to end through the same Request packets the client screen
 * sends, one per tick. Replies are read from ConstructClient's library list and its last message.
 * A capture is a fixed sequence: CAPTURE, two CORNER requests aimed at blocks, HEIGHT, then SAVE
 * under a name. Saved designs can then be deployed with quarter turns, dismissed, renamed, deleted
 * with confirmation, and reloaded from disk. standOnPillar empties the player's library first, so
 * each test starts from zero designs.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.overworld;
import static dev.lanterns.TestHost.player;
import static dev.lanterns.TestHost.ring;
import static dev.lanterns.TestHost.willpower;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanterns.machines.client.ConstructClient;
import dev.lanterns.machines.client.ConstructScreen;
import dev.lanterns.machines.construct.ConstructLibrary;
import dev.lanterns.machines.construct.ConstructNetwork;
import dev.lanterns.machines.construct.ConstructNetwork.Request;
import dev.lanterns.machines.construct.ConstructPattern;
import dev.lanterns.machines.construct.Constructs;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class ConstructsTest {
    /**
     * For example, green("tiles_construct_slab") yields the default state of
     * foi1ys_lanterns:green_tiles_construct_slab.
     */
    private static BlockState green(String name) {
        return BuiltInRegistries.f_256975_.get(new ResourceLocation("foi1ys_lanterns", "green_" + name)).m_49966_();
    }

    private static void send(int action, UUID id, BlockPos pos, int turns, String name, boolean confirmed, int height) {
        ConstructNetwork.CHANNEL.sendToServer(new Request(action, id, pos, turns, name, confirmed, height));
        HOST.tick(); // one request per tick
    }

    /** Looks at a point and sends it as a capture corner. */
    private static void corner(ServerPlayer p, BlockPos pos, double x, double y, double z) {
        // Turns the player to face the point. Yaw is atan2(-dx, dz) and pitch is atan2(-dy,
        // horizontal distance), so a point straight along +z gives yaw 0, and a point below the
        // eye gives a positive pitch.
        double dx = x - p.m_20185_(), dy = y - p.m_20188_(), dz = z - p.m_20189_();
        p.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        p.m_146926_((float) Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz))));
        send(ConstructNetwork.CORNER, ConstructNetwork.NONE, pos, 0, "", false, 1);
    }

    /**
     * Places a block at y 69 and stands the player on it at y 70, above the capture area at y 64.
     */
    private static void standOnPillar(ServerPlayer p) { // and start with an empty library
        ConstructLibrary library = ConstructLibrary.get(p);
        library.list(p.m_20148_()).forEach(design -> library.delete(p.m_20148_(), design.id()));
        overworld().m_7731_(new BlockPos(0, 69, 0), Blocks.f_50069_.m_49966_(), 3);
        p.m_6021_(0.5, 70, 0.5);
        HOST.tick();
    }

    @Test
    void captureSaveDeployRenameDeleteAndReload() {
        ServerPlayer p = player();
        ring(p);
        willpower(p, 1000);
        p.m_21153_(p.m_21233_()); // full health: no regeneration paid in willpower
        standOnPillar(p);
        // The command opens the screen, and the library is empty because standOnPillar cleared it.
        HOST.command("lanternconstructs library");
        assertInstanceOf(ConstructScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals(0, ConstructClient.library.size());
        Minecraft.m_91087_().m_91152_(null);

        // Five green construct blocks span x 4 to 6, y 64 to 65 and z 0 to 1, which is why the
        // saved summary reads Gate 5 3x2x2.
        overworld().m_7731_(new BlockPos(4, 64, 0), green("blank_construct_block"), 3);
        overworld().m_7731_(new BlockPos(5, 64, 0), green("blank_construct_block"), 3);
        overworld().m_7731_(new BlockPos(6, 64, 0), green("brick_construct_stairs").m_61124_(StairBlock.f_56841_, Direction.EAST), 3);
        overworld().m_7731_(new BlockPos(6, 64, 1), green("planks_construct_block"), 3);
        overworld().m_7731_(new BlockPos(5, 65, 0), green("tiles_construct_slab"), 3);
        send(ConstructNetwork.CAPTURE, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "", false, 1);
        corner(p, new BlockPos(4, 64, 0), 4.5, 64.99, 0.5);
        corner(p, new BlockPos(6, 64, 1), 6.5, 64.99, 1.5);
        // A height of 2 takes in the slab one layer above the corners.
        send(ConstructNetwork.HEIGHT, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "", false, 2);
        send(ConstructNetwork.SAVE, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "Gate", false, 1);
        // The client message is the failure text, so a refused save shows why.
        assertEquals(1, ConstructClient.library.size(), ConstructClient.message());
        ConstructClient.Summary gate = ConstructClient.library.get(0);
        assertEquals("Gate 5 3x2x2", gate.name() + " " + gate.count() + " " + gate.width() + "x" + gate.height() + "x" + gate.depth());

        BlockPos anchor = new BlockPos(10, 64, 10); // a quarter turn: local (x, y, z) lands at anchor + (-z, y, x - 1)
        // By the mapping above, the stairs at local (2, 0, 0) land at anchor + (0, 0, 1), and the
        // planks at local (2, 0, 1) land at anchor + (-1, 0, 1). The quarter turn also rotates the
        // stairs' facing from EAST to SOUTH.
        send(ConstructNetwork.DEPLOY, gate.id(), anchor, 1, "", false, 1);
        // Five blocks at one willpower each bring 1000 down to 995.
        assertEquals(995, willpower(p)); // one willpower a block
        BlockState stairs = overworld().m_8055_(anchor.m_7918_(0, 0, 1));
        assertEquals("lantern_machines:summoned_green_brick_construct_stairs", BuiltInRegistries.f_256975_.getKey(stairs.m_60734_()).toString());
        assertEquals(Direction.SOUTH, stairs.m_61143_(StairBlock.f_56841_));
        assertEquals(5, Constructs.active(p).count());
        assertTrue(overworld().m_8055_(anchor.m_7918_(-1, 0, 1)).m_60734_() != Blocks.f_50016_);
        HOST.tick(40);
        // 40 ticks of upkeep at 1 per 20 ticks costs 2 more.
        assertEquals(993, willpower(p)); // upkeep: 1 every 20 ticks for a small construct
        send(ConstructNetwork.DISMISS, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "", false, 1);
        assertNull(Constructs.active(p));
        // Dismissing clears the summoned blocks, so the stairs' spot is air again.
        assertTrue(overworld().m_8055_(anchor.m_7918_(0, 0, 1)).m_60795_());

        send(ConstructNetwork.RENAME, gate.id(), BlockPos.f_121853_, 0, "Arch", false, 1);
        // Saving and reloading the data shows that both the new name and the same id persist.
        HOST.save();
        HOST.reloadData();
        send(ConstructNetwork.LIBRARY, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "", false, 1);
        assertEquals("Arch", ConstructClient.library.get(0).name());
        assertEquals(gate.id(), ConstructClient.library.get(0).id());
        // A DELETE without the confirmed flag only asks for confirmation. The second one, with
        // confirmed set to true, actually removes the design.
        send(ConstructNetwork.DELETE, gate.id(), BlockPos.f_121853_, 0, "", false, 1);
        assertEquals("Confirm deleting that saved design", ConstructClient.message());
        send(ConstructNetwork.DELETE, gate.id(), BlockPos.f_121853_, 0, "", true, 1);
        assertEquals(0, ConstructClient.library.size());
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * Both corners are the same block and the height is 1, so the selection is the single block at
     * (2, 64, 3).
     */
    private static void captureOneBlock(ServerPlayer p, String name) {
        send(ConstructNetwork.CAPTURE, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "", false, 1);
        corner(p, new BlockPos(2, 64, 3), 2.5, 64.99, 3.5);
        corner(p, new BlockPos(2, 64, 3), 2.5, 64.99, 3.5);
        send(ConstructNetwork.HEIGHT, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "", false, 1);
        send(ConstructNetwork.SAVE, ConstructNetwork.NONE, BlockPos.f_121853_, 0, name, false, 1);
    }

    @Test
    void libraryLimitNamesAndRefusedDeploys() {
        ServerPlayer p = player();
        ring(p);
        standOnPillar(p);
        overworld().m_7731_(new BlockPos(2, 64, 3), green("nether_brick_construct_wall"), 3);
        captureOneBlock(p, "Post");
        ConstructLibrary library = ConstructLibrary.get(p);
        ConstructPattern post = library.list(p.m_20148_()).get(0);
        // Fills the library up to LIMIT with copies of the post under new ids and the names Post
        // 1, Post 2 and so on, so the next save is refused.
        for (int i = 1; i < ConstructLibrary.LIMIT; i++) library.put(p.m_20148_(), post.named(UUID.randomUUID(), "Post " + i), false);
        captureOneBlock(p, "Seventeenth");
        assertEquals("Library full: replace or delete a saved design", ConstructClient.message());
        UUID second = library.list(p.m_20148_()).get(1).id();
        // Renaming the second design to POST clashes with the existing Post, so the test expects
        // names to clash regardless of case.
        send(ConstructNetwork.RENAME, second, BlockPos.f_121853_, 0, "POST", false, 1);
        assertEquals("Choose a different name or replace the existing design", ConstructClient.message());

        willpower(p, 0);
        // With no willpower, even a one-block design is refused before anything is placed.
        send(ConstructNetwork.DEPLOY, post.id(), new BlockPos(3, 64, 6), 0, "", false, 1);
        assertEquals("Need 1 willpower to summon", ConstructClient.message());
        willpower(p, 100);
        // At y 63 the target cell is taken, so the deploy is refused, the block there stays as it
        // was, and no willpower is charged.
        send(ConstructNetwork.DEPLOY, post.id(), new BlockPos(3, 63, 6), 0, "", false, 1); // into the ground
        assertEquals("Placement blocked: 3, 63, 6", ConstructClient.message());
        assertEquals(Blocks.f_50440_, overworld().m_8055_(new BlockPos(3, 63, 6)).m_60734_());
        assertEquals(100, willpower(p));
    }

    @Test
    void captureOfOrdinaryBlocksIsRefused() {
        ServerPlayer p = player();
        ring(p);
        standOnPillar(p);
        // The selection from (3, 64, -3) to (5, 63, -5) holds only an ordinary block and no green
        // construct blocks, so HEIGHT rejects it with the allowed range.
        overworld().m_7731_(new BlockPos(3, 64, -3), Blocks.f_50069_.m_49966_(), 3);
        send(ConstructNetwork.CAPTURE, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "", false, 1);
        corner(p, new BlockPos(3, 64, -3), 3.5, 64.99, -2.5);
        corner(p, new BlockPos(5, 63, -5), 5.5, 63.99, -4.5);
        send(ConstructNetwork.HEIGHT, ConstructNetwork.NONE, BlockPos.f_121853_, 0, "", false, 1);
        assertEquals("Select 1–4096 green construct blocks", ConstructClient.message());
    }
}
