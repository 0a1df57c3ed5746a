/*
 * Holds one shared LastLightPresentation for the oath, lasting JohnProgression.OATH_TICKS with the
 * last-light texture and applying only to a John who has his ring and is not passive.
 */
package dev.lanterns.companion.client;

import dev.lanterns.companion.JohnEntity;
import dev.lanterns.companion.JohnProgression;

import net.minecraft.resources.ResourceLocation;

public final class JohnOathPresentation {
    /**
     * Any entity other than JohnEntity fails the check, whatever its state.
     */
    public static final LastLightPresentation VISUALS = new LastLightPresentation(JohnProgression.OATH_TICKS,
            new ResourceLocation("john_stewart:textures/entity/last_light.png"),
            entity -> entity instanceof JohnEntity john && john.hasRing() && !john.passive(),
            false);

    private JohnOathPresentation() {
    }
}
