// Stand-in for Forge's MissingMappingsEvent: ids saved in a world that no longer exist in a registry; a remap makes the
// old id an alias of the new entry.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;
    private final List<Mapping<?>> mappings;

    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> key, List<Mapping<?>> missed) {
        this.key = key;
        this.mappings = List.copyOf(missed);
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        if (!registryKey.equals(key)) {
            return List.of();
        }
        return mappings.stream().filter(m -> m.key.m_135827_().equals(namespace)).map(m -> (Mapping<T>) m).toList();
    }

    public static class Mapping<T> {
        private final IForgeRegistry<T> registry;
        private final ResourceLocation key;

        public Mapping(IForgeRegistry<T> registry, ResourceLocation key) {
            this.registry = registry;
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        /**
         * The alias takes effect at once, and only for ForgeRegistry.getValue lookups; in Forge,
         * remap only marks the mapping, and the remapping is applied after the event.
         */
        public void remap(T target) {
            ((ForgeRegistry<T>) registry).addAlias(key, registry.getKey(target));
        }
    }
}
