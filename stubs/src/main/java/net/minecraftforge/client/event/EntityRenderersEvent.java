// Stand-in for Forge 47's EntityRenderersEvent: mod-bus events to register layer definitions and entity renderers, and to
// add layers to the created renderers.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<LayerDefinition> supplier) {
            LayerDefinitions.register(layerLocation, supplier);
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                EntityRendererProvider<T> entityRendererProvider) {
            EntityRenderers.register(entityType, entityRendererProvider);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, EntityRenderer<? extends Player>> skinMap;

        /**
         * The renderers map and the context are dropped here, while Forge keeps them and hands
         * them out through getRenderer and getContext.
         */
        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers,
                Map<String, EntityRenderer<? extends Player>> playerRenderers, EntityRendererProvider.Context context) {
            this.skinMap = playerRenderers;
        }

        public Set<String> getSkins() {
            return skinMap.keySet();
        }

        @SuppressWarnings("unchecked")
        public <R extends LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>>> R getSkin(
                String skinName) {
            return (R) skinMap.get(skinName);
        }
    }
}
