// Stand-in for Minecraft 1.20.1's EntityRendererProvider: creates an entity renderer from the shared render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

/**
 * Context here carries only the dispatcher, item renderer, model set and model manager;
 * Minecraft's also carries block and item-in-hand renderers, resources and a font.
 */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ItemRenderer itemRenderer;
        private final EntityModelSet modelSet;
        private final ModelManager modelManager;

        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer, EntityModelSet modelSet,
                ModelManager modelManager) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemRenderer = itemRenderer;
            this.modelSet = modelSet;
            this.modelManager = modelManager;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return entityRenderDispatcher;
        }

        public ItemRenderer getItemRenderer() {
            return itemRenderer;
        }

        public ModelManager m_266367_() {
            return modelManager;
        }

        public ModelPart m_174023_(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }
    }
}
