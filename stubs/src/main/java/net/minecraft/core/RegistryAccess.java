// Stand-in for Minecraft 1.20.1's RegistryAccess: the registries of a server by key (data-driven ones
// added by the host, built-in ones found in BuiltInRegistries).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A class filled through add, unlike Minecraft's RegistryAccess, which is an interface without
 * add.
 */
public class RegistryAccess {
    private final Map<ResourceLocation, Registry<?>> registries = new HashMap<>();

    public <E> MappedRegistry<E> add(MappedRegistry<E> registry) {
        registries.put(registry.key().m_135782_(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key.m_135782_());
        if (registry == null) {
            registry = BuiltInRegistries.REGISTRY.get(key.m_135782_());
        }
        return Optional.ofNullable((Registry<E>) registry);
    }

    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
