/*
 * Drives the client-side Guardian transmission overlay from the static fields in StoryNetwork. At
 * the end of each client tick, StoryNetwork.clientAge grows by one until it reaches
 * SinestroStory.BRIEFING_TICKS. Each GUI render draws SinestroStory.line for that age in a panel
 * near the top of the screen. Logging out resets both fields.
 */
package dev.lanterns.sinestro.client;

import dev.lanterns.sinestro.story.SinestroStory;
import dev.lanterns.sinestro.story.StoryNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered only for Dist.CLIENT, so these handlers never run on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "lanterns_boss", value = Dist.CLIENT)
public final class StoryPresentation {
    @SubscribeEvent
    public static void disconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // A negative age means no briefing is running, so tick stops counting and subtitles draws
        // nothing; resetting here keeps a later session from resuming the old briefing or unlock
        // state.
        StoryNetwork.clientAge = -1;
        StoryNetwork.clientUnlocked = false;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END
                && StoryNetwork.clientAge >= 0
                && !Minecraft.m_91087_().m_91104_()) {
            // Capping at BRIEFING_TICKS stops further growth, and subtitles hides at age ==
            // BRIEFING_TICKS, so a finished briefing stays hidden rather than counting on.
            StoryNetwork.clientAge = Math.min(SinestroStory.BRIEFING_TICKS, StoryNetwork.clientAge + 1);
        }
    }

    @SubscribeEvent
    public static void subtitles(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        int age = StoryNetwork.clientAge;
        // Draws only while 0 <= age < BRIEFING_TICKS and the level's m_46472_() is Level.f_46428_;
        // mc.f_91074_ is checked before mc.f_91073_ is dereferenced.
        if (mc.f_91074_ == null || mc.f_91073_.m_46472_() != Level.f_46428_ || age < 0 || age >= SinestroStory.BRIEFING_TICKS) {
            return;
        }
        if (mc.f_91066_.f_92062_) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        // The panel is at most 440 px wide and leaves at least 16 px on each side; text wraps at
        // width - 24 to allow for the 12 px inset. Example: m_280182_() of 400 gives a width of
        // 368, wrapping at 344, with left = 16.
        int width = Math.min(440, graphics.m_280182_() - 32);
        List<FormattedCharSequence> lines = mc.f_91062_.m_92923_(
                Component.m_237113_(SinestroStory.line(age, StoryNetwork.clientAftermath)), width - 24);
        int left = (graphics.m_280182_() - width) / 2;
        int top = 18;
        // Height is a 29 px base for the header plus 11 px per wrapped line; three lines give 29 +
        // 33 = 62, so the box spans y 18 to 80. The second fill is a 2 px strip on the left edge
        // over the same height.
        graphics.m_280509_(left, top, left + width, top + 29 + lines.size() * 11, 0xCE061810);
        graphics.m_280509_(left, top, left + 2, top + 29 + lines.size() * 11, 0xFF55EE99);
        graphics.m_280056_(mc.f_91062_, "GANTHET · GUARDIAN TRANSMISSION", left + 12, top + 8, 0x77FFB0,
                false);
        for (int i = 0; i < lines.size(); i++) {
            // Line i sits at top + 23 + i * 11, using the same 11 px step as the panel height, so
            // the last line stays inside the box.
            graphics.m_280649_(mc.f_91062_, lines.get(i), left + 12, top + 23 + i * 11, 0xEDFFF2, false);
        }
    }
}
