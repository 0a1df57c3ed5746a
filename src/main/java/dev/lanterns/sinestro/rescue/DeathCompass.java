/*
 * Item that, on the server, records the player's Death Planet unlock in the per-server rescue
 * record, sends the Guardians' briefing only when that unlock call reports success, and opens the
 * space travel map on every use.
 */
package dev.lanterns.sinestro.rescue;

import dev.lanterns.machines.LanternSpaceTravel;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Using it unlocks the Death Planet, gives the rescue objective once and opens the space travel map. */
public final class DeathCompass extends Item {

    public DeathCompass() {
        super(new Properties().m_41487_(1).m_41486_());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The boolean from unlock gates only the briefing, so a repeated use skips the message
            // but still falls through to the map below.
            if (RescueRecord.get(serverPlayer.f_8924_).unlock(serverPlayer.m_20148_())) {
                serverPlayer.m_213846_(Component.m_237113_(
                        "Guardians: Hal Jordan disappeared while recovering Krona's gauntlet. We believed Krona lost to "
                                + "Death Planet's atmosphere. Find our Lantern, recover his ring, and bring him home. Follow "
                                + "the abandoned relays; your ring will protect you outside."));
            }
            LanternSpaceTravel.openMap(serverPlayer);
        }
        // The held stack is handed back untouched, so nothing is consumed, and the client-side
        // flag selects the sided success result.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
