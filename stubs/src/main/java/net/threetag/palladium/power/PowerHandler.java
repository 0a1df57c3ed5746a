// Stand-in for Palladium's PowerHandler: the powers one entity holds. Superpowers (SuperpowerUtil) and the powers
// its equipment grants (HostMods.itemPowers) become holders; everything is kept in the entity's persistent
// "palladium" compound. A client twin reads its server entity's handler (one process, always consistent).
package net.threetag.palladium.power;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import standin.HostMods;

public final class PowerHandler {
    private static final Map<LivingEntity, PowerHandler> HANDLERS = new WeakHashMap<>();
    private final LivingEntity entity;
    private final CompoundTag tag;
    private final Map<ResourceLocation, DefaultPowerHolder> holders = new LinkedHashMap<>();

    private PowerHandler(LivingEntity entity, CompoundTag tag) {
        this.entity = entity;
        this.tag = tag;
        CompoundTag powers = child(tag, "powers");
        for (String key : powers.m_128431_()) {
            Power power = Power.get(new ResourceLocation(key));
            if (power != null) {
                holders.put(power.getId(), new DefaultPowerHolder(power, entity, child(powers, key)));
            }
        }
    }

    /** The handler of this entity (of its server twin for a client entity), rebuilt when its data was replaced. */
    public static synchronized PowerHandler get(LivingEntity entity) {
        LivingEntity source = HostMods.serverSide(entity);
        CompoundTag tag = root(source);
        PowerHandler handler = HANDLERS.get(source);
        if (handler == null || handler.tag != tag) {
            handler = new PowerHandler(source, tag);
            HANDLERS.put(source, handler);
        }
        return handler;
    }

    public static CompoundTag root(Entity entity) {
        return child(HostMods.serverSide(entity).getPersistentData(), "palladium");
    }

    public static CompoundTag child(CompoundTag tag, String key) {
        if (!tag.m_128441_(key)) {
            tag.m_128365_(key, new CompoundTag());
        }
        return tag.m_128469_(key);
    }

    public IPowerHolder getHolder(ResourceLocation power) {
        return holders.get(power);
    }

    public Collection<IPowerHolder> getHolders() {
        return Collections.unmodifiableCollection(holders.values());
    }

    /** Makes the holders match the powers the entity has now. */
    public void refresh() {
        Set<ResourceLocation> wanted = new LinkedHashSet<>();
        for (String key : child(tag, "superpowers").m_128431_()) {
            wanted.add(new ResourceLocation(key));
        }
        wanted.addAll(HostMods.itemPowers(entity));
        CompoundTag powers = child(tag, "powers");
        for (ResourceLocation id : List.copyOf(holders.keySet())) {
            if (!wanted.contains(id)) {
                holders.remove(id).remove();
                powers.m_128473_(id.toString());
            }
        }
        for (ResourceLocation id : wanted) {
            Power power = Power.get(id);
            if (power != null && !holders.containsKey(id)) {
                holders.put(id, new DefaultPowerHolder(power, entity, child(powers, id.toString())));
            }
        }
    }

    public void tick() {
        refresh();
        for (DefaultPowerHolder holder : List.copyOf(holders.values())) {
            holder.tick();
        }
    }
}
