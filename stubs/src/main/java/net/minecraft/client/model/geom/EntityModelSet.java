// Stand-in for Minecraft 1.20.1's EntityModelSet: bakes fresh ModelPart trees from the known layer definitions.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = LayerDefinitions.createRoots();

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.m_171564_();
    }
}
