// Stand-in for Minecraft 1.20.1's EnumProperty: a block state property over enum constants (named in lower case).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> valueClass, List<T> values) {
        super(name, valueClass);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass, List.of(valueClass.getEnumConstants()));
    }

    @Override
    public Collection<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        // Lower-cases the constant name, where Minecraft uses the enum's StringRepresentable
        // serialized name.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
