/*
 * Renders PrisonerEntity as a plain player-shaped humanoid with a 0.5 shadow radius, using the
 * same sinestro.png skin as SinestroRenderer and no extra layers or pose changes.
 */
package dev.lanterns.sinestro.client;

import dev.lanterns.sinestro.PrisonerEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class PrisonerRenderer extends HumanoidMobRenderer<PrisonerEntity, PlayerModel<PrisonerEntity>> {
	public PrisonerRenderer(EntityRendererProvider.Context c) {
		super(c, new PlayerModel<>(c.m_174023_(ModelLayers.f_171162_), false), 0.5f);
	}
	/**
	 * Builds a new ResourceLocation on every call, unlike the cached SKIN constant in
	 * SinestroRenderer.
	 */
	@Override public ResourceLocation m_5478_(PrisonerEntity entity) { return new ResourceLocation("lanterns_boss:textures/entity/sinestro.png"); }
}
