// Stand-in for Palladium's EntityPropertyHandler: the registered entity properties and their per-entity values,
// kept in the entity's "palladium" data so they survive NBT round trips.
package net.threetag.palladium.util.property;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.power.PowerHandler;

public final class EntityPropertyHandler {
    private static final Map<String, PalladiumProperty<?>> PROPERTIES = new HashMap<>();

    private EntityPropertyHandler() {
    }

    public static void register(PalladiumProperty<?> property) {
        PROPERTIES.put(property.getKey(), property);
    }

    public static PalladiumProperty<?> byName(String key) {
        return PROPERTIES.get(key);
    }

    private static CompoundTag values(Entity entity) {
        CompoundTag root = PowerHandler.root(entity);
        if (!root.m_128441_("properties")) {
            root.m_128365_("properties", new CompoundTag());
        }
        return root.m_128469_("properties");
    }

    public static <T> T get(Entity entity, PalladiumProperty<T> property) {
        return property.read(values(entity));
    }

    public static void set(Entity entity, PalladiumProperty<?> property, Object value) {
        // In this stub a value of a type that write does not handle is stored nowhere, so get
        // returns the default, unlike Palladium, which keeps values of any property type.
        property.write(values(entity), property.fix(value));
    }
}
