/*
 * Draws SinestroEntity with a player-shaped model, a fixed skin and one Suit layer. The model
 * override zeroes leg swing when m_20096_() is false and poses f_102811_ and f_102812_ while
 * casting() is non-negative. Suit renders two Palladium pack layers built from JSON when the layer
 * is created, then small boxes on f_102811_ through ConstructRenderer.box, with two more while
 * f_20911_ is set. Suit draws nothing once the entity is defeated.
 */
package dev.lanterns.sinestro.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.sinestro.SinestroEntity;
import dev.lanterns.sinestro.Skill;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayer;
import net.threetag.palladium.util.context.DataContext;

public final class SinestroRenderer extends HumanoidMobRenderer<SinestroEntity, PlayerModel<SinestroEntity>> {
	private static final ResourceLocation SKIN = new ResourceLocation("lanterns_boss:textures/entity/sinestro.png");

	private static final class Suit extends RenderLayer<SinestroEntity, PlayerModel<SinestroEntity>> {
		private final IPackRenderLayer suit = layer("palladium:humanoid#tight_suit", "green_lantern/suits/alfred.png");
		private final IPackRenderLayer logo = layer("foi1ys_lanterns:generic_logo#greenlantern", "green_lantern/logo.png");
		Suit(SinestroRenderer r) { super(r); }
		/**
		 * Builds a JsonObject holding model_layer and a texture path under textures/models/, then
		 * hands it to PackRenderLayer.parse; it runs once per field when a Suit is constructed.
		 */
		private static IPackRenderLayer layer(String model, String texture) {
			JsonObject json = new JsonObject();
			json.addProperty("model_layer", model);
			json.addProperty("texture", "foi1ys_lanterns:textures/models/" + texture);
			return PackRenderLayer.parse(json);
		}
		@SuppressWarnings({"rawtypes", "unchecked"})
		@Override public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, SinestroEntity e, float limb, float amount, float partial, float age, float yaw, float pitch) {
			if (e.defeated()) return;
			// The raw cast lets the PlayerModel be passed as the EntityModel<Entity> that render
			// takes here.
			EntityModel<Entity> parent = (EntityModel) m_117386_();
			DataContext context = DataContext.forEntity(e);
			suit.render(context, pose, buffers, parent, light, limb, amount, partial, age, yaw, pitch);
			logo.render(context, pose, buffers, parent, light, limb, amount, partial, age, yaw, pitch);
			pose.m_85836_();
			m_117386_().f_102811_.m_104299_(pose);
			// Applied after m_104299_, so the offset is in f_102811_'s local space, and the 0.065
			// cube is drawn at that point.
			pose.m_85837_(-0.065, 0.62, -0.12);
			ConstructRenderer.box(pose, buffers, 0, 0, 0, 0.065, 0.065, 0.065, 0.9f);
			pose.m_85849_();
			// While f_20911_ is true, two more boxes are drawn in f_102811_'s space: one long on z
			// (half-extent 0.8, centred at -0.65) and one short and taller at the same height.
			if (e.f_20911_) {
				pose.m_85836_();
				m_117386_().f_102811_.m_104299_(pose);
				ConstructRenderer.box(pose, buffers, -0.05, 0.9, -0.65, 0.05, 0.12, 0.8, 0.65f);
				ConstructRenderer.box(pose, buffers, -0.05, 0.9, 0.0, 0.05, 0.3, 0.06, 0.9f);
				pose.m_85849_();
			}
		}
	}

	public SinestroRenderer(EntityRendererProvider.Context c) {
		super(c, new PlayerModel<>(c.m_174023_(ModelLayers.f_171162_), false) {
			@Override public void m_6973_(SinestroEntity e, float limb, float amount, float age, float yaw, float pitch) {
				// When m_20096_() is false, limb and amount are replaced by 0, so the base call
				// poses the model as if there were no limb movement.
				super.m_6973_(e, e.m_20096_() ? limb : 0f, e.m_20096_() ? amount : 0f, age, yaw, pitch);
				if (e.casting() >= 0 && !e.defeated()) {
					f_102811_.f_104203_ = -1.5f;
					f_102811_.f_104204_ = -0.15f;
					// casting() is compared with a Skill ordinal; DOMINION sets f_102812_ to -2.4
					// and every other skill sets it to -0.45.
					f_102812_.f_104203_ = e.casting() == Skill.DOMINION.ordinal() ? -2.4f : -0.45f;
					f_103375_.m_104315_(f_102811_);
					f_103374_.m_104315_(f_102812_);
				}
			}
		}, 0.5f);
		m_115326_(new Suit(this));
	}

	@Override public ResourceLocation m_5478_(SinestroEntity e) { return SKIN; }
}
