/*
 * Schedules a boss's spoken lines and registers the six voice sound events. Lines are not played
 * here: speak sends a byte entity event between FIRST and LAST through the level's m_7605_, and
 * the static sound(byte) maps such a byte back to its SoundEvent. tick decides which line is due
 * from opening, half, cooldown and next, defeat speaks the final line once, and save/load carry
 * those four values through a tag.
 */
package dev.lanterns.manhunter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ManhunterVoices
{
    /**
     * Event ids 80 to 85: speak is only handed values in this range, and sound(byte) accepts
     * exactly these six, one per sound field below.
     */
    public static final byte FIRST = 80;
    public static final byte LAST = 85;

    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
        ForgeRegistries.SOUND_EVENTS, ManhunterMod.ID);

    public static final RegistryObject<SoundEvent> OPENING = sound("voice_opening");
    public static final RegistryObject<SoundEvent> TWO = sound("voice_2");
    public static final RegistryObject<SoundEvent> THREE = sound("voice_3");
    public static final RegistryObject<SoundEvent> HALF = sound("voice_half_health");
    public static final RegistryObject<SoundEvent> FIVE = sound("voice_5");
    public static final RegistryObject<SoundEvent> DEFEAT = sound("voice_defeat");

    private final ManhunterEntity boss;
    /**
     * opening means the opening line is used up, either spoken or skipped by the half-health line;
     * half means the overdrive line has played; cooldown counts ticks until another line may
     * start; next is an index from 0 to 2 into the rotation in tick.
     */
    private boolean opening;
    private boolean half;
    private boolean defeated;
    private int cooldown;
    private int next;

    ManhunterVoices(ManhunterEntity boss)
    {
        this.boss = boss;
    }

    private static RegistryObject<SoundEvent> sound(String id)
    {
        return SOUNDS.register(id, () -> SoundEvent.m_262824_(new ResourceLocation(ManhunterMod.ID, id)));
    }

    static void register(IEventBus bus)
    {
        SOUNDS.register(bus);
    }

    /**
     * Any byte outside 80 to 85 throws IllegalArgumentException, so callers must pass only ids
     * from that range.
     */
    public static SoundEvent sound(byte event)
    {
        return switch(event)
        {
            case FIRST -> OPENING.get();
            case FIRST + 1 -> TWO.get();
            case FIRST + 2 -> THREE.get();
            case FIRST + 3 -> HALF.get();
            case FIRST + 4 -> FIVE.get();
            case LAST -> DEFEAT.get();
            default -> throw new IllegalArgumentException("Unknown voice event " + event);
        };
    }

    /**
     * Order matters: the overdrive line fires on the first tick isOverdrive reports true, ignoring
     * cooldown and target, and it also sets opening so the opening line never plays afterwards.
     * Every other line needs a valid target and a zero cooldown. Because cooldown is decremented
     * before it is checked, a line that sets it to 480 lets the next one through exactly 480 ticks
     * later. After the opening, next cycles 0, 1, 2 to pick 81, 82 and then 84.
     */
    void tick()
    {
        if(!this.boss.m_6084_())
            return;
        if(this.cooldown > 0)
            this.cooldown--;
        if(!this.half && this.boss.isOverdrive())
        {
            this.half = true;
            this.opening = true;
            speak((byte) (FIRST + 3));
            return;
        }
        if(!this.boss.combat().validTarget(this.boss.m_5448_()) || this.cooldown > 0)
            return;
        if(!this.opening)
        {
            this.opening = true;
            speak(FIRST);
            return;
        }
        speak(new byte[]{FIRST + 1, FIRST + 2, FIRST + 4}[this.next]);
        this.next = (this.next + 1) % 3;
    }

    /**
     * Guarded by the level's f_46443_ flag and by defeated, so each instance broadcasts the defeat
     * line at most once.
     */
    void defeat()
    {
        if(this.boss.m_9236_().f_46443_ || this.defeated)
            return;
        this.defeated = true;
        speak(LAST);
    }

    /**
     * Cooldown resets to 480 ticks (20 * 24) even when m_20067_ suppresses the broadcast, so a
     * silent boss still uses up its lines on the normal schedule.
     */
    private void speak(byte event)
    {
        if(!this.boss.m_20067_())
            this.boss.m_9236_().m_7605_(this.boss, event);
        this.cooldown = 20 * 24;
    }

    void save(CompoundTag tag)
    {
        tag.m_128379_("VoiceOpening", this.opening);
        tag.m_128379_("VoiceHalf", this.half);
        tag.m_128405_("VoiceCooldown", this.cooldown);
        tag.m_128405_("VoiceNext", this.next);
    }

    /**
     * Clamping keeps loaded values within tick's assumptions: a stored cooldown of 1000 loads as
     * 480, and a VoiceNext of -1 loads as 2 through floorMod, so the rotation array is never
     * indexed out of range.
     */
    void load(CompoundTag tag)
    {
        this.opening = tag.m_128471_("VoiceOpening");
        this.half = tag.m_128471_("VoiceHalf");
        this.cooldown = Math.max(0, Math.min(20 * 24, tag.m_128451_("VoiceCooldown")));
        this.next = Math.floorMod(tag.m_128451_("VoiceNext"), 3);
    }
}
