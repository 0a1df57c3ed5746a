/*
 * Plays the Manhunter's voice lines on the client as a sound that follows the boss. play keeps at
 * most one line per boss in ACTIVE, stopping the old one before starting the next. Each instance
 * stops itself after 280 ticks, when the client level changes, or, except for the defeat line,
 * when the boss is gone or fails one of its state checks; until then it moves to the boss's
 * position each tick.
 */
package dev.lanterns.manhunter.client;

import dev.lanterns.manhunter.ManhunterEntity;
import dev.lanterns.manhunter.ManhunterVoices;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public final class ManhunterVoice extends AbstractTickableSoundInstance {
    /**
     * Weak keys let an unloaded boss drop out of the map without explicit cleanup.
     */
    private static final WeakHashMap<ManhunterEntity, ManhunterVoice> ACTIVE = new WeakHashMap<>();

    private final WeakReference<ManhunterEntity> boss;
    private final WeakReference<Level> level;
    private final boolean defeat;
    /**
     * Hard cap in ticks: 280 ticks is 14 seconds at 20 ticks a second.
     */
    private int remaining = 280;

    public static void play(final ManhunterEntity boss, final byte event) {
        final SoundManager manager = Minecraft.m_91087_().m_91106_();
        // Stops any line this boss is still speaking, so two lines from one boss never overlap.
        final ManhunterVoice previous = ACTIVE.remove(boss);
        if (previous != null) manager.m_120399_(previous);
        final ManhunterVoice voice = new ManhunterVoice(boss, event);
        ACTIVE.put(boss, voice);
        manager.m_120367_(voice);
    }

    private ManhunterVoice(final ManhunterEntity boss, final byte event) {
        super(ManhunterVoices.sound(event), SoundSource.HOSTILE, RandomSource.m_216327_());
        this.boss = new WeakReference<>(boss);
        this.level = new WeakReference<>(boss.m_9236_());
        // The defeat line ignores the boss's state and stays where it was last placed, so it plays
        // out even after the boss is gone.
        this.defeat = event == ManhunterVoices.LAST;
        this.f_119573_ = 3.0F;
        this.f_119574_ = 1.0F;
        this.f_119578_ = false;
        this.f_119575_ = boss.m_20185_();
        this.f_119576_ = boss.m_20188_();
        this.f_119577_ = boss.m_20189_();
    }

    @Override
    public void m_7788_() {
        final ManhunterEntity entity = boss.get();
        // Comparing with the stored level stops the voice when the player changes dimension or
        // leaves the world.
        if (--remaining <= 0 || Minecraft.m_91087_().f_91073_ != level.get()
                || (!defeat && (entity == null || entity.m_213877_()
                || !entity.m_6084_() || entity.m_20067_()))) {
            m_119609_();
            return;
        }
        if (!defeat && entity != null) {
            f_119575_ = entity.m_20185_();
            f_119576_ = entity.m_20188_();
            f_119577_ = entity.m_20189_();
        }
    }
}
