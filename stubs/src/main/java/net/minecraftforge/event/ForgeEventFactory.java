// Stand-in for Forge's ForgeEventFactory: the helpers that post block-place and block-destroy events and answer mob griefing.
package net.minecraftforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeEventFactory {
    public static boolean onBlockPlace(Entity entity, BlockSnapshot blockSnapshot, Direction direction) {
        BlockState placedAgainst = blockSnapshot.getLevel().m_8055_(blockSnapshot.getPos().m_121945_(direction.getOpposite()));
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(blockSnapshot, placedAgainst, entity));
    }

    /**
     * Reads only the mobGriefing game rule; Forge also posts EntityMobGriefingEvent so listeners
     * can override it.
     */
    public static boolean getMobGriefingEvent(Level level, Entity entity) {
        return level.m_46469_().m_46207_(GameRules.f_46132_);
    }

    public static boolean onEntityDestroyBlock(LivingEntity entity, BlockPos pos, BlockState state) {
        return !MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(entity, pos, state));
    }
}
