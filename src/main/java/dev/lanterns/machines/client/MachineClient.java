/*
 * Client-only registration for the machines mod, driven by mod-bus events. At client setup every
 * block from ConstructPalette gets the render layer RenderType.m_110466_(), each player skin
 * renderer gets the layer built by OathPresentation.VISUALS, six entity types are bound to their
 * renderers, and three model layers are registered so renderers can bake their models from them.
 */
package dev.lanterns.machines.client;

import dev.lanterns.machines.LanternMachines;
import dev.lanterns.machines.construct.ConstructPalette;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@net.minecraftforge.fml.common.Mod.EventBusSubscriber(
        modid = "lantern_machines",
        bus = net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class MachineClient {

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork runs the lambda on the main thread after the parallel setup stage instead of
        // on the setup worker thread.
        event.enqueueWork(() -> ConstructPalette.blocks()
                .forEach(block -> ItemBlockRenderTypes.setRenderLayer(block, RenderType.m_110466_())));
    }

    @SubscribeEvent
    public static void playerLayers(EntityRenderersEvent.AddLayers event) {
        // Each skin name has its own PlayerRenderer; a missing one is skipped, so the layer is
        // attached only to renderers that exist.
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(OathPresentation.VISUALS.layer(renderer));
            }
        }
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LanternMachines.MECHA.get(), MechaRenderer::new);
        event.registerEntityRenderer(LanternMachines.DRILL.get(), DrillRenderer::new);
        event.registerEntityRenderer(LanternMachines.BUBBLE.get(), BubbleRenderer::new);
        event.registerEntityRenderer(LanternMachines.TORNADO.get(), TornadoRenderer::new);
        event.registerEntityRenderer(LanternMachines.MISSILE.get(), MissileRenderer::new);
        event.registerEntityRenderer(LanternMachines.OATH.get(), OathRenderer::new);
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // These LAYER keys must be registered here because renderers such as MechaRenderer and
        // MissileRenderer bake their model from them in their constructors.
        event.registerLayerDefinition(MechaModel.LAYER, MechaModel::createBodyLayer);
        event.registerLayerDefinition(DrillModel.LAYER, DrillModel::createBodyLayer);
        event.registerLayerDefinition(MissileModel.LAYER, MissileModel::createBodyLayer);
    }
}
