// Stand-in for Minecraft 1.20.1's AttributeMap: an entity's attribute instances, created from its AttributeSupplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }
    public AttributeInstance m_22146_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null && supplier.m_22258_(attribute)) {
            // Instances get a callback that does nothing, so no change is recorded, while the game
            // passes the map's own listener, which collects changed client-synced attributes.
            instance = supplier.m_22250_(i -> { }, attribute);
            attributes.put(attribute, instance);
        }
        return instance;
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22135_() : supplier.m_22245_(attribute);
    }

    public void m_22159_(AttributeMap other) {
        for (AttributeInstance instance : other.attributes.values()) {
            AttributeInstance mine = m_22146_(instance.m_22099_());
            if (mine != null) {
                mine.m_22102_(instance);
            }
        }
    }

    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : attributes.values()) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(instance.m_22099_());
            if (id != null) {
                list.add(instance.save(id.toString()));
            }
        }
        return list;
    }

    public void m_22168_(ListTag list) {
        for (Tag entry : list) {
            CompoundTag tag = (CompoundTag) entry;
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.get(ResourceLocation.m_135820_(tag.m_128461_("Name")));
            AttributeInstance instance = attribute == null ? null : m_22146_(attribute);
            if (instance != null) {
                instance.load(tag);
            }
        }
    }
}
