// Stand-in for Minecraft 1.20.1's Holder: a registry entry (value, key, tag membership).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import standin.Tags;

public interface Holder<T> {
    T m_203334_();

    boolean is(ResourceKey<T> key);

    Optional<ResourceKey<T>> unwrapKey();

    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        public boolean is(TagKey<T> tag) {
            return tag.registry() == owner.key() && Tags.contains(owner.key(), tag, key.m_135782_());
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key == other;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
