/*
 * Plays a construct's charge sound, which follows the construct as it moves. The sound is created
 * only through start, and only when the skill has a charge sound. On every tick it either copies
 * the construct's position or stops itself once the charge window ends or the construct, its
 * caster or the client level is no longer valid.
 */
package dev.lanterns.sinestro.client;

import dev.lanterns.sinestro.ConstructEntity;
import dev.lanterns.sinestro.SinestroSounds;
import dev.lanterns.sinestro.Skill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

public final class ConstructSound extends AbstractTickableSoundInstance {
    private final ConstructEntity construct;

    private ConstructSound(ConstructEntity construct) {
        super(SinestroSounds.charge(construct.skill()), SinestroSounds.source(construct.caster()), RandomSource.m_216327_());
        // Fixed volume 0.55 and pitch equal to the construct's playback rate, so faster constructs
        // sound higher. The sound does not loop and is positioned in the world, starting at the
        // construct.
        this.construct = construct; f_119573_ = 0.55f; f_119574_ = construct.playbackRate(); f_119578_ = false; f_119582_ = false; updatePosition();
    }

    public static void start(ConstructEntity construct) {
        if (SinestroSounds.charge(construct.skill()) != null) Minecraft.m_91087_().m_91106_().m_120367_(new ConstructSound(construct));
    }

    private void updatePosition() { f_119575_ = construct.m_20185_(); f_119576_ = construct.m_20186_(); f_119577_ = construct.m_20189_(); }

    @Override public void m_7788_() {
        LivingEntity caster = construct.caster();
        // SHIELD's sound window is a fixed 60 ticks, while other skills use their warning time.
        int end = construct.skill() == Skill.SHIELD ? 60 : construct.skill().warning;
        if (construct.m_213877_() || caster == null || !caster.m_6084_() || caster.m_213877_() || construct.age() > end || Minecraft.m_91087_().f_91073_ != construct.m_9236_()) m_119609_();
        else updatePosition();
    }
}
