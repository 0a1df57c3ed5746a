// Stand-in for Forge's LivingDestroyBlockEvent: a living entity is about to destroy a block (cancelable).
package net.minecraftforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDestroyBlockEvent extends LivingEvent {
    private final BlockPos pos;

    public LivingDestroyBlockEvent(LivingEntity entity, BlockPos pos, BlockState state) {
        super(entity);
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }
}
