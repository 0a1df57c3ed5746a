/*
 * Holds the mod's sound events, covering ring activation, the skill charge-ups, the shield and
 * construct blasts and impacts, all registered under the mod namespace. Helpers pick a skill's
 * charge sound, choose a sound category from the caster's type and play a sound at a given point.
 */
package dev.lanterns.sinestro;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SinestroSounds {
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, SinestroMod.ID);
    public static final RegistryObject<SoundEvent> RING = add("ring_activate");
    public static final RegistryObject<SoundEvent> EXECUTION = add("emerald_execution_charge");
    public static final RegistryObject<SoundEvent> SPEAR = add("judgment_spear_charge");
    public static final RegistryObject<SoundEvent> PRISON = add("crushing_prison_form");
    public static final RegistryObject<SoundEvent> DOMINION = add("willpower_dominion_charge");
    public static final RegistryObject<SoundEvent> BREAKER = add("construct_breaker_charge");
    public static final RegistryObject<SoundEvent> SHIELD = add("directional_shield");
    public static final RegistryObject<SoundEvent> BLAST = add("construct_blast");
    public static final RegistryObject<SoundEvent> IMPACT = add("construct_impact");

    private SinestroSounds() {
    }

    /**
     * The sound location reuses the registry name, so the key and the sound id always match, e.g.
     * "ring_activate" becomes lanterns_boss:ring_activate.
     */
    private static RegistryObject<SoundEvent> add(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(SinestroMod.ID, name)));
    }

    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }

    /**
     * The switch names every Skill constant, so a new enum value needs a case here; BLAST has no
     * charge sound and yields null, which a caller has to check before playing.
     */
    public static SoundEvent charge(Skill skill) {
        return switch (skill) {
            case EXECUTION -> EXECUTION.get();
            case SPEAR -> SPEAR.get();
            case PRISON -> PRISON.get();
            case DOMINION -> DOMINION.get();
            case BREAKER -> BREAKER.get();
            case SHIELD -> SHIELD.get();
            case BLAST -> null;
        };
    }

    /**
     * Casts by the boss are filed under the hostile category; every other caster, players
     * included, goes under the players category.
     */
    public static SoundSource source(LivingEntity caster) {
        return caster instanceof SinestroEntity ? SoundSource.HOSTILE : SoundSource.PLAYERS;
    }

    /**
     * Nothing is played when the level's f_46443_ flag is set; otherwise the sound is sent with a
     * null first argument and a fixed pitch of 1.0.
     */
    public static void play(LivingEntity caster, Vec3 at, SoundEvent sound, float volume) {
        if (!caster.m_9236_().f_46443_) {
            caster.m_9236_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, sound, source(caster), volume, 1.0F);
        }
    }
}
