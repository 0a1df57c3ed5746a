// Stand-in for Palladium's SuperpowerUtil: powers given to an entity directly (not by equipment), kept in its
// persistent "palladium" data.
package net.threetag.palladium.power;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class SuperpowerUtil {
    private SuperpowerUtil() {
    }

    private static CompoundTag superpowers(LivingEntity entity) {
        return PowerHandler.child(PowerHandler.root(entity), "superpowers");
    }

    public static boolean hasSuperpower(LivingEntity entity, ResourceLocation power) {
        return superpowers(entity).m_128441_(power.toString());
    }
}
