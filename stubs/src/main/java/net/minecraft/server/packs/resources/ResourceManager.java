// Stand-in for Minecraft 1.20.1's ResourceManager: the client's view of the assets.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
