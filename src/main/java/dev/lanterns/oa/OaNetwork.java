/*
 * Defines one server-to-client channel carrying a fear value and a vulnerability count. The server
 * calls fear() for one player, and the client handler copies both values into static fields for
 * other client code to read.
 */
package dev.lanterns.oa;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class OaNetwork {
	/**
	 * The version supplier and both acceptance checks all use "1", so a protocol change must
	 * update all three together.
	 */
	private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(OaMod.ID, "state"), () -> "1", "1"::equals, "1"::equals);
	public static int clientFear;
	public static int clientVulnerability;

	public static void register() {
		// The handler runs on the main thread and overwrites both statics, so only the latest
		// packet counts.
		CHANNEL.messageBuilder(Fear.class, 0, NetworkDirection.PLAY_TO_CLIENT).encoder(Fear::encode).decoder(Fear::decode).consumerMainThread((m, c) -> {
			clientFear = m.value;
			clientVulnerability = m.vulnerable;
			c.get().setPacketHandled(true);
		}).add();
	}

	/**
	 * ticks travels in the record's vulnerable field.
	 */
	public static void fear(ServerPlayer player, int value, int ticks) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Fear(value, ticks));
	}

	public record Fear(int value, int vulnerable) {
		/**
		 * decode reads the ints in this same order, value first, so the two methods must change
		 * together.
		 */
		void encode(FriendlyByteBuf buf) {
			buf.writeInt(value);
			buf.writeInt(vulnerable);
		}

		static Fear decode(FriendlyByteBuf buf) {
			return new Fear(buf.readInt(), buf.readInt());
		}
	}
}
