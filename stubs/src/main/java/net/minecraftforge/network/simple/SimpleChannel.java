// Stand-in for Forge's SimpleChannel: indexed messages, encoded to a FriendlyByteBuf and decoded and handled on the
// other side of this one-process host (to the server: sender = the host's player; to the client: sender null).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.Host;

public class SimpleChannel {
    private final ResourceLocation name;
    private final boolean accepted;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, boolean accepted) {
        this.name = name;
        this.accepted = accepted;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, new Message<>(type, index, direction));
    }

    public <M> void sendToServer(M message) {
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, Host.get().player));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.reachesClient()) {
            deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Message<M> sent = (Message<M>) byType.get(message.getClass());
        if (sent == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        // A channel whose version check failed silently drops every registered message; Forge
        // instead refuses the connection during its handshake.
        if (!accepted) {
            return;
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(sent.index);
        sent.encoder.accept(message, buffer);
        Message<Object> received = (Message<Object>) byIndex.get((int) buffer.readUnsignedByte());
        if (received.direction != null && received.direction != context.getDirection()) {
            System.err.println("Dropped message " + received.type.getName() + " sent " + context.getDirection() + " on channel " + name);
            return;
        }
        received.handler.accept(received.decoder.apply(buffer), () -> context);
    }

    private static final class Message<M> {
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Message(Class<M> type, int index, NetworkDirection direction) {
            this.type = type;
            this.index = index;
            this.direction = direction;
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Message<M> message;

        MessageBuilder(SimpleChannel channel, Message<M> message) {
            this.channel = channel;
            this.message = message;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            message.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            message.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // Forge's consumerMainThread also calls setPacketHandled(true) after queueing the
            // work; this wrapper only queues it.
            message.handler = (msg, context) -> context.get().enqueueWork(() -> handler.accept(msg, context));
            return this;
        }

        public void add() {
            if (channel.byIndex.containsKey(message.index)) {
                throw new IllegalArgumentException("Duplicate message index " + message.index + " on channel " + channel.name);
            }
            channel.byType.put(message.type, message);
            channel.byIndex.put(message.index, message);
        }
    }
}
