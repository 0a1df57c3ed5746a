// Stand-in for Forge 47's RenderPlayerEvent: posted before (cancelable) a player is drawn by its PlayerRenderer.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public abstract class RenderPlayerEvent extends PlayerEvent {
    private final PlayerRenderer renderer;

    /**
     * partialTick, poseStack, multiBufferSource and packedLight are dropped here; Forge's event
     * keeps them, with getters.
     */
    protected RenderPlayerEvent(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack,
            MultiBufferSource multiBufferSource, int packedLight) {
        super(player);
        this.renderer = renderer;
    }

    public PlayerRenderer getRenderer() {
        return renderer;
    }

    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack,
                MultiBufferSource multiBufferSource, int packedLight) {
            super(player, renderer, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }
}
