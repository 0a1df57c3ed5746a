/*
 * Defines the construct screen's two-message protocol on one channel. Clients send Request with an
 * action code and its arguments, and the server answers with Reply carrying a view code and a tag
 * payload. register routes Request to Constructs.request on the server and Reply to
 * ConstructClient.receive on the client. The Reply factories build the payload for each view, and
 * library assembles the saved-design summary plus the active construct's block count. Both sides
 * must agree on the codes, the channel version and the field order.
 */
package dev.lanterns.machines.construct;

import dev.lanterns.machines.client.ConstructClient;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ConstructNetwork {
    public static final UUID NONE = new UUID(0L, 0L);
    /**
     * Action codes placed in Request.action; client and server must use the same numbers.
     */
    public static final int LIBRARY = 0;
    public static final int CAPTURE = 1;
    public static final int CORNER = 2;
    public static final int SELECT = 3;
    public static final int SAVE = 4;
    public static final int RENAME = 5;
    public static final int DELETE = 6;
    public static final int DEPLOY = 7;
    public static final int DISMISS = 8;
    public static final int CANCEL = 9;
    public static final int HEIGHT = 10;
    public static final int BACK = 11;

    /**
     * View codes set by the Reply factories, one for each payload layout.
     */
    public static final int VIEW_LIBRARY = 0;
    public static final int VIEW_CAPTURE = 1;
    public static final int VIEW_REVIEW = 2;
    public static final int VIEW_PREVIEW = 3;
    public static final int VIEW_MESSAGE = 4;

    /**
     * Only peers reporting version "2" are accepted, in either direction.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("lantern_machines", "construct_library"),
            () -> "2", version -> "2".equals(version), version -> "2".equals(version));

    public record Request(int action, UUID id, BlockPos position, int turns, String name, boolean confirmed,
                          int height) {
        /**
         * The six-argument form sets height to 1, the lowest height a capture accepts.
         */
        public Request(int action, UUID id, BlockPos position, int turns, String name, boolean confirmed) {
            this(action, id, position, turns, name, confirmed, 1);
        }

        public static Request action(int action) {
            return new Request(action, NONE, BlockPos.f_121853_, 0, "", false);
        }

        public static Request height(int action, int height) {
            return new Request(action, NONE, BlockPos.f_121853_, 0, "", false, height);
        }

        /**
         * Field order here must match read exactly. turns is written as one byte and read back
         * unsigned, so only 0 to 255 round-trip; for example, 257 arrives as 1. name is limited to
         * MAX_NAME on both sides.
         */
        public void write(FriendlyByteBuf buffer) {
            buffer.m_130130_(action);
            buffer.m_130077_(id);
            buffer.m_130064_(position);
            buffer.writeByte(turns);
            buffer.m_130072_(name, ConstructPattern.MAX_NAME);
            buffer.writeBoolean(confirmed);
            buffer.m_130130_(height);
        }

        public static Request read(FriendlyByteBuf buffer) {
            return new Request(buffer.m_130242_(), buffer.m_130259_(), buffer.m_130135_(), buffer.readUnsignedByte(),
                    buffer.m_130136_(ConstructPattern.MAX_NAME), buffer.readBoolean(), buffer.m_130242_());
        }
    }

    public record Reply(int view, CompoundTag payload) {
        void write(FriendlyByteBuf buffer) {
            buffer.m_130130_(view);
            buffer.m_130079_(payload);
        }

        static Reply read(FriendlyByteBuf buffer) {
            // A missing payload tag makes decoding fail with NullPointerException instead of
            // producing a Reply with a null payload.
            return new Reply(buffer.m_130242_(), Objects.requireNonNull(buffer.m_130260_()));
        }

        /**
         * Step is sent as its enum ordinal, so reordering Step changes what clients receive. Each
         * corner is included only once chosen, as a long from m_121878_.
         */
        static Reply capture(ConstructCapture capture) {
            var tag = new CompoundTag();
            tag.m_128405_("Step", capture.step().ordinal());
            tag.m_128405_("Height", capture.height());
            if (capture.first != null) tag.m_128356_("First", capture.first.m_121878_());
            if (capture.second != null) tag.m_128356_("Second", capture.second.m_121878_());
            return new Reply(VIEW_CAPTURE, tag);
        }

        static Reply review(ConstructPattern pattern, BlockPos origin) {
            // The full pattern tag plus the minimum corner stored as a long.
            var tag = pattern.save();
            tag.m_128356_("Minimum", origin.m_121878_());
            return new Reply(VIEW_REVIEW, tag);
        }

        static Reply preview(ConstructPattern pattern) {
            return new Reply(VIEW_PREVIEW, pattern.save());
        }

        static Reply message(String message, boolean success) {
            var tag = new CompoundTag();
            tag.m_128359_("Message", message);
            tag.m_128379_("Done", success);
            return new Reply(VIEW_MESSAGE, tag);
        }
    }

    public static void register() {
        // Message ids 0 and 1 must stay distinct; both handlers run on the main thread and always
        // mark the packet handled.
        CHANNEL.messageBuilder(Request.class, 0, NetworkDirection.PLAY_TO_SERVER).encoder(Request::write).decoder(Request::read)
                .consumerMainThread((message, context) -> {
                    ServerPlayer player = context.get().getSender();
                    // Requests without a sending player are dropped.
                    if (player != null) Constructs.request(player, message);
                    context.get().setPacketHandled(true);
                }).add();
        CHANNEL.messageBuilder(Reply.class, 1, NetworkDirection.PLAY_TO_CLIENT).encoder(Reply::write).decoder(Reply::read)
                .consumerMainThread((message, context) -> {
                    // DistExecutor keeps ConstructClient from being loaded on a dedicated server.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ConstructClient.receive(message));
                    context.get().setPacketHandled(true);
                }).add();
    }

    public static void send(ServerPlayer player, Reply reply) {
        // Nothing is sent while f_8906_ is null.
        if (player.f_8906_ != null) CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), reply);
    }

    public static void library(ServerPlayer player, boolean open) {
        var tag = new CompoundTag();
        var designs = new ListTag();
        // Rows carry only the id, name, block count and dimensions, not the full design; list has
        // already left out unreadable designs.
        for (var pattern : ConstructLibrary.get(player).list(player.m_20148_())) {
            var row = new CompoundTag();
            row.m_128362_("Id", pattern.id());
            row.m_128359_("Name", pattern.name());
            row.m_128405_("Count", pattern.count());
            row.m_128405_("Width", pattern.width());
            row.m_128405_("Height", pattern.height());
            row.m_128405_("Depth", pattern.depth());
            designs.add(row);
        }
        tag.m_128365_("Designs", designs);
        tag.m_128379_("Open", open);
        var active = Constructs.active(player);
        // ActiveBlocks is 0 when the player has no active construct.
        tag.m_128405_("ActiveBlocks", active == null ? 0 : active.count());
        send(player, new Reply(VIEW_LIBRARY, tag));
    }
}
