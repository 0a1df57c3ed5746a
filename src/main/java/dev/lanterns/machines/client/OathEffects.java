/*
 * Client hooks for Oath beams plus a per-tick flight check. tick() forwards each beam's state to
 * OathPresentation.VISUALS and starts a positional Voice when a beam is first seen or its firing
 * flag flips; the old Voice stops itself because its flag no longer matches. A client tick handler
 * calls OathUltimate.stopFlight while the player's lantern_oath_lock score is 2.
 */
package dev.lanterns.machines.client;

import dev.lanterns.machines.LanternMachines;
import dev.lanterns.machines.OathBeamEntity;
import dev.lanterns.machines.OathUltimate;

import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;

@net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = "lantern_machines",
        value = net.minecraftforge.api.distmarker.Dist.CLIENT)
public final class OathEffects {
    /**
     * Last seen firing flag per beam; weak keys let entries go once a beam is no longer referenced
     * elsewhere.
     */
    private static final WeakHashMap<OathBeamEntity, Boolean> STAGES = new WeakHashMap<>();

    public static void tick(OathBeamEntity beam) {
        OathPresentation.VISUALS.observe(beam, beam.caster(), beam.elapsed(), beam.firing());
        boolean firing = beam.firing();
        Boolean old = STAGES.put(beam, firing);
        // A null entry means a new beam, which starts OATH_SOUND, or BEAM_SOUND if it is already
        // firing.
        if (old == null || old != firing) {
            Minecraft.m_91087_().m_91106_().m_120367_(new Voice(beam, firing));
        }
    }

    private static final class Voice extends AbstractTickableSoundInstance {
        final OathBeamEntity beam;
        final boolean firing;

        Voice(OathBeamEntity beam, boolean firing) {
            super(firing ? LanternMachines.BEAM_SOUND.get() : LanternMachines.OATH_SOUND.get(),
                    SoundSource.PLAYERS, RandomSource.m_216327_());
            this.beam = beam;
            this.firing = firing;
            this.f_119573_ = firing ? 2f : 1f;
            this.f_119574_ = 1f;
            this.f_119578_ = false;
            // Running the update once here sets the position before the first play, or stops at
            // once if the beam is already gone.
            this.m_7788_();
        }

        @Override
        public void m_7788_() {
            // Stops when the beam is removed, when its firing flag differs from the one this voice
            // was made for, or when the client level is not the beam's level.
            if (beam.m_213877_() || beam.firing() != firing
                    || Minecraft.m_91087_().f_91073_ != beam.m_9236_()) {
                this.m_119609_();
                return;
            }
            LivingEntity caster = beam.caster();
            Vec3 pos = caster == null ? beam.m_20182_() : caster.m_20182_();
            this.f_119575_ = pos.f_82479_;
            this.f_119576_ = pos.f_82480_;
            this.f_119577_ = pos.f_82481_;
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void tickPlayer(net.minecraftforge.event.TickEvent.ClientTickEvent e) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END || p == null) {
            return;
        }
        Objective objective = p.m_36329_().m_83477_("lantern_oath_lock");
        // A missing objective skips the check; with a score of 2, stopFlight runs on every
        // end-of-tick until the score changes.
        if (objective != null && p.m_36329_().m_83471_(p.m_6302_(), objective).m_83400_() == 2) {
            OathUltimate.stopFlight(p);
        }
    }
}
