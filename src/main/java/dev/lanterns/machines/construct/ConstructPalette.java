/*
 * Builds one temporary block for every material and shape pair and registers them through deferred
 * registers, along with a single block entity type that all of them share. It also converts states
 * between each temporary block and the green definition block keyed to it. ENTRIES holds that
 * pairing in insertion order, so lookups in both directions go through this one map. Every
 * temporary block carries a ConstructBlockEntity, and when a different block replaces it, it
 * reports that entity to Constructs.blockRemoved. register must receive the event bus before any
 * RegistryObject here is read.
 */
package dev.lanterns.machines.construct;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Canonical map from green construct definitions to temporary blocks. */
public final class ConstructPalette {
    /**
     * Five materials times six shapes give the 30 ENTRIES, and the nested loops below fix their
     * iteration order: material outer, shape inner.
     */
    public static final String[] MATERIALS = {"blank", "nether_brick", "brick", "tiles", "planks"};
    public static final String[] SHAPES = {"block", "stairs", "slab", "wall", "fence", "fence_gate"};

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "lantern_machines");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lantern_machines");
    /**
     * Keyed by the green definition's id and valued by the temporary block for the same material
     * and shape, e.g. material brick with shape slab maps key green_brick_construct_slab to a
     * block registered as summoned_green_brick_construct_slab.
     */
    public static final Map<ResourceLocation, RegistryObject<Block>> ENTRIES = new LinkedHashMap<>();
    /**
     * Assigned once in the static block; the block list it is built with is every value of
     * ENTRIES.
     */
    public static final RegistryObject<BlockEntityType<ConstructBlockEntity>> ENTITY;

    static {
        for (String material : MATERIALS) {
            for (String shape : SHAPES) {
                String base = "green_" + material + "_construct_" + shape;
                // The key uses a different namespace and name from the registered temporary block,
                // so the temporary blocks' own ids are never keys of ENTRIES, which is why
                // summoned rejects them.
                ENTRIES.put(new ResourceLocation("foi1ys_lanterns", base),
                        BLOCKS.register("summoned_" + base, () -> create(shape)));
            }
        }
        // The supplier resolves each RegistryObject, so it only works once the blocks are
        // registered; the resulting type accepts the 30 temporary blocks and no others.
        ENTITY = ENTITIES.register("construct_owner", () ->
                BlockEntityType.Builder.m_155273_(ConstructBlockEntity::new, ENTRIES.values().stream()
                        .map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));
    }

    private ConstructPalette() {}

    /**
     * Both deferred registers must be attached before registration runs, otherwise every
     * RegistryObject.get in this class has nothing to return.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ENTITIES.register(bus);
    }

    /**
     * Resolves every entry on each call, in ENTRIES order, so it is only usable after
     * registration.
     */
    public static List<Block> blocks() {
        return ENTRIES.values().stream().map(RegistryObject::get).toList();
    }

    /**
     * Builds a new Properties chain on each call, so each of the 30 blocks gets its own builder
     * instance.
     */
    private static BlockBehaviour.Properties properties() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(0.8F, 3.0F)
                .m_60918_(SoundType.f_154656_).m_60953_(state -> 6).m_60955_().m_280574_()
                .m_222994_().m_278166_(PushReaction.BLOCK);
    }

    /**
     * Any shape without its own case falls through to a plain cube; among SHAPES that is only
     * block.
     */
    private static Block create(String shape) {
        BlockBehaviour.Properties properties = properties();
        return switch (shape) {
            case "stairs" -> new TemporaryStairs(properties);
            case "slab" -> new TemporarySlab(properties);
            case "wall" -> new TemporaryWall(properties);
            case "fence" -> new TemporaryFence(properties);
            case "fence_gate" -> new TemporaryGate(properties);
            default -> new TemporaryCube(properties);
        };
    }

    /** Returns true for any temporary construct block. */
    public static boolean temporary(BlockState state) {
        // Matches by interface, so every Temporary class counts while the green definition blocks
        // do not.
        return state.m_60734_() instanceof OwnedBlock;
    }

    /** True for summoned blocks and their green construct definitions. */
    public static boolean eligible(BlockState state) {
        // Green definitions are recognised by registry id and temporary blocks by type; a state
        // that is neither, such as stone, gives false.
        return temporary(state) || ENTRIES.containsKey(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }

    /** Maps a temporary block state back to its canonical green definition. */
    public static BlockState original(BlockState state) {
        // States that are not temporary are returned as given, so an already green state passes
        // straight through.
        if (!temporary(state)) return state;
        // Linear search over the 30 entries by block identity; the first match is used.
        for (var entry : ENTRIES.entrySet()) {
            if (entry.getValue().get() == state.m_60734_()) {
                Block definition = ForgeRegistries.BLOCKS.getValue(entry.getKey());
                // Copies shape properties such as stair facing onto the definition's default
                // state, so orientation survives the conversion.
                if (definition != null) return copyProperties(state, definition.m_49966_());
            }
        }
        // Reached when a temporary block has no entry, or when every matching entry's definition
        // id resolves to null.
        throw new IllegalArgumentException("Unknown temporary construct");
    }

    /** Returns the temporary equivalent of a green definition. */
    public static BlockState summoned(BlockState state) {
        // Only green definition ids are keys, so a temporary state or any unrelated block throws.
        RegistryObject<Block> entry = ENTRIES.get(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
        if (entry == null) throw new IllegalArgumentException("Not a green construct");
        return copyProperties(state, entry.get().m_49966_());
    }

    /** Keeps spatial data while removing waterlogging state. */
    public static BlockState dry(BlockState state) {
        var waterlogged = BlockStateProperties.f_61362_;
        // States without the waterlogged property, like a plain cube, come back unchanged.
        return state.m_61138_(waterlogged) ? state.m_61124_(waterlogged, false) : state;
    }

    public static BlockState copyProperties(BlockState from, BlockState to) {
        // Each property of from that to also has is transferred, and the rest are ignored: a
        // slab's type copies onto another slab, but nothing of a cube's applies to stairs.
        for (Property<?> property : from.m_61147_()) to = copyProperty(from, to, property);
        return to;
    }

    /**
     * The type parameter ties the value read from from to the property being set on to, which a
     * wildcard Property alone would not allow.
     */
    private static <T extends Comparable<T>> BlockState copyProperty(
            BlockState from, BlockState to, Property<T> property) {
        return to.m_61138_(property) ? to.m_61124_(property, from.m_61143_(property)) : to;
    }

    private static void removed(BlockState state, Level level, BlockPos pos, BlockState next) {
        // Acts only when the level flag is false, only when the block itself changes rather than
        // just its state (a gate opening keeps the same block), and only if the construct block
        // entity is still there.
        if (!level.f_46443_ && state.m_60734_() != next.m_60734_()
                && level.m_7702_(pos) instanceof ConstructBlockEntity blockEntity) {
            Constructs.blockRemoved(blockEntity);
        }
    }

    /**
     * Gives every implementing block a ConstructBlockEntity at each position it occupies, which is
     * what removed later looks up.
     */
    public interface OwnedBlock extends EntityBlock {
        @Override
        default BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new ConstructBlockEntity(pos, state);
        }
    }

    /**
     * Each temporary class overrides the same removal hook and calls removed before super, because
     * the superclass handling may discard the block entity that removed needs to find.
     */
    private static final class TemporaryCube extends Block implements OwnedBlock {
        TemporaryCube(BlockBehaviour.Properties properties) { super(properties); }
        @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
            removed(state, level, pos, next);
            super.m_6810_(state, level, pos, next, moved);
        }
    }

    private static final class TemporaryStairs extends StairBlock implements OwnedBlock {
        TemporaryStairs(BlockBehaviour.Properties properties) {
            // StairBlock needs a base state, and every stair material here uses the same fixed
            // vanilla block's default state.
            super(Blocks.f_50705_.m_49966_(), properties);
        }
        @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
            removed(state, level, pos, next);
            super.m_6810_(state, level, pos, next, moved);
        }
    }

    private static final class TemporarySlab extends SlabBlock implements OwnedBlock {
        TemporarySlab(BlockBehaviour.Properties properties) { super(properties); }
        @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
            removed(state, level, pos, next);
            super.m_6810_(state, level, pos, next, moved);
        }
    }

    private static final class TemporaryWall extends WallBlock implements OwnedBlock {
        TemporaryWall(BlockBehaviour.Properties properties) { super(properties); }
        @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
            removed(state, level, pos, next);
            super.m_6810_(state, level, pos, next, moved);
        }
    }

    private static final class TemporaryFence extends FenceBlock implements OwnedBlock {
        TemporaryFence(BlockBehaviour.Properties properties) { super(properties); }
        @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
            removed(state, level, pos, next);
            super.m_6810_(state, level, pos, next, moved);
        }
    }

    private static final class TemporaryGate extends FenceGateBlock implements OwnedBlock {
        TemporaryGate(BlockBehaviour.Properties properties) {
            // FenceGateBlock needs a wood type, and every gate material shares the same fixed one.
            super(properties, WoodType.f_61830_);
        }

        @Override public void m_6810_(
                BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
            removed(state, level, pos, next);
            super.m_6810_(state, level, pos, next, moved);
        }
    }
}
