// Stand-in for Minecraft 1.20.1's BlockEntityType: the kind of a block entity and the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import com.mojang.datafixers.types.Type;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<LecternBlockEntity> LECTERN = register("lectern",
            Builder.m_155273_(LecternBlockEntity::new, Blocks.f_50624_));

    private final Set<Block> validBlocks;

    /**
     * The factory is dropped, so this type cannot build its own block entities, unlike vanilla's
     * create.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, Builder<T> builder) {
        // Null is passed as the data type, where vanilla looks up the data-fixer type for the id.
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, new ResourceLocation(id), builder.m_58966_(null));
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.m_60734_());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.of(blocks));
        }

        public BlockEntityType<T> m_58966_(Type<?> dataType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
