// Stand-in for Forge 47's RenderHandEvent: posted (cancelable) before each first-person hand is drawn.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHandEvent extends Event {
    private final InteractionHand hand;

    /**
     * Only the hand is kept, while Forge also exposes the other arguments.
     */
    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, MultiBufferSource multiBufferSource,
            ItemStack stack) {
        this.hand = hand;
    }

    public InteractionHand getHand() {
        return hand;
    }
}
