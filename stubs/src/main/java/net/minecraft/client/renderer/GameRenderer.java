// Stand-in for Minecraft 1.20.1's GameRenderer: the camera, the named shaders, and one plain frame of the level:
// fog, RenderLevelStageEvent stages, every client-level entity through the EntityRenderDispatcher, first-person arms.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    private static final Map<String, ShaderInstance> SHADERS = new HashMap<>();
    private static final float RENDER_DISTANCE = 192;
    private static final Vec3 SKY_FOG = new Vec3(192 / 255.0, 216 / 255.0, 1);

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    /** The shader of this name (one instance per name). */
    public static ShaderInstance shader(String name) {
        return SHADERS.computeIfAbsent(name, ShaderInstance::new);
    }

    public static ShaderInstance m_172811_() {
        return shader("position_color");
    }

    /**
     * Draws one frame of the level into the client's recording buffers (minecraft.renderBuffers().bufferSource(),
     * cleared first, like BufferUploader's immediate draws): camera setup, fog, AFTER_SKY, every entity of the client
     * level that its renderer does not cull (the camera entity only when detached), AFTER_TRANSLUCENT_BLOCKS,
     * AFTER_PARTICLES, then the first-person hands.
     */
    public void render(float partialTick) {
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        buffers.clear();
        BufferUploader.drawn().clear();
        ClientLevel level = minecraft.f_91073_;
        Entity cameraEntity = minecraft.m_91288_() != null ? minecraft.m_91288_() : minecraft.f_91074_;
        if (level == null || cameraEntity == null) {
            return;
        }
        CameraType cameraType = minecraft.f_91066_.m_92176_();
        mainCamera.setup(level, cameraEntity, !cameraType.m_90612_(), cameraType.isMirrored(), partialTick);
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.PI)
                .mul(new Quaternionf(mainCamera.m_253121_()).conjugate()));
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), 16 / 9F, 0.05F,
                RENDER_DISTANCE * 4);
        Vec3 camera = mainCamera.m_90583_();
        Frustum frustum = new Frustum(poseStack.m_85850_().m_252922_(), projection);
        frustum.prepare(camera.f_82479_, camera.f_82480_, camera.f_82481_);
        setupFog(level, camera, partialTick);
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        dispatcher.prepare(mainCamera);
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, partialTick, frustum);
        for (Entity entity : level.m_104735_()) {
            if (entity == cameraEntity && cameraType.m_90612_()
                    || !dispatcher.shouldRender(entity, frustum, camera.f_82479_, camera.f_82480_, camera.f_82481_)) {
                continue;
            }
            Vec3 at = entity.m_20318_(partialTick);
            float yaw = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick;
            dispatcher.render(entity, at.f_82479_ - camera.f_82479_, at.f_82480_ - camera.f_82480_,
                    at.f_82481_ - camera.f_82481_, yaw, partialTick, poseStack, buffers,
                    dispatcher.getPackedLightCoords(entity, partialTick));
        }
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, partialTick, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, partialTick, frustum);
        buffers.endBatch();
        if (cameraType.m_90612_() && cameraEntity instanceof AbstractClientPlayer player) {
            renderHands(player, partialTick, buffers, dispatcher);
            buffers.endBatch();
        }
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, float partialTick, Frustum frustum) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, partialTick, mainCamera, frustum));
    }

    /**
     * Fog colour: the sky fog colour through the dimension's effects at the sun brightness of the level's day time, then
     * ViewportEvent.ComputeFogColor. Fog distances: vanilla terrain fog, replaced by ViewportEvent.RenderFog's values
     * when a listener cancels it.
     */
    private void setupFog(ClientLevel level, Vec3 camera, float partialTick) {
        DimensionSpecialEffects effects = DimensionSpecialEffects.forType(level.dimensionType());
        double day = level.getDayTime() / 24000.0 - 0.25; // vanilla's DimensionType.timeOfDay(dayTime)
        day -= Math.floor(day);
        double timeOfDay = (day * 2 + (0.5 - Math.cos(day * Math.PI) / 2)) / 3;
        float sun = (float) Math.max(0, Math.min(1, Math.cos(timeOfDay * Math.PI * 2) * 2 + 0.5));
        Vec3 color = effects.m_5927_(SKY_FOG, sun);
        ViewportEvent.ComputeFogColor fogColor = new ViewportEvent.ComputeFogColor(mainCamera, (float) color.f_82479_,
                (float) color.f_82480_, (float) color.f_82481_);
        MinecraftForge.EVENT_BUS.post(fogColor);
        RenderSystem.setShaderFogColor(fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue());
        boolean foggy = effects.m_5781_((int) Math.floor(camera.f_82479_), (int) Math.floor(camera.f_82480_));
        float start = foggy ? RENDER_DISTANCE * 0.05F : RENDER_DISTANCE - Math.max(4, Math.min(64, RENDER_DISTANCE / 10));
        float end = foggy ? RENDER_DISTANCE * 0.5F : RENDER_DISTANCE;
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
        RenderSystem.setShaderFogShape(FogShape.CYLINDER);
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(mainCamera, start, end, FogShape.CYLINDER);
        if (MinecraftForge.EVENT_BUS.post(fog)) {
            RenderSystem.setShaderFogStart(fog.getNearPlaneDistance());
            RenderSystem.setShaderFogEnd(fog.getFarPlaneDistance());
            RenderSystem.setShaderFogShape(fog.getFogShape());
        }
    }

    /** RenderHandEvent per hand; an empty main hand draws the arm (RenderArmEvent, then the player renderer's arm). */
    private void renderHands(AbstractClientPlayer player, float partialTick, MultiBufferSource.BufferSource buffers,
            EntityRenderDispatcher dispatcher) {
        PoseStack poseStack = new PoseStack();
        int light = dispatcher.getPackedLightCoords(player, partialTick);
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_();
            if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffers, stack))
                    || hand != InteractionHand.MAIN_HAND || !stack.m_41619_() || player.m_20145_()) {
                continue;
            }
            HumanoidArm arm = player.m_5737_();
            float side = arm == HumanoidArm.RIGHT ? 1 : -1;
            poseStack.m_85836_();
            poseStack.m_252880_(side * 0.64F, -0.6F, -0.72F);
            poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(side * 45)));
            poseStack.m_252880_(-side, 3.6F, 3.5F);
            poseStack.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(side * 120)));
            poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(200)));
            poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(side * -135)));
            poseStack.m_252880_(side * 5.6F, 0, 0);
            EntityRenderer<? super AbstractClientPlayer> renderer = dispatcher.m_114382_(player);
            if (!MinecraftForge.EVENT_BUS.post(new RenderArmEvent(poseStack, buffers, player, arm))
                    && renderer instanceof PlayerRenderer playerRenderer) {
                if (arm == HumanoidArm.RIGHT) {
                    playerRenderer.renderRightHand(poseStack, buffers, light, player);
                } else {
                    playerRenderer.renderLeftHand(poseStack, buffers, light, player);
                }
            }
            poseStack.m_85849_();
        }
    }
}
