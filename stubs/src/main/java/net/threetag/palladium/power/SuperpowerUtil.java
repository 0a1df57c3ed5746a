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

    public static void addSuperpower(LivingEntity entity, ResourceLocation power) {
        superpowers(entity).m_128379_(power.toString(), true);
        PowerHandler.get(entity).refresh();
    }

    public static void removeSuperpower(LivingEntity entity, ResourceLocation power) {
        superpowers(entity).m_128473_(power.toString());
        PowerHandler.get(entity).refresh();
    }
}
