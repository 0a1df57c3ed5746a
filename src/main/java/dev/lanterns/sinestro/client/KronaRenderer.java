/*
 * Draws KronaEntity with a player-shaped model scaled by 1.1, two extra layers and a beam effect.
 * The model's m_6973_ override raises f_102811_ while castTick is in [0, 160) and sets a fixed
 * pose once defeated. The same 160-tick window gates the beam, which m_7392_ draws after the
 * normal body render. The first layer draws the ion_gauntlet mesh on f_102811_ until defeat, and
 * the second draws the KronaRegalia part anchored at f_102810_ unless m_20145_ is true.
 */
package dev.lanterns.sinestro.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lanterns.sinestro.rescue.KronaEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class KronaRenderer extends HumanoidMobRenderer<KronaEntity, PlayerModel<KronaEntity>> {
	public KronaRenderer(EntityRendererProvider.Context c) {
		super(c, new PlayerModel<>(c.m_174023_(ModelLayers.f_171162_), false) {
			@Override public void m_6973_(KronaEntity e, float limb, float amount, float age, float yaw, float pitch) {
				super.m_6973_(e, limb, amount, age, yaw, pitch);
				// Pitch is added in radians so the raised f_102811_ follows the vertical look
				// angle; the window matches the one m_7392_ uses for the beam.
				if (e.castTick() >= 0 && e.castTick() < 160) {
					f_102811_.f_104203_ = -1.5f + (float) Math.toRadians(pitch);
					f_103375_.m_104315_(f_102811_);
				}
				// Runs after the cast block, so the defeated pose overrides the raised f_102811_
				// even in mid-cast.
				if (e.defeated()) {
					f_102808_.f_104203_ = 0.6f;
					f_102811_.f_104203_ = f_102812_.f_104203_ = -0.5f;
					f_103374_.m_104315_(f_102812_);
					f_103375_.m_104315_(f_102811_);
				}
			}
		}, 0.65f);
		m_115326_(new RenderLayer<>(this) {
			// Passing 64 by 64 makes SkillMesh map each face's uv rectangle per corner, instead of
			// the averaged single point it uses when width is 0.
			private final SkillMesh gauntlet = new SkillMesh("ion_gauntlet", "ion_gauntlet", 64, 64);
			@Override public void m_6494_(PoseStack p, MultiBufferSource b, int light, KronaEntity boss, float limb, float amount, float partial, float age, float yaw, float pitch) {
				if (boss.defeated()) return;
				// Push and pop keep the attach transform from leaking into later layers or the
				// beam.
				p.m_85836_();
				GauntletLayer.attach(p, m_117386_().f_102811_, false, false);
				gauntlet.renderSolid(p, b);
				p.m_85849_();
			}
		});
		m_115326_(new RenderLayer<>(this) {
			private final ModelPart regalia = KronaRegalia.create();
			@Override public void m_6494_(PoseStack p, MultiBufferSource b, int light, KronaEntity boss, float limb, float amount, float partial, float age, float yaw, float pitch) {
				if (boss.m_20145_()) return;
				p.m_85836_();
				m_117386_().f_102810_.m_104299_(p);
				// Draws with KronaRegalia.TEXTURE rather than the skin returned by m_5478_.
				regalia.m_104301_(p, b.m_6299_(RenderType.m_110458_(KronaRegalia.TEXTURE)), light, LivingEntityRenderer.m_115338_(boss, 0f));
				p.m_85849_();
			}
		});
	}

	@Override public ResourceLocation m_5478_(KronaEntity e) { return new ResourceLocation("lanterns_boss:textures/entity/krona.png"); }
	@Override protected void m_7546_(KronaEntity e, PoseStack p, float partial) { p.m_85841_(1.1f, 1.1f, 1.1f); }

	@Override public void m_7392_(KronaEntity e, float yaw, float partial, PoseStack p, MultiBufferSource b, int light) {
		super.m_7392_(e, yaw, partial, p, b, light);
		// Outside [0, 160) nothing is added; castTick -1 or 160 both skip the beam.
		if (e.castTick() < 0 || e.castTick() >= 160) return;
		// muzzle() minus m_20182_() gives the offset from the entity's position to the muzzle,
		// which becomes the translation below.
		Vec3 origin = e.muzzle().m_82546_(e.m_20182_());
		Vec3 d = e.m_20154_();
		p.m_85836_();
		p.m_85837_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
		// Turns local +Z onto the direction d, so boxes centred on z extend from the muzzle along
		// d.
		p.m_252781_(new Quaternionf().rotationTo(new Vector3f(0f, 0f, 1f), new Vector3f((float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_)));
		// Ticks 0 to 59 draw a thin line with a ring of cubes; ticks 60 to 159 draw a wide
		// translucent beam and a brighter core.
		boolean firing = e.castTick() >= 60;
		float reach = e.beamReach();
		float width = firing ? 1.25f : 0.055f;
		// Centre reach/2 with half-extent reach/2 spans z from 0 to reach; for reach 20 the beam
		// covers 0 to 20.
		ConstructRenderer.box(p, b, 0, 0, reach / 2.0, width, width, reach / 2.0, firing ? 0.32f : 0.9f);
		if (firing) {
			ConstructRenderer.box(p, b, 0, 0, reach / 2.0, 0.28, 0.28, reach / 2.0, 0.95f);
		} else {
			// 24 cubes spaced π/12 apart close a full circle at z 0.3, with radius 0.5 before tick
			// 40 and 1.0 from tick 40 to 59.
			for (int i = 0; i < 24; i++) {
				double angle = i * Math.PI / 12.0;
				ConstructRenderer.box(p, b, Math.cos(angle) * (e.castTick() < 40 ? 0.5 : 1.0), Math.sin(angle) * (e.castTick() < 40 ? 0.5 : 1.0), 0.3, 0.06, 0.06, 0.06, 0.95f);
			}
		}
		p.m_85849_();
	}
}
