// Stand-in for Forge's ForgeRegistry: an IForgeRegistry over one of the game's registries, plus the aliases that
// missing-mapping remaps add.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();

    public ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) registry.key();
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry.getKey(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // Here one alias hop overrides a registered name; Forge tries the name first, then follows
        // alias chains.
        return registry.get(aliases.getOrDefault(key, key));
    }

    void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
    }
}
