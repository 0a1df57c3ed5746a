// Stand-in for Palladium's PalladiumProperty: a named, typed value of an ability or an entity, with its default.
package net.threetag.palladium.util.property;

import java.util.function.Function;

import com.google.gson.JsonElement;

import net.minecraft.nbt.CompoundTag;

public class PalladiumProperty<T> {
    private final String key;
    private final T defaultValue;
    private final Function<JsonElement, T> parser;

    public PalladiumProperty(String key, T defaultValue, Function<JsonElement, T> parser) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.parser = parser;
    }

    public static PalladiumProperty<Integer> integer(String key, int defaultValue) {
        return new PalladiumProperty<>(key, defaultValue, JsonElement::getAsInt);
    }

    public static PalladiumProperty<Float> floating(String key, float defaultValue) {
        return new PalladiumProperty<>(key, defaultValue, JsonElement::getAsFloat);
    }

    public static PalladiumProperty<Boolean> bool(String key, boolean defaultValue) {
        return new PalladiumProperty<>(key, defaultValue, JsonElement::getAsBoolean);
    }

    public String getKey() {
        return key;
    }

    public T getDefault() {
        return defaultValue;
    }

    public T parse(JsonElement json) {
        return parser.apply(json);
    }

    /** Number and boolean values round-trip through NBT; other kinds are configuration only. */
    public boolean savable() {
        // Only Number and Boolean defaults count as savable in this stub, and write ignores other
        // values. Palladium's property types each convert their value to and from NBT, so list or
        // enum values are saved there.
        return defaultValue instanceof Number || defaultValue instanceof Boolean;
    }

    /** Converts a number of any kind (e.g. a script's double) to this property's number type. */
    @SuppressWarnings("unchecked")
    public T fix(Object value) {
        if (value instanceof Number number && defaultValue instanceof Integer) {
            return (T) Integer.valueOf(number.intValue());
        }
        if (value instanceof Number number && defaultValue instanceof Float) {
            return (T) Float.valueOf(number.floatValue());
        }
        return (T) value;
    }

    public T read(CompoundTag tag) {
        if (!tag.m_128441_(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            return fix(tag.m_128451_(key));
        }
        if (defaultValue instanceof Float) {
            return fix(tag.m_128457_(key));
        }
        return fix(tag.m_128471_(key));
    }

    public void write(CompoundTag tag, Object value) {
        if (value instanceof Integer number) {
            tag.m_128405_(key, number);
        } else if (value instanceof Float number) {
            tag.m_128350_(key, number);
        } else if (value instanceof Boolean flag) {
            tag.m_128379_(key, flag);
        }
    }
}
