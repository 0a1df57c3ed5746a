/*
 * Drives the machines' client features end to end through the one shared test player and client.
 * Each test starts from ready, or from onPillar for construct tests, then feeds key mappings,
 * mouse presses, scrolls and typed characters to the client and advances both sides with
 * HOST.tick. Results are read back from entity state, the open screen, the sound manager, the line
 * buffers and the text draws that texts collects from Sync.render. The helpers depend on call
 * order: aim and mouse end with a tick so the view or click has been taken before the next step,
 * and click ticks first because the server takes one request a tick.
 */
package dev.lanterns.machines.client;

import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.lanterns.TestHost;
import dev.lanterns.machines.*;
import dev.lanterns.machines.construct.*;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.sounds.SoundManager.Played;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.Scoreboard;
import net.threetag.palladium.client.PalladiumKeyMappings;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;
import standin.Sync;

/** The machines' client jobs (PilotClient, construct screen/HUD, TornadoInput and OathEffects), driven by keys, mouse and replies. */
class MachineClientJobsTest {
    /**
     * One client instance serves every test, so its screen, options, sounds and construct mode
     * carry over from test to test unless ready resets them.
     */
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * Brings the shared player to a known start. It calls m_8127_, closes any screen, cancels
     * construct mode, gives the ring and 1000 willpower, and sets position (x, 64, 0.5) with yaw 0
     * and pitch 10. The closing tick lets the client take these changes before the test acts.
     */
    private static ServerPlayer ready(double x) {
        ServerPlayer p = TestHost.player();
        p.m_8127_();
        MC.m_91152_(null);
        // A capture or deploy left running by an earlier test would otherwise take this test's
        // clicks and scrolls.
        ConstructClient.cancel(true);
        TestHost.ring(p);
        TestHost.willpower(p, 1000);
        p.m_6021_(x, 64, 0.5);
        p.m_146922_(0);
        p.m_146926_(10);
        HOST.tick();
        return p;
    }

    /** The player stands on a stone pillar at (x, 69, 0) with an empty construct library. */
    private static ServerPlayer onPillar(int x) {
        ServerPlayer p = ready(x + 0.5);
        ConstructLibrary library = ConstructLibrary.get(p);
        // Deletes every saved design under the player's UUID, so library counts such as "1/16
        // saved" start from zero.
        library.list(p.m_20148_()).forEach(design -> library.delete(p.m_20148_(), design.id()));
        // Stone at (x, 69, 0) with flag 3, and the player is then set at (x + 0.5, 70, 0.5), one
        // block higher.
        TestHost.overworld().m_7731_(new BlockPos(x, 69, 0), Blocks.f_50069_.m_49966_(), 3);
        p.m_6021_(x + 0.5, 70, 0.5);
        HOST.tick();
        return p;
    }

    /**
     * Places the green blank construct block, looked up by registry id, at the position with flag
     * 3; these are the blocks the capture and deploy tests select.
     */
    private static void green(int x, int y, int z) {
        TestHost.overworld().m_7731_(new BlockPos(x, y, z), BuiltInRegistries.f_256975_
                .get(new ResourceLocation("foi1ys_lanterns:green_blank_construct_block")).m_49966_(), 3);
    }

    /** The server player looks at the point; the client takes the view on the next tick. */
    private static void aim(double x, double y, double z) {
        ServerPlayer p = TestHost.player();
        // Offset from the player to the target, with the vertical origin taken from m_20188_.
        double dx = x - p.m_20185_(), dy = y - p.m_20188_(), dz = z - p.m_20189_();
        // Yaw is atan2(-dx, dz) in degrees: a target straight along +z gives 0 and one straight
        // along +x gives -90. For example, aim(104.5, 64.99, 0.5) from x 100.5 with dz 0 gives
        // -90.
        p.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // Pitch is atan2(-dy, horizontal distance), so a target below the vertical origin gives a
        // positive pitch.
        p.m_146926_((float) Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz))));
        HOST.tick();
    }

    /** A mouse click in the world (0 attack, 1 use), handled on the next client tick. */
    private static void mouse(int button) {
        // Press and release arrive in the same tick, and the client acts on them during the
        // following HOST.tick.
        MC.mouseHandler.onPress(button, 1);
        MC.mouseHandler.onPress(button, 0);
        HOST.tick();
    }

    /** After a tick (the server takes one request a tick), clicks the open screen's widget whose caption starts with the label. */
    private static void click(String label) {
        HOST.tick();
        // Matches on a caption prefix, and the first widget in the screen's order wins, so "Wall"
        // also matches "Wall  ·  2 blocks". If nothing matches, the AssertionError names the open
        // screen.
        AbstractWidget widget = MC.f_91080_.m_6702_().stream().filter(AbstractWidget.class::isInstance)
                .map(AbstractWidget.class::cast).filter(w -> w.m_6035_().getString().startsWith(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + label + " on " + MC.f_91080_));
        // The cursor moves 2 pixels inside the widget's top-left corner before the left button is
        // pressed and released.
        MC.mouseHandler.onMove(widget.m_252754_() + 2, widget.m_252907_() + 2);
        MC.mouseHandler.onPress(0, 1);
        MC.mouseHandler.onPress(0, 0);
    }

    private static List<String> texts() {
        // Renders frame 0 and keeps only the text draws, in draw order; index checks such as
        // hud.get(3) depend on that order.
        return Sync.render(0).draws.stream().filter(d -> d.kind().equals("text")).map(Draw::text).toList();
    }

    /**
     * Summons the titan, waits 40 ticks and interacts to board it, which switches the camera to
     * third person. Holding keyUp with f_92089_ for 6 ticks must move it more than 0.9 along z and
     * 0.7 up. Holding descend then lowers it 0.25 a tick. A click made on a tick that sends
     * nothing must wait for a sending tick before the server applies it as PUNCH.
     */
    @Test
    void pilotKeysReachTheTitanEveryOtherTickAndTheHudShowsItsState() {
        ServerPlayer p = ready(0.5);
        KeyMapping descend = KeyMapping.byName("key.lantern_machines.descend");
        assertTrue(MC.f_91066_.keyMappings.contains(descend));
        Mechas.toggle(p);
        MechaEntity mecha = Mechas.active(p);
        HOST.tick(40);
        HOST.interact(mecha);
        HOST.tick();
        assertTrue(MC.f_91074_.m_20202_() instanceof MechaEntity);
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.f_91066_.m_92176_());
        MC.f_91066_.keyUp.setDown(true);
        MC.f_91066_.f_92089_.setDown(true);
        double z = mecha.m_20189_(), y = mecha.m_20186_();
        HOST.tick(6);
        assertTrue(mecha.m_20189_() > z + 0.9 && mecha.m_20186_() > y + 0.7, mecha.m_20182_().toString());
        MC.f_91066_.keyUp.setDown(false);
        MC.f_91066_.f_92089_.setDown(false);
        descend.setDown(true);
        // Three ticks first, so that the single measured tick shows the steady descent of exactly
        // 0.25.
        HOST.tick(3);
        y = mecha.m_20186_();
        HOST.tick();
        assertEquals(y - 0.25, mecha.m_20186_(), 1e-6);
        descend.setDown(false);
        while (MC.f_91074_.f_19797_ % 2 == 0) HOST.tick(); // the next tick sends
        // One tick past the sending tick, so the click lands on a tick that sends nothing.
        HOST.tick();
        MC.mouseHandler.onPress(0, 1); // one click on a tick that sends nothing: kept for the next
        MC.mouseHandler.onPress(0, 0);
        HOST.tick(2); // sent at the end of the second tick, run by the server's next tick
        // The click is in the server's queue but not applied yet, so the phase is still IDLE; the
        // next tick turns it into PUNCH.
        assertEquals(MechaEntity.IDLE, mecha.phase());
        HOST.tick();
        assertEquals(MechaEntity.PUNCH, mecha.phase());
        List<String> hud = texts();
        // The HUD title shows health over 500. The willpower line shows time in whole seconds
        // (pilotTime / 20, so 130 ticks reads 6s). The fourth text line holds the key hints.
        assertTrue(hud.contains("EMERALD TITAN  " + (int) mecha.m_21223_() + " / 500"), hud.toString());
        assertTrue(hud.contains("Willpower " + mecha.pilotEnergy() + "   Time " + mecha.pilotTime() / 20 + "s"), hud.toString());
        assertTrue(hud.get(3).contains("C: descend"), hud.toString());
        p.m_8127_();
        HOST.tick();
        assertEquals(CameraType.FIRST_PERSON, MC.f_91066_.m_92176_()); // the camera it had before
        Mechas.dismiss(p);
    }

    /**
     * Walks the capture flow: set the first corner, the opposite corner and the height by scroll,
     * step back once, review, then name and save on the screen.
     */
    @Test
    void captureByClicksAndScrollThenReviewAndNameItOnTheSaveScreen() {
        ServerPlayer p = onPillar(100);
        // Two blocks along x at y 64 and one above the second make a 2 × 1 × 2 box with three
        // filled cells.
        green(104, 64, 0);
        green(105, 64, 0);
        green(105, 65, 0);
        HOST.command("lanternconstructs library");
        assertTrue(texts().contains("Capture a green construct build to begin."));
        click("Capture");
        assertNull(MC.f_91080_);
        assertTrue(texts().contains("FOOTPRINT · First corner / bottom layer"));
        // Aimed just under the top face at y 65, so the ray meets block (104, 64, 0) rather than
        // the space above it.
        aim(104.5, 64.99, 0.5);
        mouse(1);
        assertTrue(texts().contains("FOOTPRINT · Opposite corner"), texts().toString());
        aim(105.5, 64.99, 0.3);
        mouse(1);
        // Scrolling +1, +1, -1 nets one layer above the bottom layer, which gives the height of 2
        // checked below.
        MC.mouseHandler.onScroll(1);
        MC.mouseHandler.onScroll(1);
        MC.mouseHandler.onScroll(-1);
        assertTrue(texts().contains("HEIGHT · 2 × 1 × 2 (width × length × height)"), texts().toString());
        mouse(0); // Back: the opposite corner again, the height kept
        assertTrue(texts().contains("FOOTPRINT · Opposite corner"), texts().toString());
        mouse(1);
        assertTrue(texts().contains("HEIGHT · 2 × 1 × 2 (width × length × height)"), texts().toString());
        mouse(1); // review: every captured cell outlined in green
        HOST.tick();
        assertTrue(texts().contains("New design · 3 blocks · 3 WP + 1.00/s"), texts().toString());
        List<Vertex> lines = MC.m_91269_().m_110104_().vertices(ConstructRenderTypes.PREVIEW);
        // Each outlined cell gives 24 vertices, so three captured cells give 3 × 24 = 72.
        assertEquals(3 * 24, lines.size());
        assertTrue(lines.stream().allMatch(v -> v.green() == 1));
        mouse(1);
        assertInstanceOf(ConstructScreen.class, MC.f_91080_);
        assertTrue(texts().contains("3 blocks · W 2 × L 1 × H 2"), texts().toString());
        for (int i = 0; i < 10; i++) MC.keyboardHandler.keyPress(259, 0, 1, 0);
        "Gate".chars().forEach(c -> MC.keyboardHandler.charTyped((char) c, 0));
        click("Save new");
        // The first saved design carries the name typed on the screen.
        assertEquals("Gate", ConstructLibrary.get(p).list(p.m_20148_()).get(0).name());
        assertTrue(texts().contains("1/16 saved · 0 active blocks"), texts().toString());
        click("Gate  ·  3 blocks");
        // The selected saved design lists its size as 2 × 2 × 1, which is not the W × L × H order
        // of the save screen line.
        assertTrue(texts().contains("2 × 2 × 1 · 3 WP + 1.00/s"), texts().toString());
        // Closes the screen so the next test does not start on it.
        MC.m_91152_(null);
    }

    @Test
    void libraryButtonsSendTheirRequestsAndThePreviewMarksBlockedCellsRed() {
        ServerPlayer p = onPillar(200);
        green(300, 64, 0);
        green(301, 64, 0);
        // Captures the two-cell row directly and stores it as "Wall" without the screen. In both
        // construct tests the cost shows one WP per block: 2 blocks read 2 WP and 3 blocks read 3
        // WP, each plus 1.00/s.
        ConstructPattern wall = Constructs.capture(TestHost.overworld(), new BlockPos(300, 64, 0), new BlockPos(301, 64, 0));
        ConstructLibrary.get(p).put(p.m_20148_(), wall.named(wall.id(), "Wall"), false);
        HOST.command("lanternconstructs library");
        click("Wall  ·  2 blocks");
        click("Deploy");
        assertNull(MC.f_91080_);
        // Stone in the first cell of the centred preview makes exactly one cell blocked.
        TestHost.overworld().m_7731_(new BlockPos(202, 64, 4), Blocks.f_50069_.m_49966_(), 3);
        aim(203.5, 63.99, 4.5); // anchored at (203, 64, 4), centred: the first cell is in the stone
        List<String> hud = texts();
        assertTrue(hud.containsAll(List.of("Wall · 2 blocks · 2 WP + 1.00/s", "1 blocked cells")), hud.toString());
        List<Vertex> lines = MC.m_91269_().m_110104_().vertices(ConstructRenderTypes.PREVIEW);
        // The blocked cell's 24 vertices are drawn red with green 0.2, and the free cell's 24 are
        // drawn full green.
        assertEquals(24, lines.stream().filter(v -> v.red() == 1 && v.green() == 0.2F).count());
        assertEquals(24, lines.stream().filter(v -> v.green() == 1).count());
        mouse(1);
        // Placement is refused, and the message names the blocked cell.
        assertEquals("Placement blocked: 202, 64, 4", ConstructClient.message());
        mouse(0); // a quarter turn: the cells now run north from the anchor
        mouse(1);
        assertEquals("Construct summoned", ConstructClient.message());
        // After the turn, cell (203, 64, 3) holds the summoned variant of the block, not the green
        // blank used for capture.
        assertEquals("lantern_machines:summoned_green_blank_construct_block", BuiltInRegistries.f_256975_
                .getKey(TestHost.overworld().m_8055_(new BlockPos(203, 64, 3)).m_60734_()).toString());
        HOST.command("lanternconstructs library");
        click("Dismiss");
        // After Dismiss the state at (203, 64, 3) must satisfy m_60795_.
        assertTrue(TestHost.overworld().m_8055_(new BlockPos(203, 64, 3)).m_60795_());
        click("Wall");
        click("Rename");
        for (int i = 0; i < 4; i++) MC.keyboardHandler.keyPress(259, 0, 1, 0);
        "Arch".chars().forEach(c -> MC.keyboardHandler.charTyped((char) c, 0));
        click("Save");
        click("Arch");
        click("Delete");
        // On this host the confirm button's caption starts with the text gui.yes, so that is the
        // label matched.
        click("gui.yes");
        assertTrue(ConstructLibrary.get(p).list(p.m_20148_()).isEmpty());
        // Deleting the only design leaves the count at 0/16 with nothing active.
        assertTrue(texts().contains("0/16 saved · 0 active blocks"), texts().toString());
        MC.m_91152_(null);
    }

    @Test
    void tornadoKeyReleaseIsSentOnceTheAbilityKeyIsNoLongerHeld() {
        ServerPlayer p = ready(500.5);
        AbilityInstance tornado = AbilityUtil.getEntry(p, DrillMachines.POWER, "tornado");
        KeyMapping key = PalladiumKeyMappings.ABILITY_KEYS[2]; // the third ability on the bar
        key.setDown(true);
        HOST.tick(5);
        // Five ticks with the third ability key held enable the tornado and set keyPressed.
        assertTrue(tornado.isEnabled() && tornado.keyPressed);
        key.setDown(false);
        HOST.tick(2);
        // Two ticks after the key is released, the ability is off.
        assertFalse(tornado.isEnabled());
        tornado.setEnabled(true); // turned on with the key up (as a script may): the client releases it
        HOST.tick(2);
        // Within two ticks the client has sent the release, so both flags are false.
        assertFalse(tornado.keyPressed || tornado.isEnabled());
    }

    @Test
    void lastLightVoicesFollowTheBeamAndTheLockStopsTheLocalPlayersFlight() {
        ServerPlayer p = ready(600.5);
        OathRecord.get(p).recharge(p.m_20148_());
        List<Played> played = MC.m_91106_().played;
        // Marks where this test's sounds begin in the played list.
        int from = played.size();
        // Holding the activation for 264 ticks takes Last Light all the way to firing.
        for (int t = 0; t < 264; t++) {
            OathUltimate.activate(p);
            HOST.tick();
        }
        assertTrue(OathUltimate.firing(p));
        List<Played> voices = played.subList(from, played.size()).stream()
                .filter(s -> s.location().toString().startsWith("lantern_machines:")).toList();
        // Only two mod sounds play, in this order: oath, then oath_beam.
        assertEquals("[lantern_machines:oath, lantern_machines:oath_beam]", voices.stream().map(Played::location).toList().toString());
        assertEquals(600.5, voices.get(0).x(), 1e-6); // at the caster
        assertEquals(2F, voices.get(1).volume());
        assertEquals(1, MC.m_91106_().active().size()); // the oath voice stopped when the beam fired
        // After 100 more ticks no sound is left active.
        HOST.tick(100);
        assertTrue(MC.m_91106_().active().isEmpty());
        // Recharged again so that later tests do not meet an exhausted record.
        OathRecord.get(p).recharge(p.m_20148_());
        HOST.tick();

        Scoreboard board = p.m_36329_();
        for (int lock : new int[] {0, 2}) { // one client tick, the score as the client has it
            // Sets the player's LOCK score to the lock value.
            board.m_83471_(p.m_6302_(), board.m_83477_(OathUltimate.LOCK)).m_83402_(lock);
            // Both ability flags and NORMAL flight are set again on each pass, so each pass
            // measures what one tick does to them.
            MC.f_91074_.m_150110_().f_35936_ = MC.f_91074_.m_150110_().f_35935_ = true;
            FlightHandler flight = ((PalladiumPlayerExtension) MC.f_91074_).palladium$getFlightHandler();
            flight.setFlightType(FlightHandler.FlightType.NORMAL);
            MC.tick();
            // With lock 0 the tick leaves flight running; with lock 2 it drops the Palladium phase
            // to NONE and clears both flags.
            assertEquals(lock == 2, flight.getPhase() == FlightHandler.Phase.NONE);
            assertEquals(lock != 2, MC.f_91074_.m_150110_().f_35935_);
            assertEquals(lock != 2, MC.f_91074_.m_150110_().f_35936_);
        }
    }
}
