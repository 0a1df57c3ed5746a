// Stand-in for Minecraft 1.20.1's PreparableReloadListener: something rebuilt when the assets reload (run in place, no executors).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
