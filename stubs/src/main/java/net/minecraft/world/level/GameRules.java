// Stand-in for Minecraft 1.20.1's GameRules: the boolean rules the project and the host read, with their vanilla defaults.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final List<Key<BooleanValue>> KEYS = new ArrayList<>();
    public static final Key<BooleanValue> f_46132_ = register("mobGriefing", true);
    public static final Key<BooleanValue> f_46134_ = register("doMobSpawning", true);
    public static final Key<BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", true);

    private final Map<Key<BooleanValue>, BooleanValue> rules = new HashMap<>();

    public GameRules() {
        for (Key<BooleanValue> key : KEYS) {
            rules.put(key, new BooleanValue(key.defaultValue));
        }
    }

    private static Key<BooleanValue> register(String id, boolean defaultValue) {
        Key<BooleanValue> key = new Key<>(id, defaultValue);
        KEYS.add(key);
        return key;
    }

    public BooleanValue getRule(Key<BooleanValue> key) {
        return rules.get(key);
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return rules.get(key).get();
    }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        rules.forEach((key, value) -> tag.m_128359_(key.id, Boolean.toString(value.get())));
        return tag;
    }

    public void load(CompoundTag tag) {
        rules.forEach((key, value) -> {
            if (tag.m_128441_(key.id)) {
                value.value = Boolean.parseBoolean(tag.m_128461_(key.id));
            }
        });
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        private Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        /**
         * The server is ignored here; vanilla also runs the rule's change callback with it.
         */
        public void set(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
