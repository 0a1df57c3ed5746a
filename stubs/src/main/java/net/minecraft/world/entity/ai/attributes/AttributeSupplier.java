// Stand-in for Minecraft 1.20.1's AttributeSupplier: the default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = Map.copyOf(instances);
    }

    private AttributeInstance getAttributeInstance(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        }
        return instance;
    }

    public double m_22245_(Attribute attribute) {
        return getAttributeInstance(attribute).m_22135_();
    }

    /**
     * An attribute this supplier lacks throws IllegalArgumentException here, whereas the game
     * returns null; AttributeMap checks with m_22258_ first, so it never reaches that case.
     */
    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22102_(getAttributeInstance(attribute));
        return instance;
    }

    public boolean m_22258_(Attribute attribute) {
        return instances.containsKey(attribute);
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();

        public Builder m_22266_(Attribute attribute) {
            builder.put(attribute, new AttributeInstance(attribute, i -> { }));
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) {
            AttributeInstance instance = new AttributeInstance(attribute, i -> { });
            instance.m_22100_(value);
            builder.put(attribute, instance);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(builder);
        }
    }
}
