/*
 * Client-only mod-bus handlers: the renderer event binds JohnRenderer and JohnEffectRenderer to
 * the two entity types, and client setup links the inventory menu type to JohnScreen so opening
 * that menu shows the screen.
 */
package dev.lanterns.companion.client;

import dev.lanterns.companion.JohnStewart;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = JohnStewart.ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class JohnClient {
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(JohnStewart.JOHN.get(), JohnRenderer::new);
        event.registerEntityRenderer(JohnStewart.EFFECT.get(), JohnEffectRenderer::new);
    }

    @SubscribeEvent public static void setup(FMLClientSetupEvent event) {
        // Screen registration is queued through the setup event's work queue instead of running
        // directly in the handler.
        event.enqueueWork(() -> MenuScreens.m_96206_(JohnStewart.MENU.get(),
                (menu, inventory, title) -> new JohnScreen(menu, inventory, title)));
    }
}
