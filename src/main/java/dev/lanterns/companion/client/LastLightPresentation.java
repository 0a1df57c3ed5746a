/*
 * Keeps one casting state per owner, fed by observe, and turns it into a raised arm and a beam
 * drawn from the hand. A client tick advances a clock and drops invalid or finished states,
 * holding sequences that ran to the end for FADE_TICKS ticks so they can fade. Each frame, the
 * AFTER_SKY stage records the camera position and inverse view. The model layer or the
 * first-person arm then captures the hand's world position, and the AFTER_PARTICLES stage draws
 * every valid state. The shared frame counter tells drawing whether the hand was captured this
 * frame; if not, the last hand moves with the owner.
 */
package dev.lanterns.companion.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side casting animation: raises the caster's arm and draws the beam from the hand.
 *
 * The hand position is captured from the arm's model transform and carried from camera
 * space into world space; when no capture happened in a frame, the last position follows
 * the caster's movement.
 */
public final class LastLightPresentation {
    /**
     * Sets the length of the beam's fade and of the state's removal after a finished sequence;
     * weight writes the same 12 ticks out directly.
     */
    public static final int FADE_TICKS = 12;

    private static final class State {
        /**
         * finish is the clock tick when the sequence was seen gone (-1 while running), and
         * handFrame is the frame of the last hand capture.
         */
        Entity sequence; LivingEntity owner; int age; int finish = -1; int handFrame = -1;
        boolean firing; Vec3 hand; Vec3 ownerPosition;

        State(Entity sequence, LivingEntity owner) { this.sequence = sequence; this.owner = owner; }
    }

    private final int oathTicks;
    private final ResourceLocation texture;
    private final Predicate<LivingEntity> eligible;
    private final boolean playerPresentation;
    /**
     * Keyed by owner UUID, so each owner has at most one live sequence.
     */
    private final Map<UUID, State> states = new HashMap<>();
    private final Matrix4f inverseView = new Matrix4f();
    private final HumanoidModel.ArmPose castingPose;
    private Vec3 camera = Vec3.f_82478_;
    /**
     * frame counts rendered frames for capture matching; clock counts unpaused client ticks for
     * fading.
     */
    private int frame, clock;
    private boolean haveView;

    public LastLightPresentation(int oathTicks, ResourceLocation texture,
            Predicate<LivingEntity> eligible, boolean players) {
        this.oathTicks = oathTicks;
        this.texture = texture;
        this.eligible = eligible;
        this.playerPresentation = players;
        // The arm pose and its listeners exist only when player presentation is on; castingPose
        // stays null otherwise.
        this.castingPose = players ? HumanoidModel.ArmPose.create("LAST_LIGHT_CAST", false,
                (model, entity, arm) -> apply(model, entity, arm, Minecraft.m_91087_().m_91296_()))
                : null;
        // Listeners are registered in the constructor, so each instance receives events from the
        // moment it is built.
        MinecraftForge.EVENT_BUS.addListener(this::tick);
        MinecraftForge.EVENT_BUS.addListener(this::render);
        if (players) {
            MinecraftForge.EVENT_BUS.addListener(this::playerPose);
            MinecraftForge.EVENT_BUS.addListener(this::hand);
        }
    }

    public void observe(Entity sequence, LivingEntity owner, int age, boolean firing) {
        if (owner == null) return;
        State s = states.get(owner.m_20148_());
        // A new sequence entity for the same owner replaces the state, resetting finish, the hand
        // and the capture frame.
        if (s == null || s.sequence != sequence) {
            s = new State(sequence, owner);
            states.put(owner.m_20148_(), s);
        }
        s.age = age;
        s.firing = firing;
    }

    private boolean valid(State s) {
        Minecraft mc = Minecraft.m_91087_();
        // A state counts only while its owner is in the client's current level, alive, not removed
        // and passes the eligibility test.
        return s != null && s.owner.m_9236_() == mc.f_91073_ && s.owner.m_6084_()
                && !s.owner.m_213877_() && eligible.test(s.owner);
    }

    private State state(LivingEntity owner) {
        State s = states.get(owner.m_20148_());
        return valid(s) ? s : null;
    }

    public boolean active(LivingEntity owner) { return state(owner) != null; }

    private float age(State s, float partial) {
        // After finishing, age continues from oathTicks + 100 plus ticks since finish, so the pose
        // and fade curves pick up where a full sequence would end.
        return s.finish < 0 ? s.age + partial
                : oathTicks + 100 + clock - s.finish + partial;
    }

    // Eases the pose in over the first 20 ticks and out over 12 ticks after the sequence ends.
    private float weight(State s, float partial) {
        float age = age(s, partial);
        // With oathTicks 40: age 10 gives smooth(0.5) = 0.5, and 6 ticks after finish (age 146)
        // gives 1 − smooth(0.5) = 0.5.
        return age < oathTicks + 100 ? LastLightGeometry.smooth(age / 20.0F)
                : 1.0F - LastLightGeometry.smooth((age - oathTicks - 100.0F) / 12.0F);
    }

    public void apply(HumanoidModel<?> model, LivingEntity owner, HumanoidArm arm, float partial) {
        State s = state(owner);
        if (s == null) return;
        ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        float age = age(s, partial), weight = weight(s, partial);
        // Over the 4 ticks after the charge ends, the arm swings from the lowered pitch to level
        // with the head's pitch.
        float cast = LastLightGeometry.smooth((age - oathTicks) / 4.0F);
        float lowered = -2.15F + model.f_102808_.f_104203_ * 0.45F;
        float castPitch = -1.5707964F + model.f_102808_.f_104203_;
        float pitch = lowered + (castPitch - lowered) * cast;
        // Weight blends the model's own rotation toward the target, so the cast eases in over the
        // animated pose rather than snapping.
        part.f_104203_ += (pitch - part.f_104203_) * weight;
        part.f_104204_ += (model.f_102808_.f_104204_
                + (arm == HumanoidArm.RIGHT ? -0.08F : 0.08F) - part.f_104204_) * weight;
        // Roll shrinks to zero at full weight.
        part.f_104205_ *= 1.0F - weight;
        // On player models, the sleeve on the same side copies the posed arm so the two stay
        // aligned.
        if (model instanceof PlayerModel<?> player) {
            (arm == HumanoidArm.RIGHT ? player.f_103375_ : player.f_103374_).m_104315_(part);
        }
    }

    private void playerPose(RenderPlayerEvent.Pre event) {
        Player owner = event.getEntity();
        if (state(owner) == null) return;
        PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
        // Only the owner's arm side gets the casting pose.
        if (owner.m_5737_() == HumanoidArm.RIGHT) model.f_102816_ = castingPose;
        else model.f_102815_ = castingPose;
    }

    private void hand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // The vanilla main hand is hidden only when the local player is the camera entity with a
        // live state, because firstPerson draws the arm itself.
        if (mc.f_91074_ != null && mc.m_91288_() == mc.f_91074_
                && state(mc.f_91074_) != null && event.getHand() == InteractionHand.MAIN_HAND)
            event.setCanceled(true);
    }

    public <T extends LivingEntity, M extends HumanoidModel<T>>
    RenderLayer<T, M> layer(RenderLayerParent<T, M> parent) {
        // The layer draws nothing; it only moves the pose to the arm and records where the hand is
        // this frame.
        return new RenderLayer<>(parent) {
            @Override public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T owner,
                    float limb, float amount, float partial, float age, float yaw, float pitch) {
                State s = state(owner);
                // Without a view from AFTER_SKY, the inverse view is not yet set and capture would
                // be meaningless.
                if (s == null || !haveView) return;
                pose.m_85836_();
                this.m_117386_().m_6002_(owner.m_5737_(), pose);
                capture(s, pose, owner.m_5737_());
                pose.m_85849_();
            }
        };
    }

    private void capture(State s, PoseStack pose, HumanoidArm arm) {
        // A point near the end of the arm in model units, mirrored across for the left arm.
        Vector3f v = new Vector3f(arm == HumanoidArm.RIGHT ? -0.0625F : 0.0625F, 0.55F, -0.13F);
        pose.m_85850_().m_252922_().transformPosition(v);
        // The first transform gives a camera-relative position; the inverse view removes the
        // camera rotation, and adding the camera position gives world coordinates.
        inverseView.transformPosition(v);
        s.hand = camera.m_82520_(v.x, v.y, v.z);
        s.ownerPosition = s.owner.m_20182_();
        s.handFrame = frame;
    }

    private void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Leaving the level drops every state and the view.
        if (mc.f_91073_ == null) { states.clear(); haveView = false; return; }
        // While paused, the clock stops, so fades and removals wait.
        if (mc.m_91104_()) return;
        ++clock;
        states.values().removeIf(s -> {
            if (!valid(s)) return true;
            if (s.sequence.m_213877_()) {
                // Sequences removed before age oathTicks + 98 are dropped at once with no fade.
                if (s.age < oathTicks + 98) return true;
                // finish is set only once, so the fade counts from the first tick the sequence was
                // seen gone.
                if (s.finish < 0) s.finish = clock;
                return clock - s.finish >= FADE_TICKS;
            }
            return false;
        });
    }

    private void render(RenderLevelStageEvent event) {
        // Runs before the entities are drawn, so captures during entity rendering use this frame's
        // counter and inverse view.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            ++frame;
            camera = event.getCamera().m_90583_();
            inverseView.set(event.getPoseStack().m_85850_().m_252922_()).invert();
            haveView = true;
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || !haveView) return;
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        float partial = event.getPartialTick();
        for (State s : states.values()) {
            if (!valid(s)) continue;
            // The first-person arm is drawn only for the local player as camera entity in
            // first-person view.
            boolean ownFirstPerson = playerPresentation && s.owner == mc.f_91074_
                    && mc.m_91288_() == mc.f_91074_
                    && mc.f_91066_.m_92176_().m_90612_();
            if (ownFirstPerson) firstPerson(s, event.getPoseStack(), buffers, partial);
            // Without a capture this frame, the first hand is guessed at 0.6 along the look
            // direction from the eyes and 0.2 lower. After that, the last hand is shifted by the
            // owner's movement since the last update.
            if (s.handFrame != frame) {
                Vec3 delta = s.owner.m_20182_().m_82546_(s.ownerPosition == null
                        ? s.owner.m_20182_() : s.ownerPosition);
                if (s.hand == null) s.hand = s.owner.m_20299_(partial)
                        .m_82549_(s.owner.m_20252_(partial).m_82490_(0.6)).m_82520_(0, -0.2, 0);
                else s.hand = s.hand.m_82549_(delta);
                s.ownerPosition = s.owner.m_20182_();
            }
            float age = age(s, partial);
            // Beam parts need a live sequence, a firing report, and age below oathTicks + 100.
            boolean firing = !s.sequence.m_213877_() && s.firing && s.age < oathTicks + 100;
            // Linear fade: 6 ticks after finish with FADE_TICKS 12 gives 0.5, reaching 0 at 12.
            float fade = s.finish < 0 ? 1.0F : Math.max(0.0F, 1.0F
                    - (clock - s.finish + partial) / FADE_TICKS);
            PoseStack pose = event.getPoseStack();
            pose.m_85836_();
            // The level pose stack is camera-relative, so the hand is placed at its offset from
            // the camera.
            Vec3 o = s.hand.m_82546_(camera);
            pose.m_85837_(o.f_82479_, o.f_82480_, o.f_82481_);
            LastLightGeometry.render(pose, buffers, texture, s.owner.m_20252_(partial),
                    s.owner.m_5675_(partial), age, oathTicks, firing, fade);
            pose.m_85849_();
        }
        // Flushing this type draws all queued effect geometry before later stages.
        buffers.m_109912_(RenderType.m_234338_(texture));
    }

    /**
     * Draws the owner's own arm in front of the camera in the raised pose and captures the hand
     * from it, so the beam starts at the visible arm.
     */
    private void firstPerson(State s, PoseStack pose, MultiBufferSource.BufferSource buffers,
            float partial) {
        Minecraft mc = Minecraft.m_91087_();
        AbstractClientPlayer player = (AbstractClientPlayer) s.owner;
        PlayerRenderer renderer = (PlayerRenderer) mc.m_91290_().m_114382_(player);
        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        boolean right = player.m_5737_() == HumanoidArm.RIGHT;
        ModelPart arm = right ? model.f_102811_ : model.f_102812_;
        ModelPart sleeve = right ? model.f_103375_ : model.f_103374_;
        // The arm's pose and visibility are shared with the player renderer, so they are saved
        // here and restored at the end.
        PartPose oldArm = arm.m_171308_(), oldSleeve = sleeve.m_171308_();
        boolean armVisible = arm.f_104207_, sleeveVisible = sleeve.f_104207_;
        float age = age(s, partial), weight = weight(s, partial);
        float cast = LastLightGeometry.smooth((age - oathTicks) / 4.0F);
        pose.m_85836_();
        // The camera rotation and a half turn carry the camera orientation into the arm's frame;
        // the arm then moves forward as the cast builds.
        pose.m_252781_(mc.f_91063_.m_109153_().m_253121_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        pose.m_85837_(right ? 0.43 : -0.43, -0.6 + 0.07 * weight,
                -0.32 - 0.16 * cast * weight);
        // Scaling y and z by −1 mirrors them before the arm is drawn.
        pose.m_85841_(1.0F, -1.0F, -1.0F);
        arm.m_104227_(0.0F, 0.0F, 0.0F);
        // The arm pitch rises from 1.05 toward 2.2 as weight grows, easing back by 0.32 once the
        // cast completes.
        arm.f_104203_ = 1.05F + weight * (1.15F - 0.32F * cast);
        arm.f_104204_ = 0.0F;
        arm.f_104205_ = 0.0F;
        sleeve.m_104315_(arm);
        arm.f_104207_ = true;
        sleeve.f_104207_ = true;
        ResourceLocation skin = player.m_108560_();
        // The arm is flushed right away so it is drawn before the sleeve's translucent layer.
        arm.m_104301_(pose, buffers.m_6299_(RenderType.m_110446_(skin)), 0xF000F0, OverlayTexture.f_118083_);
        buffers.m_109912_(RenderType.m_110446_(skin));
        if ((player.m_36170_(PlayerModelPart.RIGHT_SLEEVE) && right)
                || (player.m_36170_(PlayerModelPart.LEFT_SLEEVE) && !right)) {
            sleeve.m_104301_(pose, buffers.m_6299_(RenderType.m_110473_(skin)), 0xF000F0,
                    OverlayTexture.f_118083_);
        }
        // Capture goes through the arm's own transform, giving the same hand point the layer uses
        // in third person.
        pose.m_85836_();
        arm.m_104299_(pose);
        capture(s, pose, player.m_5737_());
        pose.m_85849_();
        pose.m_85849_();
        arm.m_171322_(oldArm);
        sleeve.m_171322_(oldSleeve);
        arm.f_104207_ = armVisible;
        sleeve.f_104207_ = sleeveVisible;
        // The sleeve is flushed after the shared model state is restored, since the draw call was
        // already queued.
        buffers.m_109912_(RenderType.m_110473_(skin));
    }
}
