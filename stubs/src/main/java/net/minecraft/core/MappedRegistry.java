// Stand-in for Minecraft 1.20.1's MappedRegistry: a registry backed by real maps, one interned holder per entry.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Only a repeated id is refused here; Minecraft also rejects a value already registered
        // under another id, and any registration after the registry is frozen, while this stub
        // lets byValue point at the newest holder.
        if (byLocation.containsKey(entryKey.m_135782_())) {
            throw new IllegalStateException("Duplicate id in " + key.m_135782_() + ": " + entryKey.m_135782_());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byLocation.put(entryKey.m_135782_(), holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().m_135782_();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byLocation.get(id);
        return holder == null ? null : holder.m_203334_();
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byLocation.get(entryKey.m_135782_()));
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return byLocation.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byLocation.values().stream().map(Holder.Reference::m_203334_).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
