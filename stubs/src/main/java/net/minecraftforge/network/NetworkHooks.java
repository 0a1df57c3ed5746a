// Stand-in for Forge's NetworkHooks: entity spawn packets and opening a menu with extra data on both sides of this host.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    /**
     * This builds the vanilla add-entity packet, so entities implementing
     * IEntityAdditionalSpawnData send no extra data, unlike Forge's spawn packet.
     */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new ClientboundAddEntityPacket(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        OptionalInt containerId = player.m_5893_(containerSupplier);
        if (containerId.isEmpty()) {
            return;
        }
        // There is no size cap here; Forge rejects extra data over 32600 bytes.
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        if (player.f_8906_ != null) {
            Minecraft minecraft = Minecraft.m_91087_();
            AbstractContainerMenu menu = player.f_36096_.getType().create(containerId.getAsInt(), minecraft.f_91074_.m_150109_(), extraData);
            MenuScreens.open(menu, minecraft, containerSupplier.m_5446_());
        }
    }
}
