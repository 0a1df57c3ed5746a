/*
 * Boots the mod in the shared test host and checks, in one test, that its registrations took
 * effect: entity types, items, sound events and a structure type under the lanterns_boss
 * namespace, the story network channel, and default attributes for the boss entity. Assertions run
 * in order, so the first missing registration stops the rest.
 */
package dev.lanterns.sinestro;

import static dev.lanterns.TestHost.assertRegistered;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

class SinestroModTest {
    @Test
    void bootRegistersTheBossMod() {
        assertRegistered(BuiltInRegistries.ENTITY_TYPE, "lanterns_boss",
                "sinestro", "construct", "guy_gardner", "guy_fist", "prisoner",
                "krona", "hal_trap", "hal_jet", "hal_jordan", "krona_fist");
        assertRegistered(BuiltInRegistries.ITEM, "lanterns_boss",
                "sinestro_spawn_egg", "bound_ring", "technique_scroll", "ion_gauntlet", "death_planet_compass");
        assertRegistered(BuiltInRegistries.SOUND_EVENT, "lanterns_boss", "ring_activate", "emerald_execution_charge",
                "judgment_spear_charge", "crushing_prison_form", "willpower_dominion_charge", "construct_breaker_charge",
                "directional_shield", "construct_blast", "construct_impact");
        assertRegistered(BuiltInRegistries.STRUCTURE_TYPE, "lanterns_boss", "krona_stronghold");
        // An empty Optional here means no channel was registered under lanterns_boss:story, and
        // the story sync checked in the other tests depends on that channel.
        assertTrue(NetworkRegistry.findTarget(new ResourceLocation("lanterns_boss:story")).isPresent());
        // The mod-bus attribute listener received the host's EntityAttributeCreationEvent.
        assertTrue(DefaultAttributes.m_22297_(SinestroMod.BOSS.get()).m_22258_(Attributes.f_22276_));
    }
}
