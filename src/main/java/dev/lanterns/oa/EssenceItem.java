/*
 * Handles use of the essence item by recording the player once in OaRecord.upgraded and spending
 * one from the stack. A repeat use only shows a message and leaves the stack as is. The client
 * side skips all of this and only returns the result.
 */
package dev.lanterns.oa;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

public final class EssenceItem extends Item {
  public EssenceItem() {
    super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.m_21120_(hand);
    if (player instanceof ServerPlayer serverPlayer) {
      OaRecord oaRecord = OaRecord.get(serverPlayer.m_284548_());
      // Set.add returns false when this player's id is already present, which blocks a second use
      // before m_77762_ or stack changes run.
      if (!oaRecord.upgraded.add(serverPlayer.m_20148_())) {
        player.m_5661_(Component.m_237113_("You have already mastered this essence."), true);
        return InteractionResultHolder.m_19100_(stack);
      }
      oaRecord.m_77762_();
      stack.m_41774_(1);
      player.m_5661_(Component.m_237113_("Will Unbroken: fear buildup -25%; construct damage +10%."), false);
    }
    // Reached on the client, and on the server after a first use; level.f_46443_ is passed as the
    // second argument.
    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
  }
}
