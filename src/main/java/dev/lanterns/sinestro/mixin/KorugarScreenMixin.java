/*
 * Changes Ad Astra's planet screen on the client to show Korugar as locked while
 * StoryNetwork.clientUnlocked is false. After the planet list buttons are built, any button whose
 * text is Korugar's translated name gets a "Locked" suffix and a tooltip. After the selected
 * planet's buttons are built with Korugar selected, the button showing the LAND text is
 * relabelled, given a tooltip and has f_93623_ cleared. Buttons are matched by text, so these
 * changes depend on the translated name and LAND strings. The server enforces the same lock
 * separately in PrisonTravelMixin.gate.
 */
package dev.lanterns.sinestro.mixin;

import dev.lanterns.sinestro.story.Korugar;
import dev.lanterns.sinestro.story.StoryNetwork;

import earth.terrarium.adastra.api.planets.Planet;
import earth.terrarium.adastra.client.screens.PlanetsScreen;
import earth.terrarium.adastra.common.constants.ConstantComponents;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlanetsScreen.class, remap = false)
public abstract class KorugarScreenMixin {
    @Shadow
    private Planet selectedPlanet;

    @Inject(method = "createPlanetButtons", at = @At("RETURN"), remap = false)
    private void labels(CallbackInfo ci) {
        // Once unlocked, the buttons are left exactly as Ad Astra built them.
        if (StoryNetwork.clientUnlocked) {
            return;
        }
        // Each child button's m_6035_() text is compared with this translated string, and every
        // button that matches is changed, not just the first.
        String name = Component.m_237115_(
                "dimension.lanterns_boss.korugar").getString();
        for (GuiEventListener child : ((Screen) (Object) this).m_6702_()) {
            if (child instanceof Button button && button.m_6035_().getString().equals(name)) {
                button.m_93666_(Component.m_237113_(name + " — Locked"));
                button.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                        "Receive Ganthet's transmission after visiting the Council on Oa.")));
            }
        }
    }

    @Inject(method = "createSelectedPlanetButtons", at = @At("RETURN"), remap = false)
    private void landing(CallbackInfo ci) {
        // selectedPlanet is null until a planet is picked. ResourceKey instances are interned, so
        // == is enough to compare dimension keys.
        if (selectedPlanet == null
                || selectedPlanet.dimension() != Korugar.DIMENSION
                || StoryNetwork.clientUnlocked) {
            return;
        }
        for (GuiEventListener child : ((Screen) (Object) this).m_6702_()) {
            if (child instanceof Button button
                    && button.m_6035_().getString().equals(ConstantComponents.LAND.getString())) {
                // Every button on this screen whose text equals the shared LAND component is
                // affected, so the selected-planet check above is the only guard against changing
                // other planets' land buttons.
                button.f_93623_ = false;
                button.m_93666_(Component.m_237113_("Locked"));
                button.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                        "Speak to Ganthet on Oa, then receive his transmission in the Overworld.")));
            }
        }
    }
}
