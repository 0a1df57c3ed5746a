/*
 * Builds a flying pose for a Guy entity's player model from the Palladium flight handler of the
 * entity's flight owner. A mob whose owner is not a player, or whose owner is not flying, gets the
 * plain hovering pose. Otherwise sample computes the poses for the blend-from state and the
 * current state, then lerps them by blend progress. Heroic flight additionally raises the main
 * arm. The rotations are then written into the model with apply.
 */
package dev.lanterns.sinestro.client;

import dev.lanterns.sinestro.GuyEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;

final class GuyFlightPose {
    /**
     * Six groups of three degree values (x, y, z); apply reads groups 3, 6, 9, 12 and 15 for head,
     * right arm, left arm, right leg and left leg.
     */
    final float[] rotations = new float[18];
    float offset;

    static GuyFlightPose sample(GuyEntity guy, float partial) { return sample(guy, guy.flightOwner(), partial); }

    static GuyFlightPose sample(Mob mob, Entity flightOwner, float partial) {
        // Pitch is interpolated between the previous tick and the current one; time is in seconds
        // from the tick count.
        float pitch = Mth.m_14179_(partial, mob.f_19860_, mob.m_146909_());
        float time = (mob.f_19797_ + partial) / 20f;
        if (!(flightOwner instanceof Player player)) return pose(FlightHandler.AnimationState.HOVERING, 0, 0, 0, pitch, time);
        FlightHandler handler = ((PalladiumPlayerExtension) player).palladium$getFlightHandler();
        if (handler.getPhase() == FlightHandler.Phase.NONE) return pose(FlightHandler.AnimationState.HOVERING, 0, 0, 0, pitch, time);
        float progress = handler.getPropulsionScale(partial), forward = handler.getForwardMotion(partial), sideways = handler.getSidewaysMotion(partial);
        GuyFlightPose from = pose(handler.getBlendFromState(), progress, forward, sideways, pitch, time);
        GuyFlightPose to = pose(handler.getAnimationState(), progress, forward, sideways, pitch, time);
        float blend = handler.getBlendProgress(partial);
        // Both poses come from the same progress and motion, so only the state differs between
        // them.
        for (int index = 0; index < 18; index++) to.rotations[index] = Mth.m_14179_(blend, from.rotations[index], to.rotations[index]);
        to.offset = Mth.m_14179_(blend, from.offset, to.offset);
        if (FlightHandler.getAnimationType(player) == FlightHandler.FlightAnimationType.HEROIC) {
            // In heroic flight the main arm is pulled toward straight overhead, (-180, 0, ∓15), by
            // propulsion progress; at progress 0.5 an arm x of 5 becomes -87.5.
            int arm = player.m_5737_() == HumanoidArm.RIGHT ? 6 : 9;
            to.rotations[arm] = Mth.m_14179_(progress, to.rotations[arm], -180);
            to.rotations[arm + 1] = Mth.m_14179_(progress, to.rotations[arm + 1], 0);
            to.rotations[arm + 2] = Mth.m_14179_(progress, to.rotations[arm + 2], arm == 6 ? -15 : 15);
        }
        return to;
    }

    private static GuyFlightPose pose(FlightHandler.AnimationState state, float progress, float forward, float sideways, float pitch, float time) {
        GuyFlightPose pose = new GuyFlightPose();
        // idle fades the hover motion out as propulsion rises. idleArm swings between 7 and 13
        // degrees. The legs' sine and cosine sway 6 degrees a quarter-cycle apart.
        float idle = 1 - progress;
        float idleArm = 10 + Mth.m_14031_(time * 100f * 0.017453292f) * 3;
        float beamRight = Mth.m_14031_(time * 75f * 0.017453292f) * 6;
        float beamLeft = Mth.m_14089_(time * 75f * 0.017453292f) * 6;
        pose.set(0, progress * (pitch + 80) + 30 * forward * idle, 0, -30 * sideways * idle);
        pose.set(3, pitch, 0, 0);
        if (state == FlightHandler.AnimationState.MOVING) {
            // A moving state overwrites the first two groups with values that depend only on
            // motion, not progress.
            pose.set(0, 30 * forward, 0, -30 * sideways);
            pose.set(3, pitch - 30 * forward, 0, 0);
            pose.set(6, 0.2f * forward + 0.1f * sideways, 20, 15 + 0.1f * Math.abs(forward) + 0.2f * sideways);
            pose.set(9, 0.2f * forward - 0.1f * sideways, -20, -15 - 0.1f * Math.abs(forward) + 0.2f * sideways);
            pose.set(12, 0.3f * forward, 5, 2 + 0.05f * Math.abs(forward) + 0.4f * sideways);
            pose.set(15, 0.2f * forward, -5, -2 - 0.05f * Math.abs(forward) + 0.4f * sideways);
        } else if (state == FlightHandler.AnimationState.HOVERING) {
            pose.set(6, 5, 20, idleArm);
            pose.set(9, 5, -20, -idleArm);
            pose.set(12, beamRight, 10, 2);
            pose.set(15, beamLeft, -10, -2);
        } else {
            // Any other state blends from the hover values to a fixed flight pose; at progress 1
            // the head x is pitch - (pitch + 45) = -45 whatever the pitch.
            pose.offset = progress;
            pose.set(3, pitch - progress * (pitch + 45) - 30 * forward * idle, 0, 0);
            pose.set(6, 8 * progress + 5 * idle, 18 * progress + 20 * idle, 12 * progress + idleArm * idle);
            pose.set(9, 8 * progress + 5 * idle, -18 * progress - 20 * idle, -12 * progress - idleArm * idle);
            pose.set(12, 15 * progress + beamRight * idle, 2 * progress + 10 * idle, 3 * progress + 2 * idle);
            pose.set(15, 15 * progress + beamLeft * idle, -2 * progress - 10 * idle, -3 * progress - 2 * idle);
        }
        return pose;
    }

    private void set(int index, float x, float y, float z) {
        rotations[index] = x; rotations[index + 1] = y; rotations[index + 2] = z;
    }

    // Rotations are stored in degrees; model parts take radians.
    private void part(ModelPart part, int index) {
        part.f_104203_ = rotations[index] * 0.017453292f;
        part.f_104204_ = rotations[index + 1] * 0.017453292f;
        part.f_104205_ = rotations[index + 2] * 0.017453292f;
    }

    void apply(PlayerModel<?> model) {
        // Zeroes the body's rotation, so the sampled first group is not applied to it.
        model.f_102810_.f_104203_ = model.f_102810_.f_104204_ = model.f_102810_.f_104205_ = 0;
        part(model.f_102808_, 3); part(model.f_102811_, 6); part(model.f_102812_, 9); part(model.f_102813_, 12); part(model.f_102814_, 15);
        // Copies each main part's transform onto its outer skin layer so that the layer follows
        // the part.
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.f_103376_.m_104315_(model.f_102814_);
    }
}
