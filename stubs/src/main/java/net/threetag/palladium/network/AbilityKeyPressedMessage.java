// Stand-in for Palladium's AbilityKeyPressedMessage: the client tells the server that an ability's key went down or
// up; the server hands it to that ability of the sending player.
package net.threetag.palladium.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

public class AbilityKeyPressedMessage {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("palladium", "main"),
            () -> "1", "1"::equals, "1"::equals);
    private final AbilityReference reference;
    private final boolean pressed;

    static {
        CHANNEL.messageBuilder(AbilityKeyPressedMessage.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AbilityKeyPressedMessage::write).decoder(AbilityKeyPressedMessage::read)
                .consumerMainThread((message, context) -> {
                    ServerPlayer player = context.get().getSender();
                    AbilityInstance entry = player == null ? null : message.reference.getEntry(player);
                    if (entry != null) {
                        entry.keyPressed(player, message.pressed);
                    }
                    context.get().setPacketHandled(true);
                }).add();
    }

    public AbilityKeyPressedMessage(AbilityReference reference, boolean pressed) {
        this.reference = reference;
        this.pressed = pressed;
    }

    private void write(FriendlyByteBuf buffer) {
        buffer.writeResourceLocation(reference.powerId());
        buffer.writeUtf(reference.abilityKey());
        buffer.writeBoolean(pressed);
    }

    private static AbilityKeyPressedMessage read(FriendlyByteBuf buffer) {
        return new AbilityKeyPressedMessage(new AbilityReference(buffer.readResourceLocation(), buffer.readUtf()), buffer.readBoolean());
    }

    public void send() {
        CHANNEL.sendToServer(this);
    }
}
