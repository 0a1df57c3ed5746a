// Stand-in for Minecraft 1.20.1's StateHolder: one combination of property values; setValue returns the interned neighbour state from the owner's StateDefinition.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Map<Property<?>, Comparable<?>>, S> table;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
    }

    void setTable(Map<Map<Property<?>, Comparable<?>>, S> table) {
        this.table = table;
    }

    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    public <T extends Comparable<T>> boolean m_61138_(Property<T> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        S state = table.get(changed);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        return state;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            text.append('[');
            values.forEach((property, value) -> text.append(property.getName()).append('=').append(name(property, value)).append(','));
            text.setCharAt(text.length() - 1, ']');
        }
        return text.toString();
    }
}
