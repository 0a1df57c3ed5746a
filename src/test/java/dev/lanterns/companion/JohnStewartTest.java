/*
 * Checks that booting the game registers John Stewart's content: two entity types, the call item,
 * the inventory menu, four sound events, a default attribute set for John and the "john" command.
 * Each check goes through the shared TestHost helpers or the game registries directly.
 */
package dev.lanterns.companion;

import static dev.lanterns.TestHost.assertRegistered;
import static dev.lanterns.TestHost.hasCommand;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import org.junit.jupiter.api.Test;

class JohnStewartTest {
    @Test
    void bootRegistersJohn() {
        // assertRegistered names each missing id in its failure, so one failing line shows which
        // path is absent.
        assertRegistered(BuiltInRegistries.ENTITY_TYPE, "john_stewart", "john", "sequence");
        assertRegistered(BuiltInRegistries.ITEM, "john_stewart", "call_john");
        assertRegistered(BuiltInRegistries.MENU, "john_stewart", "inventory");
        assertRegistered(BuiltInRegistries.SOUND_EVENT, "john_stewart", "john_oath", "ring_question", "ring_response", "beam");
        // Fails if John's entity type has no default attribute set or if that set lacks the
        // attribute checked.
        assertTrue(DefaultAttributes.m_22297_(JohnStewart.JOHN.get()).m_22258_(Attributes.f_22276_));
        assertTrue(hasCommand("john"));
    }
}
