// Stand-in for Palladium's KubeJS binding: entity properties read and written by name, as the pack's scripts do.
package net.threetag.palladium.compat.kubejs;

import net.minecraft.world.entity.Entity;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.PalladiumProperty;

public class PalladiumBinding {
    /** The property's value, or null when no property of that name is registered. */
    public Object getProperty(Entity entity, String key) {
        PalladiumProperty<?> property = EntityPropertyHandler.byName(key);
        return property == null ? null : EntityPropertyHandler.get(entity, property);
    }

    public void setProperty(Entity entity, String key, Object value) {
        PalladiumProperty<?> property = EntityPropertyHandler.byName(key);
        if (property != null) {
            EntityPropertyHandler.set(entity, property, value);
        }
    }
}
