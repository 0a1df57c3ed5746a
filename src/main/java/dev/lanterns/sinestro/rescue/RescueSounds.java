/*
 * Registers four sound events under the "lanterns_boss" namespace through a deferred register,
 * each keyed by its constant's name. `register` must be given the mod event bus during setup; the
 * RegistryObjects only resolve after that.
 */
package dev.lanterns.sinestro.rescue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RescueSounds {
    private RescueSounds() {}
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "lanterns_boss");
    public static final RegistryObject<SoundEvent> OPENING = add("krona_opening");
    public static final RegistryObject<SoundEvent> WARNING = add("krona_warning");
    public static final RegistryObject<SoundEvent> RECOVERY = add("krona_recovery");
    public static final RegistryObject<SoundEvent> OATH = add("hal_oath");
    /**
     * Each event's id reuses its registry name as its path, and each is created as a
     * variable-range sound.
     */
    private static RegistryObject<SoundEvent> add(String name) { return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("lanterns_boss", name))); }
    static void register(IEventBus bus) { SOUNDS.register(bus); }
}
