// Stand-in for Palladium's DataContext: what a pack render layer is drawn for (the entity).
package net.threetag.palladium.util.context;

import net.minecraft.world.entity.Entity;

public record DataContext(Entity entity) {
    public static DataContext forEntity(Entity entity) {
        return new DataContext(entity);
    }
}
