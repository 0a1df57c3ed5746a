// Stand-in for Minecraft 1.20.1's EntityRenderers: the renderer providers per entity type (mods' via Forge's
// RegisterRenderers, plus plain vanilla ones for zombie, wolf and villager) and the two player renderers.
package net.minecraft.client.renderer.entity;

import com.mojang.logging.LogUtils;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;

public class EntityRenderers {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
        PROVIDERS.put(entityType, provider);
    }

    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        EntityRenderers.<Mob>vanilla(providers, "zombie", ctx -> new HumanoidMobRenderer<Mob, HumanoidModel<Mob>>(ctx,
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.ZOMBIE)), 0.5F) {
            @Override
            public ResourceLocation m_5478_(Mob entity) {
                return new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
            }
        });
        EntityRenderers.<Mob>vanilla(providers, "wolf", ctx -> new MobRenderer<Mob, HierarchicalModel<Mob>>(ctx, new WolfModel(
                ctx.m_174023_(ModelLayers.WOLF)), 0.5F) {
            @Override
            public ResourceLocation m_5478_(Mob entity) {
                // Always the plain wolf texture; Minecraft's wolf renderer also picks tame or
                // angry textures and adds a collar layer.
                return new ResourceLocation("minecraft", "textures/entity/wolf/wolf.png");
            }
        });
        vanilla(providers, "villager", VillagerRenderer::new);
        providers.putAll(PROVIDERS);
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        providers.forEach((type, provider) -> {
            // Minecraft rethrows a creation failure as IllegalArgumentException; here it is only
            // logged.
            try {
                renderers.put(type, provider.create(context));
            } catch (RuntimeException e) {
                // e.g. a renderer whose model/mesh resource is missing: that entity type is then not drawn.
                LOGGER.error("Failed to create renderer for {}", ForgeRegistries.ENTITY_TYPES.getKey(type), e);
            }
        });
        return renderers;
    }

    public static Map<String, EntityRenderer<? extends Player>> createPlayerRenderers(
            EntityRendererProvider.Context context) {
        Map<String, EntityRenderer<? extends Player>> renderers = new LinkedHashMap<>();
        renderers.put("default", new PlayerRenderer(context, false));
        renderers.put("slim", new PlayerRenderer(context, true));
        return renderers;
    }

    private static <T extends Entity> void vanilla(Map<EntityType<?>, EntityRendererProvider<?>> providers,
            String path, EntityRendererProvider<T> provider) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type != null && id.equals(ForgeRegistries.ENTITY_TYPES.getKey(type))) {
            providers.put(type, provider);
        }
    }

    private static final class WolfModel extends HierarchicalModel<Mob> {
        private final ModelPart root;

        WolfModel(ModelPart root) {
            this.root = root;
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        @Override
        public void m_6973_(Mob entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                float headPitch) {
            ModelPart head = root.m_171324_("head");
            head.f_104204_ = netHeadYaw * (float) (Math.PI / 180);
            head.f_104203_ = headPitch * (float) (Math.PI / 180);
        }
    }
}
