// Stand-in for Minecraft 1.20.1's MobEffectInstance: effect, duration ticking, amplifier, flags and hidden effect.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int f_267443_ = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private MobEffectInstance hiddenEffect;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible, showIcon, null);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon,
                             MobEffectInstance hiddenEffect) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        this.hiddenEffect = hiddenEffect;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        setDetailsFrom(other);
    }

    private void setDetailsFrom(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
        this.hiddenEffect = other.hiddenEffect == null ? null : new MobEffectInstance(other.hiddenEffect);
    }

    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            if (other.isShorterDurationThan(this)) {
                MobEffectInstance old = hiddenEffect;
                hiddenEffect = new MobEffectInstance(this);
                hiddenEffect.hiddenEffect = old;
            }
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (isShorterDurationThan(other)) {
            if (other.amplifier == amplifier) {
                duration = other.duration;
                changed = true;
            } else if (hiddenEffect == null) {
                hiddenEffect = new MobEffectInstance(other);
            } else {
                hiddenEffect.m_19558_(other);
            }
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !m_267577_() && (duration < other.duration || other.m_267577_());
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean m_267577_() {
        return duration == f_267443_;
    }

    public boolean m_267633_(int ticks) {
        return !m_267577_() && duration <= ticks;
    }

    private boolean hasRemainingDuration() {
        return m_267577_() || duration > 0;
    }

    public boolean m_19552_(LivingEntity entity, Runnable onExpiration) {
        // Vanilla first runs the effect's per-tick action whenever isDurationEffectTick allows,
        // and afterwards updates factor data; this stub only counts down and swaps in the hidden
        // effect, so no effect acts per tick.
        if (hasRemainingDuration()) {
            tickDownDuration();
            if (duration == 0 && hiddenEffect != null) {
                MobEffectInstance next = hiddenEffect;
                setDetailsFrom(next);
                hiddenEffect = next.hiddenEffect;
                onExpiration.run();
            }
        }
        return hasRemainingDuration();
    }

    private void tickDownDuration() {
        if (hiddenEffect != null) {
            hiddenEffect.tickDownDuration();
        }
        if (!m_267577_()) {
            duration--;
        }
    }

    public CompoundTag m_19555_(CompoundTag tag) {
        // Only Forge's string id is written; vanilla also stores a numeric Id and any factor
        // calculation data, and this stub reads neither back.
        tag.m_128359_("forge:id", ForgeRegistries.MOB_EFFECTS.getKey(effect).toString());
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        if (hiddenEffect != null) {
            tag.m_128365_("HiddenEffect", hiddenEffect.m_19555_(new CompoundTag()));
        }
        return tag;
    }
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(tag.m_128461_("forge:id")));
        return effect == null ? null : loadSpecifiedEffect(effect, tag);
    }

    private static MobEffectInstance loadSpecifiedEffect(MobEffect effect, CompoundTag tag) {
        MobEffectInstance hidden = null;
        if (tag.m_128441_("HiddenEffect")) {
            hidden = loadSpecifiedEffect(effect, tag.m_128469_("HiddenEffect"));
        }
        boolean visible = !tag.m_128441_("ShowParticles") || tag.m_128471_("ShowParticles");
        boolean showIcon = tag.m_128441_("ShowIcon") ? tag.m_128471_("ShowIcon") : visible;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), Math.max(0, tag.m_128451_("Amplifier")),
                tag.m_128471_("Ambient"), visible, showIcon, hidden);
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Ordering here is by duration alone; vanilla also weighs the ambient flag and the
        // effect's colour.
        return Integer.compare(duration, other.duration);
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
