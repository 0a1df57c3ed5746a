package dev.lanterns.companion.client;

import dev.lanterns.companion.JohnEffectEntity;
import dev.lanterns.companion.JohnProgression;
import dev.lanterns.companion.JohnStewart;

import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Plays the voice lines of the oath and interrogation sequences at the
 * effect entity's position.
 */
public final class JohnSequenceSound {
	/** Each voice plays once per effect entity; the mask records what sounded. */
	private static final WeakHashMap<JohnEffectEntity, Integer> PLAYED = new WeakHashMap<>();

	/**
	 * Called every tick for each effect; the mask uses bit 1 for the first voice and bit 2 for the
	 * second.
	 */
	public static void tick(JohnEffectEntity effect) {
		int mask = PLAYED.getOrDefault(effect, 0);
		int age = effect.age();
		if (effect.kind() == JohnProgression.OATH) {
			// From age 296, the tick the beam voice starts, the last argument becomes true.
			JohnOathPresentation.VISUALS.observe(effect, effect.john(), age, age >= JohnProgression.OATH_TICKS);
			mask = play(effect, mask, 1, 0, 347, JohnStewart.OATH.get());
			// The beam starts at 296 while the oath runs to 347, so both voices overlap.
			mask = play(effect, mask, 2, JohnProgression.OATH_TICKS, JohnProgression.OATH_TICKS + JohnProgression.BEAM_TICKS,
					JohnStewart.BEAM.get());
		} else if (effect.kind() == JohnProgression.CEREMONY) {
			int responseStart = 110;
			// The question starts at 30 and is cut off at 110, where the response begins; the
			// response runs to 191.
			mask = play(effect, mask, 1, 30, responseStart,
					JohnStewart.QUESTION.get());
			mask = play(effect, mask, 2, responseStart, responseStart + JohnProgression.RESPONSE_TICKS,
					JohnStewart.RESPONSE.get());
		}
		// A weak map, so entries go away once the effect entity is no longer referenced elsewhere.
		PLAYED.put(effect, mask);
	}

	/** Starts the voice only near its start tick, so a late observer marks it
	 *  as played without hearing it mid-way. */
	private static int play(JohnEffectEntity e, int mask, int flag, int start, int end, SoundEvent sound) {
		if ((mask & flag) != 0 || e.age() < start) return mask;
		// Inside the 6-tick window the voice starts; after it, the bit is still set and no sound
		// plays.
		if (e.age() < start + 6) Minecraft.m_91087_().m_91106_().m_120367_(new Voice(e, end, sound));
		return mask | flag;
	}

	private static final class Voice extends AbstractTickableSoundInstance {
		private final JohnEffectEntity effect;
		private final int end;
		Voice(JohnEffectEntity e, int end, SoundEvent sound) {
			super(sound, SoundSource.NEUTRAL, RandomSource.m_216327_());
			effect = e;
			this.end = end;
			this.f_119573_ = 1.5f;
			this.f_119574_ = 1.0f;
			this.f_119578_ = false;
			// Runs one tick in the constructor so the position and stop checks apply before the
			// first play.
			m_7788_();
		}

		@Override
		public void m_7788_() {
			// Stops when the entity is removed or its age reaches end, which cuts the voice off at
			// that tick.
			if (effect.m_213877_() || effect.age() >= end) { m_119609_(); return; }
			var level = Minecraft.m_91087_().f_91073_;
			// Stops when the client has moved to another level.
			if (level != effect.m_9236_()) { m_119609_(); return; }
			// The sound follows the effect entity, one block above its origin.
			Vec3 pos = effect.m_20182_();
			this.f_119575_ = pos.f_82479_;
			this.f_119576_ = pos.f_82480_ + 1.0;
			this.f_119577_ = pos.f_82481_;
		}
	}
}
