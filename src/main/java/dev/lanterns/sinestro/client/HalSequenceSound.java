/*
 * Plays a positional sound that follows a HalEntity during sequences 1 and 2: the oath sound for 1
 * and the lantern machines beam sound for 2. tick(hal) is the entry point. It also feeds
 * HalOathPresentation and keeps at most one sound per entity in a weak map. It replaces that sound
 * when the sequence changes or the entity is removed. Each sound's own tick follows the entity and
 * stops itself when the entity is removed, dies or changes sequence. Logging out stops every
 * tracked sound.
 */
package dev.lanterns.sinestro.client;

import dev.lanterns.machines.LanternMachines;
import dev.lanterns.sinestro.rescue.HalEntity;
import dev.lanterns.sinestro.rescue.RescueSounds;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanterns_boss", value = Dist.CLIENT)
public final class HalSequenceSound extends AbstractTickableSoundInstance {
    /**
     * Weak keys let an entity that is no longer referenced drop out of the map without an explicit
     * removal.
     */
    private static final Map<HalEntity, HalSequenceSound> ACTIVE = new WeakHashMap<>();
    private final HalEntity hal;
    /**
     * Captured at construction so both tick paths can detect a sequence change and stop this
     * sound.
     */
    private final int sequence;

    private HalSequenceSound(HalEntity hal) {
        super(hal.sequence() == 1 ? RescueSounds.OATH.get() : LanternMachines.BEAM_SOUND.get(),
                SoundSource.NEUTRAL, RandomSource.m_216327_());
        this.hal = hal;
        sequence = hal.sequence();
        // The volume is set to 1.5, and the start position is copied from the entity so the first
        // played frame is at it; m_7788_ refreshes the same three coordinates every tick.
        f_119573_ = 1.5F;
        f_119575_ = hal.m_20185_();
        f_119576_ = hal.m_20186_();
        f_119577_ = hal.m_20189_();
    }

    public static void tick(HalEntity hal) {
        HalOathPresentation.observe(hal);
        HalSequenceSound old = ACTIVE.get(hal);
        // A sequence change stops the old sound. For 1 to 2, the oath sound stops and a beam sound
        // starts below; for 1 to 3, it stops and nothing replaces it.
        if (old != null && (hal.sequence() != old.sequence || hal.m_213877_())) {
            old.m_119609_();
            ACTIVE.remove(hal);
            old = null;
        }
        if (old == null && (hal.sequence() == 1 || hal.sequence() == 2)) {
            HalSequenceSound sound = new HalSequenceSound(hal);
            ACTIVE.put(hal, sound);
            Minecraft.m_91087_().m_91106_().m_120367_(sound);
        }
    }

    @Override
    public void m_7788_() {
        if (hal.m_213877_() || !hal.m_6084_() || hal.sequence() != sequence) {
            m_119609_();
            // The two-argument remove drops the entry only if it still maps to this sound, so a
            // newer sound already stored for the same entity stays tracked.
            ACTIVE.remove(hal, this);
            return;
        }
        f_119575_ = hal.m_20185_();
        f_119576_ = hal.m_20186_();
        f_119577_ = hal.m_20189_();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Stops every tracked sound and empties the map so no entries carry over after logging
        // out.
        ACTIVE.values().forEach(HalSequenceSound::m_119609_);
        ACTIVE.clear();
    }
}
