/*
 * Tracks one casting state per owner and draws it on the client. observe records the sequence
 * entity, age and firing flag. The client tick drops stale entries and starts a fade once a
 * completed sequence entity is removed. AFTER_SKY stores the camera and inverse view, which the
 * render layer and firstPerson use to turn the arm's tip into a world hand position;
 * AFTER_PARTICLES then draws LastLightGeometry there. With playerPresentation, the player's arm
 * pose is replaced and the main-hand render is cancelled.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class LastLightPresentation {
    /**
     * Number of ticks a completed sequence takes to fade before the tick removes it.
     */
    public static final int FADE_TICKS = 12;

    /**
     * Charge length: beams are drawn up to an age of oathTicks + 100, and arm charge begins at
     * oathTicks.
     */
    private final int oathTicks;
    private final ResourceLocation texture;
    private final Predicate<LivingEntity> eligible;
    private final boolean playerPresentation;
    /**
     * Keyed by owner UUID, so each owner has at most one entry; a different sequence entity
     * replaces it.
     */
    private final Map<UUID, State> states = new HashMap<>();
    /**
     * Refilled at every AFTER_SKY stage, and capture depends on it being current.
     */
    private final Matrix4f inverseView = new Matrix4f();

    private Vec3 camera = Vec3.f_82478_;
    /**
     * Counts AFTER_SKY stages; handFrame is compared with it to tell whether the hand was captured
     * this frame.
     */
    private int frame;
    /**
     * Counts unpaused end-phase ticks while a level exists; finish is stored in this clock.
     */
    private int clock;
    /**
     * Stays false until the first AFTER_SKY after a level is present, so nothing draws or captures
     * without camera data.
     */
    private boolean haveView;
    /**
     * Null unless playerPresentation is set; playerPose is registered only in that case.
     */
    private final net.minecraft.client.model.HumanoidModel.ArmPose castingPose;

    private static final class State {
        Entity sequence;
        LivingEntity owner;
        int age;
        /**
         * -1 means no fade has started; handFrame -1 means no hand capture yet.
         */
        int finish = -1;
        int handFrame = -1;
        boolean firing;
        Vec3 hand;
        Vec3 ownerPosition;

        State(Entity sequence, LivingEntity owner) {
            this.sequence = sequence;
            this.owner = owner;
        }
    }

    public LastLightPresentation(
            int oathTicks,
            ResourceLocation texture,
            Predicate<LivingEntity> eligible,
            boolean playerPresentation) {
        this.oathTicks = oathTicks;
        this.texture = texture;
        this.eligible = eligible;
        this.playerPresentation = playerPresentation;
        // The pose's callback runs apply, taking partial from the Minecraft instance rather than
        // from the render call.
        castingPose = playerPresentation ? net.minecraft.client.model.HumanoidModel.ArmPose.create(
                "LAST_LIGHT_CAST", false,
                (model, entity, arm) -> apply(model,
                        entity, arm, net.minecraft.client.Minecraft.m_91087_().m_91296_()))
                : null;
        // Registered for the life of the instance; each listener's event type is taken from the
        // method's parameter.
        MinecraftForge.EVENT_BUS.addListener(this::tick);
        MinecraftForge.EVENT_BUS.addListener(this::render);
        if (playerPresentation) {
            MinecraftForge.EVENT_BUS.addListener(this::playerPose);
            MinecraftForge.EVENT_BUS.addListener(this::hand);
        }
    }

    /**
     * A null owner is ignored. A new State is made when the sequence entity differs by reference,
     * which resets finish, hand and handFrame; otherwise only age and firing are overwritten.
     */
    public void observe(Entity sequence, LivingEntity owner, int age, boolean firing) {
        if (owner == null) {
            return;
        }
        State state = states.get(owner.m_20148_());
        if (state == null || state.sequence != sequence) {
            state = new State(sequence, owner);
            states.put(owner.m_20148_(), state);
        }
        state.age = age;
        state.firing = firing;
    }

    private boolean valid(State state) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Valid only while the owner is in the current client level, passes m_6084_, is not
        // m_213877_ and still satisfies eligible.
        return state != null && state.owner.m_9236_() == mc.f_91073_
                && state.owner.m_6084_() && !state.owner.m_213877_()
                && eligible.test(state.owner);
    }

    private State state(LivingEntity owner) {
        State state = states.get(owner.m_20148_());
        return valid(state) ? state : null;
    }

    public boolean active(LivingEntity owner) {
        return state(owner) != null;
    }

    // After the sequence has finished, age keeps advancing from the local clock.
    private float age(State state, float partial) {
        return state.finish < 0
                ? state.age + partial
                : oathTicks + 100 + clock - state.finish + partial;
    }

    /**
     * Eases in over the first 20 ticks, holds 1 until oathTicks + 100, then eases out over
     * FADE_TICKS. With oathTicks 40, ages 10 and 146 both give 0.5.
     */
    private float weight(State state, float partial) {
        float age = age(state, partial);
        return age < oathTicks + 100
                ? LastLightGeometry.smooth(age / 20.0F)
                : 1.0F - LastLightGeometry.smooth(
                (age - oathTicks - 100.0F) / FADE_TICKS);
    }

    /**
     * Blends the arm toward a target pose by weight, so weight 0 leaves it unchanged and weight 1
     * replaces it. charge moves the pitch from the charging angle to releasePitch over 4 ticks
     * after oathTicks. Both angles follow f_102808_'s f_104203_, fully for release and at 45%
     * while charging. The last angle is scaled to zero, and on a PlayerModel the matching sleeve
     * copies the arm.
     */
    public void apply(
            net.minecraft.client.model.HumanoidModel<?> model,
            LivingEntity owner,
            net.minecraft.world.entity.HumanoidArm arm,
            float partial) {
        State state = state(owner);
        if (state == null) {
            return;
        }
        net.minecraft.client.model.geom.ModelPart part =
                arm == net.minecraft.world.entity.HumanoidArm.RIGHT
                        ? model.f_102811_
                        : model.f_102812_;
        float age = age(state, partial);
        float weight = weight(state, partial);
        float charge = LastLightGeometry.smooth((age - oathTicks) / 4.0F);
        float chargePitch = -2.15F + model.f_102808_.f_104203_ * 0.45F;
        float releasePitch = -1.5707964F + model.f_102808_.f_104203_;
        float pitch = chargePitch + (releasePitch - chargePitch) * charge;
        part.f_104203_ += (pitch - part.f_104203_) * weight;
        float yaw = model.f_102808_.f_104204_
                + (arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? -0.08F : 0.08F);
        part.f_104204_ += (yaw - part.f_104204_) * weight;
        part.f_104205_ *= 1.0F - weight;
        if (model instanceof net.minecraft.client.model.PlayerModel<?> playerModel) {
            (arm == net.minecraft.world.entity.HumanoidArm.RIGHT
                    ? playerModel.f_103375_
                    : playerModel.f_103374_).m_104315_(part);
        }
    }

    /**
     * Before each player render with a valid state, puts castingPose in whichever of the two
     * arm-pose fields matches the owner's m_5737_ side.
     */
    private void playerPose(net.minecraftforge.client.event.RenderPlayerEvent.Pre event) {
        net.minecraft.world.entity.player.Player owner = event.getEntity();
        if (state(owner) == null) {
            return;
        }
        net.minecraft.client.model.PlayerModel<net.minecraft.client.player.AbstractClientPlayer> model =
                event.getRenderer().m_7200_();
        if (owner.m_5737_() == net.minecraft.world.entity.HumanoidArm.RIGHT) {
            model.f_102816_ = castingPose;
        } else {
            model.f_102815_ = castingPose;
        }
    }

    private void hand(net.minecraftforge.client.event.RenderHandEvent event) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Cancels only the main-hand render, and only while the local player is the camera entity
        // and has a valid state.
        if (mc.f_91074_ != null && mc.m_91288_() == mc.f_91074_
                && state(mc.f_91074_) != null
                && event.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND) {
            event.setCanceled(true);
        }
    }

    /**
     * Returns a render layer for a humanoid renderer. On each render with a valid state, it
     * applies the parent model's transform for the owner's m_5737_ side, then captures the hand
     * tip.
     */
    public <T extends LivingEntity, M extends net.minecraft.client.model.HumanoidModel<T>>
    net.minecraft.client.renderer.entity.layers.RenderLayer<T, M> layer(
            net.minecraft.client.renderer.entity.RenderLayerParent<T, M> parent) {
        return new net.minecraft.client.renderer.entity.layers.RenderLayer<>(parent) {
            @Override
            public void m_6494_(
                    PoseStack pose,
                    MultiBufferSource buffers,
                    int light,
                    T owner,
                    float limbSwing,
                    float limbSwingAmount,
                    float partial,
                    float ageInTicks,
                    float yaw,
                    float pitch) {
                State state = state(owner);
                // capture needs the camera and inverse view from AFTER_SKY, so nothing is captured
                // before them.
                if (state == null || !haveView) {
                    return;
                }
                pose.m_85836_();
                m_117386_().m_6002_(owner.m_5737_(), pose);
                capture(state, pose, owner.m_5737_());
                pose.m_85849_();
            }
        };
    }

    // Records the hand tip in world space, using the inverse of the view matrix captured at AFTER_SKY.
    private void capture(
            State state, PoseStack pose, net.minecraft.world.entity.HumanoidArm arm) {
        // The offset is in arm space, mirrored by arm side. The pose matrix takes it to
        // camera-relative view space, and inverseView turns that into a world offset added to
        // camera. ownerPosition is stored so later frames without a capture can shift the hand by
        // the owner's movement.
        Vector3f local = new Vector3f(
                arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? -0.0625F : 0.0625F,
                0.55F, -0.13F);
        pose.m_85850_().m_252922_().transformPosition(local);
        inverseView.transformPosition(local);
        state.hand = camera.m_82520_(local.x, local.y, local.z);
        state.ownerPosition = state.owner.m_20182_();
        state.handFrame = frame;
    }

    private void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at the END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Without a level, every entry and the view are discarded.
        if (mc.f_91073_ == null) {
            states.clear();
            haveView = false;
            return;
        }
        // While paused, clock stays frozen, so fades and removals wait.
        if (mc.m_91104_()) {
            return;
        }
        clock++;
        // Drops invalid entries and keeps those whose sequence entity is still present. A removed
        // sequence whose age reached oathTicks + 98 gets finish set once, then is dropped
        // FADE_TICKS ticks later: finish 500 means removal at clock 512.
        states.values().removeIf(state -> {
            if (!valid(state)) {
                return true;
            }
            if (!state.sequence.m_213877_()) {
                return false;
            }
            // A sequence removed before it completed is dropped at once; a completed one fades out.
            if (state.age < oathTicks + 98) {
                return true;
            }
            if (state.finish < 0) {
                state.finish = clock;
            }
            return clock - state.finish >= FADE_TICKS;
        });
    }

    private void render(RenderLevelStageEvent event) {
        // AFTER_SKY only records the view; drawing waits for AFTER_PARTICLES.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            frame++;
            camera = event.getCamera().m_90583_();
            // Stores the inverse of the pose stack's top matrix at this stage; capture uses it to
            // map view space back to world offsets.
            inverseView.set(event.getPoseStack().m_85850_().m_252922_()).invert();
            haveView = true;
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || !haveView) {
            return;
        }

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        float partial = event.getPartialTick();
        for (State state : states.values()) {
            if (!valid(state)) {
                continue;
            }
            // In first person the arm is drawn here and capture sets handFrame to this frame, so
            // the estimate below is skipped.
            boolean firstPerson = playerPresentation
                    && state.owner == mc.f_91074_ && mc.m_91288_() == mc.f_91074_
                    && mc.f_91066_.m_92176_().m_90612_();
            if (firstPerson) {
                firstPerson(state, event.getPoseStack(), buffers, partial);
            }
            // No hand position captured this frame: follow the owner's movement or estimate one.
            if (state.handFrame != frame) {
                // movement is zero when no owner position was stored yet.
                Vec3 movement = state.owner.m_20182_().m_82546_(
                        state.ownerPosition == null
                                ? state.owner.m_20182_() : state.ownerPosition);
                if (state.hand == null) {
                    // With no earlier hand, it is estimated as 0.60 along m_20252_ from m_20299_
                    // and 0.20 lower.
                    state.hand = state.owner.m_20299_(partial)
                            .m_82549_(state.owner.m_20252_(partial).m_82490_(0.60))
                            .m_82520_(0.0, -0.20, 0.0);
                } else {
                    state.hand = state.hand.m_82549_(movement);
                }
                state.ownerPosition = state.owner.m_20182_();
            }

            float age = age(state, partial);
            // The beam shows only while the sequence entity exists, firing is set and the last
            // observed age is below oathTicks + 100.
            boolean beam = !state.sequence.m_213877_() && state.firing
                    && state.age < oathTicks + 100;
            // Linear, unlike weight: 6 ticks after finish with partial 0, fade is 0.5.
            float fade = state.finish < 0
                    ? 1.0F : Math.max(0.0F, 1.0F - (clock - state.finish + partial)
                    / FADE_TICKS);
            PoseStack pose = event.getPoseStack();
            pose.m_85836_();
            // The pose stack here is camera-relative, so the world hand position has camera
            // subtracted, matching how capture added it.
            Vec3 origin = state.hand.m_82546_(camera);
            pose.m_85837_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            LastLightGeometry.render(pose, buffers, texture, state.owner.m_20252_(partial),
                    state.owner.m_5675_(partial), age, oathTicks, beam, fade);
            pose.m_85849_();
        }
        // Flushes the texture's render type so all effect geometry is drawn at this stage.
        buffers.m_109912_(RenderType.m_234338_(texture));
    }

    /**
     * Draws the player's arm for the first-person view using the player renderer's model, then
     * captures the hand tip from it. The arm's and sleeve's pose and visibility are saved first
     * and restored at the end, so later renders of that model see their earlier values.
     */
    private void firstPerson(
            State state, PoseStack pose, MultiBufferSource.BufferSource buffers, float partial) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.player.AbstractClientPlayer player =
                (net.minecraft.client.player.AbstractClientPlayer) state.owner;
        net.minecraft.client.renderer.entity.player.PlayerRenderer renderer =
                (net.minecraft.client.renderer.entity.player.PlayerRenderer)
                        mc.m_91290_().m_114382_(player);
        net.minecraft.client.model.PlayerModel<net.minecraft.client.player.AbstractClientPlayer> model =
                renderer.m_7200_();
        boolean right = player.m_5737_() == net.minecraft.world.entity.HumanoidArm.RIGHT;
        net.minecraft.client.model.geom.ModelPart arm = right
                ? model.f_102811_ : model.f_102812_;
        net.minecraft.client.model.geom.ModelPart sleeve = right
                ? model.f_103375_ : model.f_103374_;
        net.minecraft.client.model.geom.PartPose oldArm = arm.m_171308_();
        net.minecraft.client.model.geom.PartPose oldSleeve = sleeve.m_171308_();
        boolean armVisible = arm.f_104207_;
        boolean sleeveVisible = sleeve.f_104207_;
        float age = age(state, partial);
        float weight = weight(state, partial);
        float charge = LastLightGeometry.smooth((age - oathTicks) / 4.0F);
        pose.m_85836_();
        // Rotates by the value from mc.f_91063_'s m_109153_, then 180 degrees about
        // Axis.f_252436_.
        pose.m_252781_(mc.f_91063_.m_109153_().m_253121_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // With weight 1 and charge 1 on the right side, the offset is (0.43, -0.53, -0.48).
        pose.m_85837_(right ? 0.43 : -0.43, -0.60 + 0.07 * weight,
                -0.32 - 0.16 * charge * weight);
        pose.m_85841_(1.0F, -1.0F, -1.0F);
        arm.m_104227_(0.0F, 0.0F, 0.0F);
        // The angle is 1.05 at weight 0. At weight 1 it is 2.20 with no charge and 1.88 at full
        // charge.
        arm.f_104203_ = 1.05F + weight * (1.15F - 0.32F * charge);
        arm.f_104204_ = 0.0F;
        arm.f_104205_ = 0.0F;
        sleeve.m_104315_(arm);
        arm.f_104207_ = true;
        sleeve.f_104207_ = true;

        ResourceLocation skin = player.m_108560_();
        VertexConsumer vertices = buffers.m_6299_(RenderType.m_110446_(skin));
        // A fixed light constant is used instead of a world light value.
        arm.m_104301_(pose, vertices, 15728880, OverlayTexture.f_118083_);
        // The arm's render type is flushed at once; the sleeve's is flushed only after capture.
        buffers.m_109912_(RenderType.m_110446_(skin));
        // The sleeve is drawn only when the player has the part for that side enabled.
        if ((player.m_36170_(PlayerModelPart.RIGHT_SLEEVE) && right)
                || (player.m_36170_(PlayerModelPart.LEFT_SLEEVE) && !right)) {
            sleeve.m_104301_(pose, buffers.m_6299_(RenderType.m_110473_(skin)),
                    15728880, OverlayTexture.f_118083_);
        }
        // The arm's own transform is applied on a nested level so capture receives the arm-space
        // tip, and both levels are then removed.
        pose.m_85836_();
        arm.m_104299_(pose);
        capture(state, pose, player.m_5737_());
        pose.m_85849_();
        pose.m_85849_();
        arm.m_171322_(oldArm);
        sleeve.m_171322_(oldSleeve);
        arm.f_104207_ = armVisible;
        sleeve.f_104207_ = sleeveVisible;
        buffers.m_109912_(RenderType.m_110473_(skin));
    }
}
