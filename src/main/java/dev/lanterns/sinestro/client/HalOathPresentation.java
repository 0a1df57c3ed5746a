package dev.lanterns.sinestro.client;

import dev.lanterns.machines.client.LastLightPresentation;
import dev.lanterns.sinestro.rescue.HalEntity;
import dev.lanterns.sinestro.rescue.HalUltimate;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds one shared LastLightPresentation that plays Hal's sequences 1 and 2 as a single 326-tick
 * timeline.
 */
public final class HalOathPresentation {
    public static final LastLightPresentation VISUALS = lastLight();

    public static void observe(HalEntity hal) {
        if (hal.sequence() == 1 || hal.sequence() == 2) {
            // The second sequence continues where the first one's 326 ticks end.
            VISUALS.observe(hal, hal, hal.sequenceAge() + (hal.sequence() == 2 ? HalUltimate.OATH_TICKS : 0), hal.sequence() == 2);
        }
    }

    private HalOathPresentation() {
    }

    private static LastLightPresentation lastLight() {
        // The filter accepts the same sequences 1 and 2 that observe() feeds in.
        return new LastLightPresentation(HalUltimate.OATH_TICKS,
                new ResourceLocation("lantern_machines:textures/entity/last_light.png"),
                entity -> entity instanceof HalEntity hal && (hal.sequence() == 1 || hal.sequence() == 2), false);
    }
}
