/*
 * Boot check for the Oa content. assertRegistered receives each registry with the lantern_oa
 * namespace and the expected paths. The channel lookup for lantern_oa:state must find a target.
 * The supplier that DefaultAttributes returns for OaMod.GUARDIAN must pass the m_22258_ check for
 * Attributes.f_22276_.
 */
package dev.lanterns.oa;

import static dev.lanterns.TestHost.assertRegistered;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

class OaModTest {
    @Test
    void bootRegistersOa() {
        assertRegistered(BuiltInRegistries.ENTITY_TYPE, "lantern_oa", "parallax", "goon", "guardian");
        assertRegistered(BuiltInRegistries.f_256975_, "lantern_oa", "battery_core", "arrival_core");
        assertRegistered(BuiltInRegistries.ITEM, "lantern_oa", "battery_core", "arrival_core", "parallax_essence");
        assertTrue(NetworkRegistry.findTarget(new ResourceLocation("lantern_oa:state")).isPresent());
        assertTrue(DefaultAttributes.m_22297_(OaMod.GUARDIAN.get()).m_22258_(Attributes.f_22276_));
    }
}
