// Stand-in for Forge's RegistryObject: a reference to a registry entry, bound when its RegisterEvent has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings("unchecked")
    void updateReference(Registry<?> registry) {
        // A missing name keeps the old value; Forge resets it to null.
        if (registry.containsKey(name)) {
            value = (T) registry.get(name);
        }
    }
}
