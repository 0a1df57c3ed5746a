// Stand-in for Forge's IForgeRegistry: Forge's view of a game registry (ids <-> values).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);
}
