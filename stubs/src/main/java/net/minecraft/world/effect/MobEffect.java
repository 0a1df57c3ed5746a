// Stand-in for Minecraft 1.20.1's MobEffect: an effect and the attribute modifiers it applies (category and colour are not needed).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        // Every modifier here is named "effect", the scaled copy below included; vanilla names
        // them from the effect's description id.
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = map.m_22146_(entry.getKey());
            if (instance != null) {
                AttributeModifier base = entry.getValue();
                instance.m_22120_(base.m_22209_());
                instance.m_22125_(new AttributeModifier(base.m_22209_(), base.m_22214_(),
                        base.m_22218_() * (amplifier + 1), base.m_22217_()));
            }
        }
    }

    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = map.m_22146_(entry.getKey());
            if (instance != null) {
                instance.m_22120_(entry.getValue().m_22209_());
            }
        }
    }
}
