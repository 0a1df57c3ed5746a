/*
 * Binds this mod's entity types to their renderers and adds GauntletLayer to player renderers.
 * Forge calls each @SubscribeEvent method on the mod bus when it posts the matching event. The
 * RegisterRenderers handlers take entries from RescueRegistry and SinestroMod and bind them to
 * renderer constructors. value = Dist.CLIENT keeps the class from being registered on a dedicated
 * server.
 */
package dev.lanterns.sinestro.client;

import dev.lanterns.sinestro.SinestroMod;
import dev.lanterns.sinestro.rescue.RescueRegistry;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanterns_boss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SinestroClient {
	@SubscribeEvent public static void trapRenderer(EntityRenderersEvent.RegisterRenderers e) {
		// HalTrapRenderer::new acts as the provider, so Forge builds the renderer from its own
		// context when it creates renderers.
		e.registerEntityRenderer(RescueRegistry.TRAP.get(), HalTrapRenderer::new);
	}
	@SubscribeEvent public static void jetRenderer(EntityRenderersEvent.RegisterRenderers e) {
		e.registerEntityRenderer(RescueRegistry.JET.get(), HalJetRenderer::new);
	}
	@SubscribeEvent public static void halRenderer(EntityRenderersEvent.RegisterRenderers e) {
		e.registerEntityRenderer(RescueRegistry.HAL.get(), HalRenderer::new);
	}
	/**
	 * Visits every player skin model name that getSkins reports, so each player renderer variant
	 * gets its own GauntletLayer; any renderer that is not a PlayerRenderer is skipped.
	 */
	@SubscribeEvent @SuppressWarnings({"rawtypes", "unchecked"}) public static void layers(EntityRenderersEvent.AddLayers event) {
		for (String skin : event.getSkins()) {
			LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer = event.getSkin(skin);
			if (renderer instanceof PlayerRenderer player) {
				player.m_115326_(new GauntletLayer(player));
			}
		}
	}
	@SubscribeEvent public static void rescueRenderers(EntityRenderersEvent.RegisterRenderers e) {
		e.registerEntityRenderer(RescueRegistry.KRONA.get(), KronaRenderer::new);
		e.registerEntityRenderer(RescueRegistry.FIST.get(), KronaFistRenderer::new);
	}

	@SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
		e.registerEntityRenderer(SinestroMod.GUY.get(), GuyRenderer::new);
		e.registerEntityRenderer(SinestroMod.GUY_FIST.get(), GuyFistRenderer::new);
		e.registerEntityRenderer(SinestroMod.PRISONER.get(), PrisonerRenderer::new);
		e.registerEntityRenderer(SinestroMod.BOSS.get(), SinestroRenderer::new);
		e.registerEntityRenderer(SinestroMod.CONSTRUCT.get(), ConstructRenderer::new);
	}
}
