// Stand-in for Palladium's PalladiumKeyMappings: the five ability keys. Each client tick a key that went down or up
// (with no screen open) sends AbilityKeyPressedMessage for the ability shown in its slot of the ability bar.
package net.threetag.palladium.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.threetag.palladium.network.AbilityKeyPressedMessage;
import net.threetag.palladium.power.ability.AbilityInstance;

public final class PalladiumKeyMappings {
    public static final KeyMapping[] ABILITY_KEYS = new KeyMapping[5];
    private static final int[] DEFAULT_KEYS = {86, 66, 78, 77, 44};
    private static final boolean[] DOWN = new boolean[5];

    static {
        for (int i = 0; i < ABILITY_KEYS.length; i++) {
            ABILITY_KEYS[i] = new KeyMapping("key.palladium.ability_" + (i + 1), InputConstants.Type.KEYSYM, DEFAULT_KEYS[i], "key.palladium.categories.abilities");
        }
    }

    private PalladiumKeyMappings() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        AbilityBarRenderer.AbilityList list = AbilityBarRenderer.getSelectedList();
        for (int i = 0; i < ABILITY_KEYS.length; i++) {
            boolean down = list != null && Minecraft.m_91087_().f_91080_ == null && ABILITY_KEYS[i].m_90857_();
            AbilityInstance ability = list == null ? null : list.getDisplayedAbilities()[i];
            if (down != DOWN[i] && ability != null) {
                new AbilityKeyPressedMessage(ability.getReference(), down).send();
            }
            DOWN[i] = down;
        }
    }
}
