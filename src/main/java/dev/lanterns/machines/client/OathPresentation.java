/*
 * Holds one shared LastLightPresentation, built from the Oath duration, a texture and a predicate
 * on the owner, used by the player layer and by Oath beam ticks.
 */
package dev.lanterns.machines.client;

import dev.lanterns.machines.DrillMachines;
import dev.lanterns.machines.IonGauntlet;
import dev.lanterns.machines.OathUltimate;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.threetag.palladium.power.SuperpowerUtil;

import top.theillusivec4.curios.api.CuriosApi;

public final class OathPresentation {
    private static final ResourceLocation RING =
            new ResourceLocation("foi1ys_lanterns:green_lantern_ring");

    /**
     * The predicate is true if a Curios slot holds the item registered as RING, if IonGauntlet
     * reports it equipped, or if the owner has the DrillMachines power; an owner without a Curios
     * inventory falls through to the other two checks.
     */
    public static final LastLightPresentation VISUALS = new LastLightPresentation(OathUltimate.OATH_TICKS,
            new ResourceLocation("lantern_machines:textures/entity/last_light.png"),
            owner -> CuriosApi.getCuriosInventory(owner).resolve()
                    .map(inv -> inv.findFirstCurio(stack ->
                            RING.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))).isPresent())
                    .orElse(false)
                    || IonGauntlet.equipped(owner)
                    || SuperpowerUtil.hasSuperpower(owner, DrillMachines.POWER),
            true);

    private OathPresentation() {
    }
}
