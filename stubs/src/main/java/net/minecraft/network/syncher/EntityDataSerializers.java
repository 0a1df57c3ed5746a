// Stand-in for Minecraft 1.20.1's EntityDataSerializers: the value kinds synched entity data uses.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.item.ItemStack;

/**
 * These serializers only copy values. Minecraft's also write and read values over the network and
 * are registered under numeric ids.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Long> f_244073_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>() {
        @Override
        public ItemStack m_7020_(ItemStack value) {
            return value.m_41777_();
        }
    };
    public static final EntityDataSerializer<Optional<Component>> f_135032_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Pose> f_135043_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<VillagerData> f_135046_ = new EntityDataSerializer<>() { };
}
