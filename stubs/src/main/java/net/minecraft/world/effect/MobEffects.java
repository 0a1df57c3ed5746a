// Stand-in for Minecraft 1.20.1's MobEffects: the vanilla effects the project names, registered under vanilla ids.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 5926017)
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 2039713));
    public static final MobEffect f_19591_ = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 16773073));

    private static MobEffect register(String id, MobEffect effect) {
        // Vanilla registers each effect with a fixed numeric id as well; this stub gives none.
        return Registry.register(BuiltInRegistries.MOB_EFFECT, new ResourceLocation(id), effect);
    }
}
