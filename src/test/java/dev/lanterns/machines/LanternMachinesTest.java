/*
 * Checks that booting the host registers the machine content: entity types, sounds, exactly 30
 * summoned green blocks, the construct block entity, both network channels, the mecha's default
 * attributes, and the two commands.
 */
package dev.lanterns.machines;

import static dev.lanterns.TestHost.assertRegistered;
import static dev.lanterns.TestHost.hasCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

class LanternMachinesTest {
    @Test
    void bootRegistersTheMachines() {
        assertRegistered(BuiltInRegistries.ENTITY_TYPE, "lantern_machines",
                "emerald_mecha", "drill_machine", "bubble_shield", "missile", "tornado", "oath_beam");
        assertRegistered(BuiltInRegistries.SOUND_EVENT, "lantern_machines", "oath", "oath_beam");
        // Counts block ids in the lantern_machines namespace whose path starts with
        // summoned_green_, and the count must be exactly 30.
        assertEquals(30, BuiltInRegistries.f_256975_.keySet().stream()
                .filter(id -> id.m_135827_().equals("lantern_machines") && id.m_135815_().startsWith("summoned_green_")).count());
        assertRegistered(BuiltInRegistries.BLOCK_ENTITY_TYPE, "lantern_machines", "construct_owner");
        // Each channel must be registered under this exact name for its packets to be routed.
        assertTrue(NetworkRegistry.findTarget(new ResourceLocation("lantern_machines:pilot")).isPresent());
        assertTrue(NetworkRegistry.findTarget(new ResourceLocation("lantern_machines:construct_library")).isPresent());
        // The mecha needs a default attribute set that includes the checked attribute.
        assertTrue(DefaultAttributes.m_22297_(LanternMachines.MECHA.get()).m_22258_(Attributes.f_22276_));
        // The game-bus handler classes received the host's RegisterCommandsEvent.
        assertTrue(hasCommand("lanternconstructs") && hasCommand("lantern_oath_recharged"));
    }
}
