// Stand-in for Minecraft 1.20.1's ResourceManagerReloadListener: a reload listener that just runs on the new assets.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default void reload(ResourceManager manager) {
        onResourceManagerReload(manager);
    }
}
