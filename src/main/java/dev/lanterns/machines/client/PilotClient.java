/*
 * Client side of mecha piloting: while the local player's m_20202_() is a MechaEntity, attack and
 * use clicks are captured, the camera is forced to third person, input goes to the server every
 * other tick and a text readout is drawn after the hotbar. click() latches presses into punch and
 * beam and tick() consumes them. previous remembers the camera to restore on exit. DESCEND is
 * registered on the mod bus through Registration.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.lanterns.machines.MechaEntity;
import dev.lanterns.machines.MechaPiloting;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

@net.minecraftforge.fml.common.Mod.EventBusSubscriber(
        modid = "lantern_machines",
        value = Dist.CLIENT)
public final class PilotClient {
        private static final KeyMapping DESCEND = new KeyMapping(
                        "key.lantern_machines.descend", InputConstants.Type.KEYSYM,
                        GLFW.GLFW_KEY_C, "key.categories.lantern_machines");
        /**
         * Camera type from before piloting; non-null means the override is active and must be
         * undone on exit.
         */
        private static CameraType previous;
        /**
         * Latched clicks that persist until the next send, so a tap between sends is not lost.
         */
        private static boolean punch;
        private static boolean beam;

        @net.minecraftforge.fml.common.Mod.EventBusSubscriber(
                        modid = "lantern_machines",
                        value = Dist.CLIENT,
                        bus = net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.MOD)
        public static class Registration {
                @net.minecraftforge.eventbus.api.SubscribeEvent
                public static void keys(net.minecraftforge.client.event.RegisterKeyMappingsEvent event) {
                        event.register(DESCEND);
                }
        }

        @SubscribeEvent
        public static void click(InputEvent.InteractionKeyMappingTriggered event) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null
                                || !(mc.f_91074_.m_20202_() instanceof MechaEntity)) {
                        return;
                }
                // Cancelling stops the vanilla attack or use, and the hand is not swung.
                event.setCanceled(true);
                event.setSwingHand(false);
                if (event.isAttack()) {
                        punch = true;
                }
                if (event.isUseItem()) {
                        beam = true;
                }
        }

        @SubscribeEvent
        public static void tick(TickEvent.ClientTickEvent event) {
                if (event.phase != TickEvent.Phase.END) {
                        return;
                }
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null
                                || !(mc.f_91074_.m_20202_() instanceof MechaEntity)) {
                        // Restores once per exit and clears pending clicks so they are not sent on
                        // the next ride.
                        if (previous != null) {
                                mc.f_91066_.m_92157_(previous);
                                previous = null;
                                beam = false;
                                punch = false;
                        }
                        return;
                }
                if (previous == null) {
                        previous = mc.f_91066_.m_92176_();
                        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                }
                // Input is sent on even tick counts only; odd ticks return before the flags are
                // cleared, so a click on an odd tick goes out on the next tick.
                if (mc.f_91074_.f_19797_ % 2 != 0) {
                        return;
                }
                // ready is false while mc.f_91080_ holds a screen; movement and buttons are then
                // zeroed, but yaw and pitch are still sent.
                boolean ready = mc.f_91080_ == null;
                // Vertical input is 1 for the f_92089_ key, -1 for DESCEND, else 0, and f_92089_
                // wins when both are held; the second movement axis is negated.
                MechaPiloting.CHANNEL.sendToServer(new MechaPiloting.Input(
                                ready ? mc.f_91074_.f_108618_.f_108567_ : 0f,
                                ready ? -mc.f_91074_.f_108618_.f_108566_ : 0f,
                                ready ? mc.f_91066_.f_92089_.m_90857_() ? 1 : DESCEND.m_90857_() ? -1 : 0 : 0f,
                                mc.f_91074_.m_146908_(), mc.f_91074_.m_146909_(),
                                ready && (punch || mc.f_91066_.f_92096_.m_90857_()),
                                ready && (beam || mc.f_91066_.f_92095_.m_90857_())));
                beam = false;
                punch = false;
        }

        @SubscribeEvent
        public static void hud(RenderGuiOverlayEvent.Post event) {
                // Drawn only after the hotbar overlay, so the text appears once per frame.
                if (!event.getOverlay().id().toString().equals("minecraft:hotbar")) {
                        return;
                }
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null
                                || !(mc.f_91074_.m_20202_() instanceof MechaEntity mecha)) {
                        return;
                }
                // Time uses integer division, so 130 ticks shows 6s; cooldowns use float division,
                // so 30 ticks shows 1.5s; health is truncated to int against a fixed 500.
                String[] lines = {
                                "EMERALD TITAN  " + (int) mecha.m_21223_() + " / 500",
                                "Willpower " + mecha.pilotEnergy()
                                                + "   Time " + mecha.pilotTime() / 20 + "s",
                                "Punch " + mecha.pilotPunchCooldown() / 20f
                                                + "s   Beam " + mecha.pilotBeamCooldown() / 20f + "s",
                                "Attack: punch | Use: beam | Jump: ascend | "
                                                + DESCEND.m_90863_().getString() + ": descend | Sneak: exit"
                };
                // Lines stack 12 pixels apart starting at (12, 12), in colour 0x99FFBB with the
                // shadow flag set.
                for (int i = 0; i < lines.length; i++) {
                        event.getGuiGraphics().m_280056_(mc.f_91062_, lines[i],
                                        12, 12 + i * 12, 0x99FFBB, true);
                }
        }
}
