// Stand-in for Minecraft 1.20.1's ModelManager: the baked block/item models; nothing is baked here, renderers only pass it along.
package net.minecraft.client.resources.model;

public class ModelManager {
}
