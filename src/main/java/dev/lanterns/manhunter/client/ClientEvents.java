/*
 * Client-only mod-bus listeners that register the mod's model layers and tie each entity type to
 * the renderer that draws it.
 */
package dev.lanterns.manhunter.client;

import dev.lanterns.manhunter.ManhunterMod;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "manhunter", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void layers(final EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each layer location is paired with the static method that builds its mesh; the renderers
        // later bake their models from these same locations.
        event.registerLayerDefinition(ManhunterModel.LAYER, ManhunterModel::createLayer);
        event.registerLayerDefinition(DroneModel.LAYER, DroneModel::layer);
    }

    @SubscribeEvent
    public static void renderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ManhunterMod.MANHUNTER.get(), ManhunterRenderer::new);
        event.registerEntityRenderer(ManhunterMod.DRONE.get(), DroneRenderer::new);
        event.registerEntityRenderer(ManhunterMod.SMOKE.get(), SmokeRenderer::new);
        // The impostor reuses the stock villager renderer, so on screen it is indistinguishable
        // from a normal villager.
        event.registerEntityRenderer(ManhunterMod.VILLAGER_IMPOSTOR.get(), VillagerRenderer::new);
        // The energy bolt is drawn as a flat item sprite at 0.65 scale, with the true flag making
        // it full-bright.
        event.registerEntityRenderer(ManhunterMod.ENERGY_BOLT.get(), context -> new ThrownItemRenderer<>(context, 0.65F, true));
    }
}
