/*
 * Carries briefing state from the server to one client over a Forge SimpleChannel and keeps the
 * latest values received in static fields for client code to read. sync builds a State from the
 * player's unlocked flag and the given briefing, or from empty values when the briefing is null.
 * The client handler then copies each field on the main thread.
 */
package dev.lanterns.sinestro.story;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class StoryNetwork {
    /**
     * Both sides must report protocol version "1" for the channel to connect.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lanterns_boss", "story"), () -> "1",
            "1"::equals, "1"::equals);
    /**
     * -1 means no briefing is running; the aftermath and origin fields then carry no briefing
     * data.
     */
    public static int clientAge = -1;
    public static boolean clientUnlocked;
    public static boolean clientAftermath;
    public static Vec3 clientOrigin = Vec3.f_82478_;

    public record State(boolean unlocked, int age, boolean aftermath, Vec3 origin) {
        /**
         * Field order here must match decode exactly, or the values are misread.
         */
        void encode(FriendlyByteBuf buf) {
            buf.writeBoolean(unlocked);
            buf.writeInt(age);
            buf.writeBoolean(aftermath);
            buf.writeDouble(origin.f_82479_);
            buf.writeDouble(origin.f_82480_);
            buf.writeDouble(origin.f_82481_);
        }

        static State decode(FriendlyByteBuf buf) {
            return new State(buf.readBoolean(), buf.readInt(), buf.readBoolean(),
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
    }

    public static void register() {
        // Message id 0 travels from server to client only, and register must run before any sync.
        CHANNEL.messageBuilder(State.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(State::encode)
                .decoder(State::decode)
                .consumerMainThread((message, context) -> {
                    clientUnlocked = message.unlocked();
                    clientAge = message.age();
                    clientAftermath = message.aftermath();
                    clientOrigin = message.origin();
                    context.get().setPacketHandled(true);
                })
                .add();
    }

    public static void sync(ServerPlayer player, SinestroStory.Briefing briefing) {
        // A null briefing sends age -1, aftermath false and the zero vector, which the client
        // reads as no briefing.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new State(SinestroStory.unlocked(player), briefing == null ? -1 : briefing.age,
                        briefing != null && briefing.aftermath,
                        briefing == null ? Vec3.f_82478_ : briefing.origin));
    }
}
