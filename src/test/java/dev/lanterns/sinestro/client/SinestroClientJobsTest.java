/*
 * Drives the Sinestro mod's client-side jobs through the shared host and inspects what the client
 * produced: the Guardian transmission panel drawn during a story briefing, the positional charge
 * sound of a player's construct, and the oath and beam sounds of Hal's sequence. Each test places
 * the player at its own x position, so constructs and entities from other tests stay out of range.
 * Sound checks read the client's played log from a recorded index, and its active list, matching
 * by sound location.
 */
package dev.lanterns.sinestro.client;

import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.lanterns.TestHost;
import dev.lanterns.sinestro.*;
import dev.lanterns.sinestro.rescue.*;
import dev.lanterns.sinestro.story.*;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager.Played;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import standin.Sync;

/** Sinestro's client jobs: the Guardian transmission panel, the construct charge sound, Hal's sequence sounds. */
class SinestroClientJobsTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * Places the host player at x in the overworld with a ring and full willpower. The tests use x
     * values 100 apart.
     */
    private static ServerPlayer at(double x) {
        ServerPlayer p = TestHost.player();
        p.m_8999_(TestHost.overworld(), x, 64, 0.5, 0F, 0F);
        TestHost.ring(p);
        TestHost.willpower(p, 1000);
        return p;
    }

    /** The sounds of that location played since the index, oldest first. */
    private static List<Played> played(int from, String location) {
        List<Played> all = MC.m_91106_().played;
        return all.subList(from, all.size()).stream().filter(s -> s.location().toString().equals(location)).toList();
    }

    private static TickableSoundInstance playing(String location) {
        return MC.m_91106_().active().stream().filter(s -> s.getLocation().toString().equals(location)).findFirst().orElse(null);
    }

    @Test
    void guardianTransmissionPanelShowsGanthetsLinesAsTheBriefingRuns() {
        ServerPlayer p = at(1000.5);
        StoryRecord.get(HOST.server).players.remove(p.m_20148_());
        SinestroStory.progress(p).visited = true;
        // Briefings begin on multiples of 20, so 21 ticks guarantee one has started and synced,
        // whatever the current tick count.
        HOST.tick(21); // a briefing starts on a tick that is a multiple of 20 and is synced to the client
        assertTrue(StoryNetwork.clientAge >= 0);
        // Ticks exactly up to client age 100, where SinestroStory.line gives the second line.
        HOST.tick(100 - StoryNetwork.clientAge); // age 100: the second line
        List<Draw> draws = Sync.render(0).draws;
        List<String> texts = draws.stream().filter(d -> d.kind().equals("text")).map(Draw::text).toList();
        int header = texts.indexOf("GANTHET · GUARDIAN TRANSMISSION");
        // The line is wrapped into two text draws after the header, and joining them with a space
        // must give back the whole line.
        assertEquals(SinestroStory.line(100, false), texts.get(header + 1) + " " + texts.get(header + 2));
        // The panel's background fill grows with the line count, at 29 plus 11 per line; here two
        // lines end it at 51.
        assertTrue(draws.contains(new Draw("fill", null, 16, 18, 395, 29 + 2 * 11, 0, 0, 0xCE061810, 0, null, null)), draws.toString());
        MC.f_91066_.f_92062_ = true; // F1 hides it
        assertFalse(Sync.render(0).draws.stream().anyMatch(d -> "GANTHET · GUARDIAN TRANSMISSION".equals(d.text())));
        MC.f_91066_.f_92062_ = false;
        // Interrupting the briefing and dropping progress must remove the panel one tick later.
        SinestroStory.interrupt(p);
        StoryRecord.get(HOST.server).players.remove(p.m_20148_());
        HOST.tick();
        assertFalse(Sync.render(0).draws.stream().anyMatch(d -> "GANTHET · GUARDIAN TRANSMISSION".equals(d.text())));
    }

    @Test
    void constructChargeSoundFollowsTheConstructUntilItsWarningEnds() {
        ServerPlayer p = at(1100.5);
        SkillRecord.get(p).learn(p.m_20148_());
        int from = MC.m_91106_().played.size();
        assertTrue(Skills.cast(p, 0));
        HOST.tick();
        List<Played> charge = played(from, "lanterns_boss:emerald_execution_charge");
        assertEquals(1, charge.size());
        assertEquals(SoundSource.PLAYERS, charge.get(0).source());
        assertEquals(2F, charge.get(0).pitch()); // a player's construct runs at double speed
        // The client twin is looked up by the server entity's id, because the sound follows the
        // client copy, not the server one.
        ConstructEntity twin = (ConstructEntity) MC.f_91073_.m_6815_(TestHost.overworld()
                .m_6443_(ConstructEntity.class, p.m_20191_().m_82400_(48), c -> c.caster() == p).get(0).m_19879_());
        HOST.tick(5);
        TickableSoundInstance sound = playing("lanterns_boss:emerald_execution_charge");
        assertEquals(twin.m_20182_().f_82479_, sound.getX(), 1e-9);
        assertEquals(twin.m_20182_().f_82481_, sound.getZ(), 1e-9);
        // Ticks until the twin's age passes the execution warning, capped at 40; the extra tick
        // lets the client stop the sound.
        for (int i = 0; i < 40 && twin.age() <= Skill.EXECUTION.warning; i++) HOST.tick();
        HOST.tick();
        assertNull(playing("lanterns_boss:emerald_execution_charge"), "stopped past the warning, age " + twin.age());
        // Cancelling removes the construct, so later work near this player starts clean.
        Skills.cancel(p);
    }

    @Test
    void halsOathThenBeamSoundsFollowHisSequence() {
        ServerPlayer p = at(1200.5);
        RescueRecord record = RescueRecord.get(HOST.server);
        // Unlocking, marking Krona defeated and rescuing are what make Hal callable for this
        // player.
        record.unlock(p.m_20148_());
        record.kronaDefeated = true;
        record.rescue(p);
        HalStore.call(p);
        HalEntity hal = HalStore.get(HOST.server).active(p.m_20148_());
        // A 250-health zombie that takes no action gives Hal a target that survives long enough
        // for his sequence to run.
        Zombie brute = TestHost.spawn(EntityType.f_20501_, TestHost.overworld(), 1214.5, 64, 0.5);
        brute.m_21557_(true);
        brute.m_21051_(Attributes.f_22276_).m_22100_(250);
        brute.m_21153_(250);
        int from = MC.m_91106_().played.size();
        // Each wait loop is capped, so a sequence that never arrives fails an assertion instead of
        // hanging; the tick after each loop lets the client catch up.
        for (int i = 0; i < 400 && hal.sequence() != 1; i++) HOST.tick();
        HOST.tick();
        assertEquals(1, played(from, "lanterns_boss:hal_oath").size());
        TickableSoundInstance oath = playing("lanterns_boss:hal_oath");
        assertEquals(hal.m_20185_(), oath.getX(), 1e-9);
        for (int i = 0; i < 400 && hal.sequence() != 2; i++) HOST.tick();
        HOST.tick();
        // Reaching sequence 2 must stop the oath and start the beam sound exactly once.
        assertTrue(oath.isStopped());
        assertEquals(1, played(from, "lantern_machines:oath_beam").size());
        for (int i = 0; i < 200 && hal.sequence() == 2; i++) HOST.tick();
        HOST.tick();
        assertNull(playing("lantern_machines:oath_beam"));
        // The oath count is still 1 at the end, so the oath was not replayed when the sequence
        // moved on.
        assertEquals(1, played(from, "lanterns_boss:hal_oath").size());
        brute.m_146870_();
    }
}
