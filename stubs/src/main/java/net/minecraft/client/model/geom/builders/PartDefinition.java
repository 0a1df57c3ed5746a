// Stand-in for Minecraft 1.20.1's PartDefinition: a part's boxes, pose and named children, baked into a ModelPart.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose);
        // Replacing an existing name drops that child's own children here, whereas Minecraft
        // copies them onto the new child.
        children.put(name, child);
        return child;
    }

    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        children.forEach((name, child) -> parts.put(name, child.bake(texWidth, texHeight)));
        ModelPart part = new ModelPart(cubes.stream().map(cube -> cube.bake(texWidth, texHeight)).toList(), parts);
        part.setInitialPose(partPose);
        part.m_171322_(partPose);
        return part;
    }
}
