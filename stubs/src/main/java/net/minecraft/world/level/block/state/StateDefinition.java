// Stand-in for Minecraft 1.20.1's StateDefinition: the properties of a block and every state they allow, created once (so states compare by identity).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final Map<String, Property<?>> properties;
    private final List<S> states;

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        // Properties combine in add order; Minecraft sorts them by name, which orders getValues
        // and toString.
        for (Property<?> property : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(partial);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> table = new HashMap<>();
        List<S> created = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            S state = factory.create(owner, values);
            state.setTable(table);
            table.put(values, state);
            created.add(state);
        }
        this.states = List.copyOf(created);
    }

    public S any() {
        return states.get(0);
    }

    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * A repeated name replaces the earlier property; Minecraft's builder throws, and also
         * rejects bad names and properties with fewer than two values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
