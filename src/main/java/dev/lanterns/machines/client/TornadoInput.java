/*
 * Each client tick, decides whether the tornado ability's key still counts as held and, when it
 * does not, sends one key-released message for that ability. The released flag makes the message
 * go out once per release. It is reset while the key is held, and also when there is no player or
 * no enabled tornado ability.
 */
package dev.lanterns.machines.client;

import dev.lanterns.machines.DrillMachines;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.threetag.palladium.client.PalladiumKeyMappings;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.threetag.palladium.network.AbilityKeyPressedMessage;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

/** Sends the tornado ability's key release once its key is no longer held on the selected ability bar. */
@Mod.EventBusSubscriber(modid = "lantern_machines", value = Dist.CLIENT)
public final class TornadoInput {
    private static boolean released;

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            released = false;
            return;
        }
        AbilityInstance tornado = AbilityUtil.getEntry(minecraft.f_91074_, DrillMachines.POWER, "tornado");
        if (tornado == null || !tornado.isEnabled()) {
            released = false;
            return;
        }
        var list = AbilityBarRenderer.getSelectedList();
        boolean displayed = list != null && Arrays.stream(list.getDisplayedAbilities()).anyMatch(ability -> ability == tornado);
        boolean held = PalladiumKeyMappings.ABILITY_KEYS[2].m_90857_();
        // Held counts only when no screen is open and the tornado is on the selected bar. Example:
        // holding key index 2 for three ticks and then letting go sends one message on the fourth
        // tick and none after.
        if (minecraft.f_91080_ == null && displayed && held) {
            released = false;
        } else if (!released) {
            new AbilityKeyPressedMessage(tornado.getReference(), false).send();
            released = true;
        }
    }
}
