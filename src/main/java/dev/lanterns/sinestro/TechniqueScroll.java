/*
 * Implements a single-use scroll that, on the server, adds the user to the saved technique record,
 * syncs their tag and consumes the scroll; a user who already knows the techniques only gets a
 * message and keeps it.
 */
package dev.lanterns.sinestro;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class TechniqueScroll extends Item {
    public TechniqueScroll() {
        super(new Properties().m_41487_(1).m_41486_());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Client-side players skip this block, so the stack is returned untouched with a result
        // built from level.f_46443_.
        if (player instanceof ServerPlayer serverPlayer) {
            SkillRecord record = SkillRecord.get(serverPlayer);
            if (record.learned(serverPlayer.m_20148_())) {
                Skills.message(serverPlayer, "You already know Sinestro's techniques.");
                return InteractionResultHolder.m_19100_(stack);
            }
            record.learn(serverPlayer.m_20148_());
            Skills.sync(serverPlayer);
            // The scroll is used up only after the record accepted a new id, so using it again
            // never consumes another.
            stack.m_41774_(1);
            Skills.message(serverPlayer, "Sinestro's techniques learned. Open page 3 and hold its first ability key for the wheel.");
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
