// Stand-in for Minecraft 1.20.1's DefaultedRegistry: unknown ids resolve to a default entry (e.g. air).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = new ResourceLocation(defaultKey);
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id == null ? defaultKey : id;
    }

    @Override
    public T get(ResourceLocation id) {
        T value = super.get(id);
        return value == null ? super.get(defaultKey) : value;
    }
}
