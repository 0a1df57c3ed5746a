// Stand-in for Minecraft 1.20.1's TextureManager: textures registered and bound by ResourceLocation.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /**
     * An unknown location gives null in this stub, unlike Minecraft, which creates and registers a
     * texture for it.
     */
    public AbstractTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }
}
