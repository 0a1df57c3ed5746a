// Stand-in for Minecraft 1.20.1's SynchedEntityData: per-entity synched values with dirty tracking (plain working version).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<? extends Entity>, Integer> ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new TreeMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_POOL) {
            int id;
            if (ID_POOL.containsKey(clazz)) {
                id = ID_POOL.get(clazz) + 1;
            } else {
                id = 0;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ID_POOL.containsKey(c)) {
                        id = ID_POOL.get(c) + 1;
                        break;
                    }
                }
            }
            // No upper bound is checked in this stub, unlike Minecraft, which throws once an id
            // would exceed 254.
            ID_POOL.put(clazz, id);
            return serializer.m_135021_(id);
        }
    }

    /**
     * This stub checks only for a duplicate id. Minecraft also rejects ids above 254 and
     * serializers that have no registered id.
     */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_());
        }
        items.put(key.m_135015_(), new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = items.get(key.m_135015_());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data item " + key.m_135015_() + " for " + entity.getClass().getName());
        }
        return (DataItem<T>) item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            entity.m_7350_(key);
        }
    }

    public List<DataValue<?>> m_135378_() {
        if (!dirty) {
            return null;
        }
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                out.add(item.value());
            }
        }
        dirty = false;
        return out;
    }

    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> out = null;
        for (DataItem<?> item : items.values()) {
            if (!Objects.equals(item.value, item.initialValue)) {
                if (out == null) {
                    out = new ArrayList<>();
                }
                out.add(item.value());
            }
        }
        return out;
    }

    public void m_135356_(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = items.get(value.id());
            if (item != null) {
                assign(item, value);
                entity.m_7350_(item.accessor);
            }
        }
        entity.m_269505_(values);
    }

    @SuppressWarnings("unchecked")
    private static <T> void assign(DataItem<T> item, DataValue<?> value) {
        item.value = item.accessor.m_135016_().m_7020_((T) value.value());
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initialValue;
        T value;
        boolean dirty;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        public DataValue<T> value() {
            return new DataValue<>(accessor.m_135015_(), accessor.m_135016_(), accessor.m_135016_().m_7020_(value));
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }
}
