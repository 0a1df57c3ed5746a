/*
 * Computes John's flight pose as 18 angles in degrees plus an offset, then writes them into a
 * player model. sample reads the Palladium flight handler of his flight owner when that owner is a
 * player in a flight phase, builds poses for the state being blended from and the current state,
 * mixes them by blend progress, and for the heroic animation moves the owner's main-arm side
 * toward a fixed pose as propulsion rises. Without such an owner it returns the hovering pose with
 * no motion, and apply copies head and limb angles into the model in radians.
 */
package dev.lanterns.companion.client;

import dev.lanterns.companion.JohnEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;

final class JohnFlightPose {
    // Three angles in degrees per part: 0 whole body, 3 head, 6 right arm, 9 left arm, 12 right leg, 15 left leg
    final float[] rotations = new float[18];
    /**
     * Zero unless the state is neither MOVING nor HOVERING, where it equals the propulsion scale;
     * sample blends it like the angles.
     */
    float offset;

    static JohnFlightPose sample(JohnEntity john, float partial) {
        // Pitch is interpolated from the previous tick's value to the current one by partial.
        float pitch = Mth.m_14179_(partial, john.f_19860_, john.m_146909_());
        // Time in seconds, e.g. tick count 40 with partial .5 gives 2.025.
        float t = (john.f_19797_ + partial) / 20f;
        if (john.flightOwner() instanceof Player owner &&
                ((PalladiumPlayerExtension)owner).palladium$getFlightHandler().getPhase() != FlightHandler.Phase.NONE) {
            var flight = ((PalladiumPlayerExtension)owner).palladium$getFlightHandler();
            float p = flight.getPropulsionScale(partial);
            float forward = flight.getForwardMotion(partial);
            float side = flight.getSidewaysMotion(partial);
            var from = pose(flight.getBlendFromState(), p, forward, side, pitch, t);
            var to = pose(flight.getAnimationState(), p, forward, side, pitch, t);
            float blend = flight.getBlendProgress(partial);
            // Blend 0 keeps the from pose and 1 the current one; results are written into to, a
            // fresh object from pose.
            for (int i = 0; i < from.rotations.length; i++) to.rotations[i] = Mth.m_14179_(blend, from.rotations[i], to.rotations[i]);
            to.offset = Mth.m_14179_(blend, from.offset, to.offset);
            if (FlightHandler.getAnimationType(owner) == FlightHandler.FlightAnimationType.HEROIC) {
                // Slot 6 holds the right arm and 9 the left, so the arm on the side the owner
                // reports is the one changed.
                int base = owner.m_5737_() == HumanoidArm.RIGHT ? 6 : 9;
                // At propulsion 0 the arm keeps its blended angles; at 1 it is (-180, 0, -15) on
                // the right or (-180, 0, 15) on the left; at .5 each angle lies halfway.
                to.rotations[base] = Mth.m_14179_(p, to.rotations[base], -180);
                to.rotations[base + 1] = Mth.m_14179_(p, to.rotations[base + 1], 0);
                to.rotations[base + 2] = Mth.m_14179_(p, to.rotations[base + 2], base == 6 ? -15 : 15);
            }
            return to;
        }
        // Zero propulsion and motion leave only the hovering sway and the pitch.
        return pose(FlightHandler.AnimationState.HOVERING, 0, 0, 0, pitch, t);
    }

    private static JohnFlightPose pose(FlightHandler.AnimationState state, float p, float forward, float side,
                                       float pitch, float t) {
        var pose = new JohnFlightPose();
        float standing = 1 - p;
        // Arm sway is 10 ± 3 degrees with a period of 3.6 seconds (100 degrees per second); legA
        // and legB swing ±6 degrees a quarter cycle apart with a period of 4.8 seconds.
        float hover = 10 + Mth.m_14031_(t * 100 * 0.017453292F) * 3;
        float legA = Mth.m_14031_(t * 75 * 0.017453292F) * 6;
        float legB = Mth.m_14089_(t * 75 * 0.017453292F) * 6;
        // Base values kept where a state sets nothing else: body pitch p * (pitch + 80) + 30 *
        // forward * (1 - p), so at full propulsion and pitch 10 it is 90, and at none it is 30 *
        // forward.
        pose.set(0, p * (pitch + 80) + 30 * forward * standing, 0, -30 * side * standing);
        pose.set(3, pitch, 0, 0);
        if (state == FlightHandler.AnimationState.MOVING) {
            pose.set(0, 30 * forward, 0, -30 * side);
            pose.set(3, pitch - 30 * forward, 0, 0);
            pose.set(6, .2f * forward + .1f * side, 20, 15 + .1f * Math.abs(forward) + .2f * side);
            pose.set(9, .2f * forward - .1f * side, -20, -15 - .1f * Math.abs(forward) + .2f * side);
            pose.set(12, .3f * forward, 5, 2 + .05f * Math.abs(forward) + .4f * side);
            pose.set(15, .2f * forward, -5, -2 - .05f * Math.abs(forward) + .4f * side);
        } else if (state == FlightHandler.AnimationState.HOVERING) {
            pose.set(6, 5, 20, hover);
            pose.set(9, 5, -20, -hover);
            pose.set(12, legA, 10, 2);
            pose.set(15, legB, -10, -2);
        } else {
            pose.offset = p;
            pose.set(3, pitch - p * (pitch + 45) - 30 * forward * standing, 0, 0);
            pose.set(6, 8 * p + 5 * standing, 18 * p + 20 * standing, 12 * p + hover * standing);
            pose.set(9, 8 * p + 5 * standing, -18 * p - 20 * standing, -12 * p - hover * standing);
            pose.set(12, 15 * p + legA * standing, 2 * p + 10 * standing, 3 * p + 2 * standing);
            pose.set(15, 15 * p + legB * standing, -2 * p - 10 * standing, -3 * p - 2 * standing);
        }
        return pose;
    }

    /**
     * Writes the x, y and z angles of the part whose three slots start at i.
     */
    private void set(int i, float x, float y, float z) {
        rotations[i] = x;
        rotations[i + 1] = y;
        rotations[i + 2] = z;
    }

    private void part(ModelPart part, int i) {
        // 0.017453292 is π / 180, turning the stored degrees into radians.
        part.f_104203_ = rotations[i] * 0.017453292F;
        part.f_104204_ = rotations[i + 1] * 0.017453292F;
        part.f_104205_ = rotations[i + 2] * 0.017453292F;
    }

    void apply(PlayerModel<JohnEntity> model) {
        // Body rotation is reset to zero on all three axes.
        model.f_102810_.f_104205_ = model.f_102810_.f_104204_ = model.f_102810_.f_104203_ = 0;
        part(model.f_102808_, 3);
        part(model.f_102811_, 6);
        part(model.f_102812_, 9);
        part(model.f_102813_, 12);
        part(model.f_102814_, 15);
        // These calls pass each part just posed to a second part, so they must follow the part
        // calls to pick up this frame's angles.
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.f_103376_.m_104315_(model.f_102814_);
    }
}
