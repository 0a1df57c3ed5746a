// Stand-in for Minecraft 1.20.1's HolderGetter: looks up registry holders by key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);
}
