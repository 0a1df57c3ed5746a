// Stand-in for Palladium's AbilityBarRenderer (its ability lists): the local player's bar shows the first five
// abilities not hidden in the bar of the first such power; key i belongs to shown ability i.
package net.threetag.palladium.client.screen;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerHandler;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

public final class AbilityBarRenderer {
    private AbilityBarRenderer() {
    }

    public static AbilityList getSelectedList() {
        if (Minecraft.m_91087_().f_91074_ == null) {
            return null;
        }
        for (IPowerHolder holder : PowerHandler.get(Minecraft.m_91087_().f_91074_).getHolders()) {
            AbilityInstance[] shown = holder.getAbilities().values().stream()
                    .filter(entry -> !entry.getProperty(Ability.HIDDEN_IN_BAR)).limit(5).toArray(AbilityInstance[]::new);
            if (shown.length > 0) {
                return new AbilityList(Arrays.copyOf(shown, 5));
            }
        }
        return null;
    }

    public static final class AbilityList {
        private final AbilityInstance[] displayed;

        AbilityList(AbilityInstance[] displayed) {
            this.displayed = displayed;
        }

        /** Five slots; an empty slot is null. */
        public AbilityInstance[] getDisplayedAbilities() {
            return displayed;
        }
    }
}
