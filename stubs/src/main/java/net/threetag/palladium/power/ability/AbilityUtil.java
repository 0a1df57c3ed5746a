// Stand-in for Palladium's AbilityUtil: queries over the powers and abilities an entity holds.
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerHandler;

public final class AbilityUtil {
    private AbilityUtil() {
    }

    public static boolean hasPower(LivingEntity entity, ResourceLocation power) {
        return PowerHandler.get(entity).getHolder(power) != null;
    }

    public static AbilityInstance getEntry(LivingEntity entity, ResourceLocation power, String abilityKey) {
        IPowerHolder holder = PowerHandler.get(entity).getHolder(power);
        return holder == null ? null : holder.getAbilities().get(abilityKey);
    }

    public static boolean isEnabled(LivingEntity entity, ResourceLocation power, String abilityKey) {
        AbilityInstance entry = getEntry(entity, power, abilityKey);
        return entry != null && entry.isEnabled();
    }

    public static List<AbilityInstance> getEnabledEntries(LivingEntity entity, Ability ability) {
        List<AbilityInstance> entries = new ArrayList<>();
        for (IPowerHolder holder : PowerHandler.get(entity).getHolders()) {
            for (AbilityInstance entry : holder.getAbilities().values()) {
                if (entry.isEnabled() && entry.getConfiguration().getAbility() == ability) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }
}
