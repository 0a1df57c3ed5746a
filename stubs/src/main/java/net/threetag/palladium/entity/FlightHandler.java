// Stand-in for Palladium's FlightHandler: one player's flight. Flying needs an enabled flight ability (else the
// flight type drops to NONE); while flying the player floats (no gravity, no fall damage) and the pose values
// (propulsion, forward/sideways motion, animation state and its blend) follow the player's motion. The server
// player's handler ticks; a client twin's handler reads and writes its server player's handler.
package net.threetag.palladium.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.ability.Abilities;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.FlightAbility;
import standin.HostMods;

public class FlightHandler {
    private static final int BLEND_TICKS = 5;
    private static final double FULL_SPEED = 0.5D;
    private final Player player;
    private FlightType flightType = FlightType.NONE;
    private AnimationState animationState = AnimationState.HOVERING;
    private AnimationState blendFrom = AnimationState.HOVERING;
    private int blendTicks = BLEND_TICKS;
    private float propulsion;
    private float prevPropulsion;
    private float forward;
    private float prevForward;
    private float sideways;
    private float prevSideways;

    public FlightHandler(Player player) {
        this.player = player;
    }

    private FlightHandler source() {
        Player server = HostMods.serverSide(player);
        return server == player ? this : ((PalladiumPlayerExtension) server).palladium$getFlightHandler();
    }

    public static FlightAnimationType getAnimationType(LivingEntity entity) {
        for (AbilityInstance entry : AbilityUtil.getEnabledEntries(entity, Abilities.FLIGHT.get())) {
            return entry.getProperty(FlightAbility.ANIMATION_TYPE);
        }
        return FlightAnimationType.NORMAL;
    }

    public Phase getPhase() {
        return source().flightType == FlightType.NONE ? Phase.NONE : Phase.FLYING;
    }

    public void setFlightType(FlightType type) {
        FlightHandler handler = source();
        if (handler.flightType != FlightType.NONE && type == FlightType.NONE) {
            handler.player.m_20242_(false);
        }
        handler.flightType = type;
    }

    public void tick() {
        if (flightType != FlightType.NONE && AbilityUtil.getEnabledEntries(player, Abilities.FLIGHT.get()).isEmpty()) {
            setFlightType(FlightType.NONE);
        }
        if (flightType != FlightType.NONE) {
            player.m_20242_(true);
            player.f_19789_ = 0.0F;
        }
        Vec3 motion = player.m_20184_();
        double yaw = Math.toRadians(player.m_146908_());
        prevForward = forward;
        prevSideways = sideways;
        prevPropulsion = propulsion;
        forward = scale(-motion.f_82479_ * Math.sin(yaw) + motion.f_82481_ * Math.cos(yaw));
        sideways = scale(motion.f_82479_ * Math.cos(yaw) + motion.f_82481_ * Math.sin(yaw));
        AnimationState state = flightType != FlightType.NONE && motion.m_165924_() > 0.05D ? AnimationState.MOVING : AnimationState.HOVERING;
        if (state != animationState) {
            blendFrom = animationState;
            animationState = state;
            blendTicks = 0;
        } else if (blendTicks < BLEND_TICKS) {
            blendTicks++;
        }
        propulsion += ((animationState == AnimationState.MOVING ? 1.0F : 0.0F) - propulsion) * 0.25F;
    }

    private static float scale(double speed) {
        return (float) Math.max(-1.0D, Math.min(1.0D, speed / FULL_SPEED));
    }

    private static float lerp(float partial, float from, float to) {
        return from + (to - from) * partial;
    }

    public float getPropulsionScale(float partial) {
        FlightHandler handler = source();
        return lerp(partial, handler.prevPropulsion, handler.propulsion);
    }

    public float getForwardMotion(float partial) {
        FlightHandler handler = source();
        return lerp(partial, handler.prevForward, handler.forward);
    }

    public float getSidewaysMotion(float partial) {
        FlightHandler handler = source();
        return lerp(partial, handler.prevSideways, handler.sideways);
    }

    public AnimationState getAnimationState() {
        return source().animationState;
    }

    public AnimationState getBlendFromState() {
        return source().blendFrom;
    }

    public float getBlendProgress(float partial) {
        return Math.min(1.0F, (source().blendTicks + partial) / BLEND_TICKS);
    }

    public enum FlightType {
        NONE, NORMAL
    }

    public enum Phase {
        NONE, FLYING
    }

    public enum AnimationState {
        HOVERING, MOVING
    }

    public enum FlightAnimationType {
        NORMAL, HEROIC
    }
}
