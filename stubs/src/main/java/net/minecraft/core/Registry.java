// Stand-in for Minecraft 1.20.1's Registry: id <-> value lookups, holders and tags of one registry.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    T get(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    default boolean containsKey(ResourceKey<T> key) {
        return containsKey(key.m_135782_());
    }

    Set<ResourceLocation> keySet();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Stream<Holder.Reference<T>> holders();

    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    default Iterable<Holder<T>> m_206058_(TagKey<T> tag) {
        return holders().filter(holder -> holder.is(tag)).map(holder -> (Holder<T>) holder).toList();
    }

    default HolderLookup.RegistryLookup<T> m_255303_() {
        return this::getHolder;
    }

    @SuppressWarnings("unchecked")
    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        // Minecraft casts to WritableRegistry and passes a stable lifecycle; this stub accepts
        // only a MappedRegistry.
        MappedRegistry<T> mapped = (MappedRegistry<T>) registry;
        mapped.register(ResourceKey.m_135785_(mapped.key(), id), value);
        return value;
    }
}
