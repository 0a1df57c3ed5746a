// Stand-in for Minecraft 1.20.1's SoundEvents: the vanilla sounds the project plays, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these fourteen of vanilla's sounds exist here, so any other vanilla SoundEvents field is
 * absent.
 */
public final class SoundEvents {
    public static final SoundEvent f_11668_ = register("block.anvil.land");
    public static final SoundEvent f_11678_ = register("item.armor.equip_leather");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11932_ = register("entity.firework_rocket.launch");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_12001_ = register("entity.guardian.attack");
    public static final SoundEvent f_12010_ = register("entity.iron_golem.step");
    public static final SoundEvent f_12049_ = register("entity.illusioner.cast_spell");
    public static final SoundEvent f_12057_ = register("entity.iron_golem.attack");
    public static final SoundEvent f_12059_ = register("entity.iron_golem.death");
    public static final SoundEvent f_12554_ = register("entity.wither.ambient");
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");

    private SoundEvents() {
    }

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, location, SoundEvent.m_262824_(location));
    }
}
