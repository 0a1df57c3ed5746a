// Stand-in for Minecraft 1.20.1's NbtUtils: block states to and from NBT ({Name, Properties}).
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.getKey(state.m_60734_()).toString());
        Map<Property<?>, Comparable<?>> values = state.getValues();
        if (!values.isEmpty()) {
            CompoundTag properties = new CompoundTag();
            values.forEach((property, value) -> properties.m_128359_(property.getName(), valueName(property, value)));
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        // A null id yields air here; Minecraft builds the id with the ResourceLocation
        // constructor, which throws on a malformed name.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Optional<Holder.Reference<Block>> holder = id == null ? Optional.empty()
                : blocks.get(ResourceKey.m_135785_(Registries.BLOCK, id));
        if (holder.isEmpty()) {
            return Blocks.f_50016_.m_49966_();
        }
        Block block = holder.get().m_203334_();
        BlockState state = block.m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (String name : properties.m_128431_()) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            if (property != null) {
                state = withValue(state, property, properties.m_128461_(name));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String valueName) {
        Optional<T> value = property.getValue(valueName);
        // An unparsable value is skipped silently; Minecraft also keeps the state but logs a
        // warning.
        return value.isPresent() ? state.m_61124_(property, value.get()) : state;
    }
}
