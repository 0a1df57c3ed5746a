// Stand-in for Forge 47's RegisterDimensionSpecialEffectsEvent: mod-bus event registering effects per dimension id.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterDimensionSpecialEffectsEvent extends Event {
    public void register(ResourceLocation dimensionType, DimensionSpecialEffects effects) {
        DimensionSpecialEffects.register(dimensionType, effects);
    }
}
