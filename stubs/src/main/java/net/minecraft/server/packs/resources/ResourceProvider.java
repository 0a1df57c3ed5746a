// Stand-in for Minecraft 1.20.1's ResourceProvider: finds a resource by location and opens it (plain working version).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    Optional<Resource> getResource(ResourceLocation location);

    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }

    default InputStream m_215595_(ResourceLocation location) throws IOException {
        return getResourceOrThrow(location).open();
    }

    default BufferedReader m_215597_(ResourceLocation location) throws IOException {
        return getResourceOrThrow(location).openAsReader();
    }
}
