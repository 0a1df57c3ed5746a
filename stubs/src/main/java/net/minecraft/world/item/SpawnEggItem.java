// Stand-in for Minecraft 1.20.1's SpawnEggItem: using it on a block spawns its entity type against the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;

    // Egg colours are a client tint only; the stand-in does not keep them.
    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
    }

    public EntityType<?> getType(CompoundTag tag) {
        return defaultType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = context.m_43722_();
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        Entity entity = getType(stack.m_41783_()).m_20615_(level);
        if (entity == null) {
            return InteractionResult.FAIL;
        }
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        level.m_7967_(entity);
        stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
