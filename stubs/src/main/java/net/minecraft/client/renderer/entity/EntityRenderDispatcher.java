// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher: holds the renderer of every entity type and the player skins,
// and draws an entity (renderer, then its shadow) at a camera-relative position.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.slf4j.Logger;

/**
 * Picks a renderer per entity type, or per key from m_108564_ with a "default" fallback, and draws
 * through it; unlike Minecraft it draws no fire or hitboxes and does not wrap a failing renderer
 * in a crash report.
 */
public class EntityRenderDispatcher {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final RenderType SHADOW =
            RenderType.entityShadow(new ResourceLocation("minecraft", "textures/misc/shadow.png"));

    public Camera f_114358_;
    private Quaternionf cameraOrientation = new Quaternionf();
    private final ItemRenderer itemRenderer;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Map<String, EntityRenderer<? extends Player>> playerRenderers = Map.of();

    public EntityRenderDispatcher(ItemRenderer itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    /**
     * Creates every renderer (from EntityRenderers, i.e. what RegisterRenderers registered plus the vanilla ones) with
     * the layer definitions known now, then hands EntityRenderersEvent.AddLayers to modBusPoster (post it on every mod
     * bus). Call it once Minecraft exists (renderers may read resources) and after RegisterRenderers.
     */
    public void createRenderers(Consumer<Event> modBusPoster) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, itemRenderer,
                new EntityModelSet(), new ModelManager());
        renderers = EntityRenderers.createEntityRenderers(context);
        playerRenderers = EntityRenderers.createPlayerRenderers(context);
        try {
            modBusPoster.accept(new EntityRenderersEvent.AddLayers(renderers, playerRenderers, context));
        } catch (RuntimeException e) {
            // e.g. a layer whose mesh resource is missing; the host keeps running without it.
            LOGGER.error("An EntityRenderersEvent.AddLayers listener failed", e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<? extends Player> renderer = playerRenderers.get(player.m_108564_());
            return (EntityRenderer<? super T>) (renderer != null ? renderer : playerRenderers.get("default"));
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public void prepare(Camera camera) {
        f_114358_ = camera;
        cameraOrientation = camera.m_253121_();
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        return renderer != null && renderer.m_5523_(entity, frustum, camX, camY, camZ);
    }

    public <E extends Entity> int getPackedLightCoords(E entity, float partialTick) {
        return m_114382_(entity).getPackedLightCoords(entity, partialTick);
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        poseStack.m_85836_();
        poseStack.m_85837_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
        renderer.m_7392_(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85837_(-offset.f_82479_, -offset.f_82480_, -offset.f_82481_);
        // Minecraft also requires the entity-shadow option, fades the shadow with camera distance
        // and projects it onto the blocks below; here it is one flat quad with alpha 0.5 whenever
        // the radius is positive and m_20145_ is false.
        if (renderer.f_114477_ > 0 && !entity.m_20145_()) {
            renderShadow(poseStack, buffer.m_6299_(SHADOW), renderer.f_114477_, packedLight);
        }
        poseStack.m_85849_();
    }

    /** A flat shadow quad of the renderer's shadow radius at the entity's feet. */
    private static void renderShadow(PoseStack poseStack, VertexConsumer consumer, float radius, int packedLight) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        float[][] corners = {{-radius, -radius, 0, 0}, {-radius, radius, 0, 1}, {radius, radius, 1, 1},
            {radius, -radius, 1, 0}};
        for (float[] corner : corners) {
            consumer.m_252986_(pose, corner[0], 0.015625F, corner[1]).m_85950_(1, 1, 1, 0.5F)
                    .m_7421_(corner[2], corner[3]).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
                    .m_252939_(normal, 0, 1, 0).m_5752_();
        }
    }
}
