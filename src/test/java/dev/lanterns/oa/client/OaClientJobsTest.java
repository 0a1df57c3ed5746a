/*
 * Drives Oa's client jobs from the server side, then reads back what the next rendered frame
 * produced. OaNetwork.fear messages may draw the fear bar only while the player is in the OA
 * level. The Oa sky effects must derive the shader fog colour from the level's day time. inOa is
 * the shared setup that each test starts from. Each test leaves fear at zero and the clock at 0
 * for whatever runs after it.
 */
package dev.lanterns.oa.client;

import static dev.lanterns.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import dev.lanterns.TestHost;
import dev.lanterns.oa.OaMod;
import dev.lanterns.oa.OaNetwork;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Sync;

/** Oa's client jobs: the fear bar and the Oa sky. */
class OaClientJobsTest {
    /**
     * The player is placed in the OA level and one tick is run, so the client sees the new
     * dimension before any message or frame.
     */
    private static ServerPlayer inOa() {
        ServerPlayer p = TestHost.player();
        ServerLevel oa = HOST.server.m_129880_(OaMod.OA);
        p.m_8999_(oa, 0.5, 181, -80.5, 0F, 0F);
        HOST.tick();
        return p;
    }

    @Test
    void fearMessageShowsTheFearBarOnlyInOa() {
        ServerPlayer p = inOa();
        OaNetwork.fear(p, 40, 30);
        List<Draw> draws = Sync.render(0).draws;
        // For fear 40 the bar is a 48 by 8 fill at (153, 25) in 0xFFFFCD38, and its label pairs
        // the value with the EXPOSED state.
        assertTrue(draws.contains(new Draw("fill", null, 153, 25, 48, 8, 0, 0, 0xFFFFCD38, 0, null, null)), draws.toString());
        assertTrue(draws.stream().anyMatch(d -> "FEAR 40 \u2014 EXPOSED".equals(d.text())));
        OaNetwork.fear(p, 0, 0);
        assertFalse(Sync.render(0).draws.stream().anyMatch(d -> d.text() != null && d.text().startsWith("FEAR")));
        // Back in the overworld a non-zero fear still draws no FEAR text, so the bar is gated on
        // the dimension and not only on the value.
        p.m_8999_(TestHost.overworld(), 0.5, 64, 0.5, 0F, 0F);
        HOST.tick();
        OaNetwork.fear(p, 40, 0);
        assertFalse(Sync.render(0).draws.stream().anyMatch(d -> d.text() != null && d.text().startsWith("FEAR")));
        OaNetwork.fear(p, 0, 0);
    }

    @Test
    void oaSkyFogColourFollowsTheSun() {
        ServerPlayer p = inOa();
        assertSame(OaClient.class, DimensionSpecialEffects.forType(p.m_9236_().dimensionType()).getClass().getEnclosingClass());
        p.m_9236_().getLevelData().setDayTime(6000); // noon: the full sky fog colour
        Sync.render(0);
        assertArrayEquals(new float[] {192 / 255F, 216 / 255F, 1F}, Arrays.copyOf(RenderSystem.getShaderFogColor(), 3), 1e-4F);
        // Red and green are the noon values times 0.06, e.g. 216/255 × 0.06 ≈ 0.051. Blue is 0.09
        // rather than 1 × 0.06, which keeps the night blue-tinted.
        p.m_9236_().getLevelData().setDayTime(18000); // midnight: never quite black, bluer
        Sync.render(0);
        assertArrayEquals(new float[] {192 / 255F * 0.06F, 216 / 255F * 0.06F, 0.09F}, Arrays.copyOf(RenderSystem.getShaderFogColor(), 3), 1e-4F);
        p.m_9236_().getLevelData().setDayTime(0);
    }
}
