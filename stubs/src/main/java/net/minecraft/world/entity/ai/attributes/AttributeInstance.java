// Stand-in for Minecraft 1.20.1's AttributeInstance: base value plus permanent/transient modifiers of one attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    public Attribute m_22099_() {
        return attribute;
    }

    public void m_22100_(double value) {
        if (value != baseValue) {
            baseValue = value;
            onDirty.accept(this);
        }
    }
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        onDirty.accept(this);
    }

    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22120_(UUID id) {
        permanent.remove(id);
        if (modifiers.remove(id) != null) {
            onDirty.accept(this);
        }
    }

    public double m_22135_() {
        Collection<AttributeModifier> all = modifiers.values();
        double base = baseValue;
        for (AttributeModifier modifier : all) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                base += modifier.m_22218_();
            }
        }
        double value = base;
        for (AttributeModifier modifier : all) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                value += base * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : all) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0 + modifier.m_22218_();
            }
        }
        return attribute.m_6740_(value);
    }

    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.addAll(other.permanent);
        onDirty.accept(this);
    }

    CompoundTag save(String name) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        tag.m_128347_("Base", baseValue);
        ListTag list = new ListTag();
        for (UUID id : permanent) {
            list.add(modifiers.get(id).m_22219_());
        }
        // Writes Modifiers even when no permanent modifier exists, giving an empty list, while the
        // game writes the key only when there is at least one.
        tag.m_128365_("Modifiers", list);
        return tag;
    }

    void load(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        for (UUID id : new ArrayList<>(permanent)) {
            modifiers.remove(id);
        }
        permanent.clear();
        // A malformed entry throws here and aborts the whole load, because this stub's modifier
        // reader throws, while the game skips such an entry.
        for (Tag entry : tag.m_128437_("Modifiers", 10)) {
            AttributeModifier modifier = AttributeModifier.m_22212_((CompoundTag) entry);
            modifiers.put(modifier.m_22209_(), modifier);
            permanent.add(modifier.m_22209_());
        }
        onDirty.accept(this);
    }
}
