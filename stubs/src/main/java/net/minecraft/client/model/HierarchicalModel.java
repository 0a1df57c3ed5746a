// Stand-in for Minecraft 1.20.1's HierarchicalModel: an EntityModel drawn from one root part, bones found by name.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Optional;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red,
            float green, float blue, float alpha) {
        m_142109_().m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    public abstract ModelPart m_142109_();

    public Optional<ModelPart> m_233393_(String name) {
        return name.equals("root") ? Optional.of(m_142109_())
                : m_142109_().m_171331_().filter(part -> part.hasChild(name)).findFirst()
                        .map(part -> part.m_171324_(name));
    }
}
