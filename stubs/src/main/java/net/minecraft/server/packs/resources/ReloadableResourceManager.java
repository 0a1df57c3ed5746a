// Stand-in for Minecraft 1.20.1's ReloadableResourceManager: reads assets/<namespace>/<path> from the classpath and runs the reload listeners.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        URL url = ReloadableResourceManager.class.getClassLoader()
                .getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
        return Optional.ofNullable(url).map(Resource::new);
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Runs every registered listener once, in registration order. */
    public void reload() {
        for (PreparableReloadListener listener : listeners) {
            listener.reload(this);
        }
    }
}
