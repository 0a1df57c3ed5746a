// Stand-in for Minecraft 1.20.1's BlockItem (+ Forge's place event): places its block's default state against the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // Vanilla places into the clicked block itself when it is replaceable and uses the block's
        // placement state; this stub always offsets by the face and needs air.
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        if (!level.m_8055_(pos).m_60795_()) {
            return InteractionResult.FAIL;
        }
        // The client level shares the server's blocks, so only the server places.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        Player player = context.m_43723_();
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos, 3);
        level.m_7731_(pos, block.m_49966_(), 11);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, level.m_8055_(context.m_8083_()), player))) {
            snapshot.restore(true, false);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.m_7500_()) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.getKey(block);
        return "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
