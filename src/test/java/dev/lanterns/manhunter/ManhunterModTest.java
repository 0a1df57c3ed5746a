/*
 * Checks what booting the host registers under the manhunter namespace: five entity types, three
 * items, one effect and six voice sounds. It also checks that the Manhunter type has a default
 * attribute set including f_22276_, and that the server config file is written at world start with
 * drainGreenLanternEnergy = false.
 */
package dev.lanterns.manhunter;

import static dev.lanterns.TestHost.HOST;
import static dev.lanterns.TestHost.assertRegistered;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import org.junit.jupiter.api.Test;

class ManhunterModTest {
    @Test
    void bootRegistersTheManhunter() throws Exception {
        assertRegistered(BuiltInRegistries.ENTITY_TYPE, "manhunter",
                "drone", "suppression_smoke", "manhunter", "energy_bolt", "villager_impostor");
        assertRegistered(BuiltInRegistries.ITEM, "manhunter", "smoke_goggles", "manhunter_spawn_egg", "manhunter_core");
        assertRegistered(BuiltInRegistries.MOB_EFFECT, "manhunter", "black_smoke");
        assertRegistered(BuiltInRegistries.SOUND_EVENT, "manhunter",
                "voice_opening", "voice_2", "voice_3", "voice_half_health", "voice_5", "voice_defeat");
        assertTrue(DefaultAttributes.m_22297_(ManhunterMod.MANHUNTER.get()).m_22258_(Attributes.f_22276_));
        // The server config registered in the constructor is written with its defaults when the world starts.
        Path config = HOST.world.resolve("serverconfig/manhunter-server.toml");
        // ManhunterTest's bolt test rewrites this default to true in the same file and restores it
        // afterwards.
        assertTrue(Files.readString(config).contains("drainGreenLanternEnergy = false"));
    }
}
