/*
 * Holds six fixed keyframe clips for one multi-part model as static AnimationDefinition constants.
 * Each is built once during class initialization by a builder chain. The chain starts with
 * m_232275_ taking the clip length, adds one AnimationChannel per part name through m_232279_, and
 * ends with m_232282_, whose result is stored. Every channel's first keyframe is all zeros at time
 * 0, and its last keyframe sits exactly at the clip length. In heavy_landing and defeat_collapse,
 * body and both legs carry an f_232250_/m_253126_ channel beside their f_232251_/m_253186_ one,
 * and pelvis carries only the first kind. Those four share identical key values, so they shift
 * together.
 */
package dev.lanterns.machines.client;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Keyframe animation definitions for the titan model, addressed by part name.
 * Every channel uses linear interpolation.
 */
public final class TitanAnimations {

    /**
     * The private constructor leaves no way to create an instance, so callers reach the clips only
     * through the static fields. The fields are initialized when the class is first loaded, so
     * each builder chain runs once and every caller gets the same AnimationDefinition object for a
     * given clip. All members are static final, so nothing here records per-entity state such as
     * how far a clip has played.
     */
    private TitanAnimations() { /* static-only */ }

    /**
     * Right-hand punch of length 0.7. right_arm goes to x 38 at 0.15 while right_forearm folds to
     * -72. The arm then swings to -88 at 0.3 and drifts only to -82 by 0.4, a near hold before a
     * 0.3-long return to zero. Body and head turn in opposite yaw directions. Both legs, left_shin
     * and the thrusters key only at 0.3, so they ramp straight in and out. As a worked example,
     * right_leg at 0.5 lies halfway from 0.3 (8) to 0.7 (0), giving 4. Likewise, right_arm x at
     * 0.225 lies midway between 38 and -88, giving -25.
     */
    public static final AnimationDefinition punch_right = AnimationDefinition.Builder.m_232275_(0.7F)
            .m_232279_("right_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(38.0F, 0.0F, -12.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(-88.0F, 0.0F, 4.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.4F, KeyframeAnimations.m_253186_(-82.0F, 0.0F, 2.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-72.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(-4.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.4F, KeyframeAnimations.m_253186_(-8.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-18.0F, 0.0F, 6.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(22.0F, 0.0F, 8.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-45.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(-55.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-4.0F, -16.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(8.0F, 24.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.4F, KeyframeAnimations.m_253186_(7.0F, 20.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(0.0F, 10.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(4.0F, -14.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(8.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(-10.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_shin", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(12.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(25.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(60.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(20.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(22.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(22.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232282_();

    /**
     * Mirror of punch_right with the same 0.7 length and the same key times. Every left_/right_
     * part name is swapped, every y (yaw) and z (roll) value is negated, and x values are kept.
     * For example, right_arm's (38, 0, -12) at 0.15 becomes left_arm's (38, 0, 12), and body's y
     * of -16 becomes 16. Channels whose y and z are zero, such as the legs, shins, vents and
     * thrusters, carry over with only the name swapped: left_shin's 12 becomes right_shin's 12. An
     * edit to either punch needs the matching mirrored edit in the other to keep the pair
     * symmetric.
     */
    public static final AnimationDefinition punch_left = AnimationDefinition.Builder.m_232275_(0.7F)
            .m_232279_("left_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(38.0F, 0.0F, 12.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(-88.0F, 0.0F, -4.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.4F, KeyframeAnimations.m_253186_(-82.0F, 0.0F, -2.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-72.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(-4.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.4F, KeyframeAnimations.m_253186_(-8.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-18.0F, 0.0F, -6.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(22.0F, 0.0F, -8.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-45.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(-55.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-4.0F, 16.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(8.0F, -24.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.4F, KeyframeAnimations.m_253186_(7.0F, -20.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(0.0F, -10.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(4.0F, 14.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(8.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(-10.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_shin", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(12.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(25.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(60.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(20.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(22.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(22.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.7F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232282_();

    /**
     * Short flinch of length 0.3 that moves only body, head, both arms and both vents, each with
     * exactly three keys. The head peaks at 0.08, just before the others peak at 0.1, so it leads
     * the reaction. The arms take mirrored rolls of 6 and -6, and both vents take the same 35.
     * Each channel has only one peak between two zero ends, so each value rises over the first
     * 0.08 or 0.1 and falls back over the remainder. As worked examples, body x at 0.2 sits
     * halfway from -8 to 0, giving -4, and head x at 0.04 is halfway to -12, giving -6.
     */
    public static final AnimationDefinition hit_flinch = AnimationDefinition.Builder.m_232275_(0.3F)
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.1F, KeyframeAnimations.m_253186_(-8.0F, 0.0F, 3.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.08F, KeyframeAnimations.m_253186_(-12.0F, 6.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.1F, KeyframeAnimations.m_253186_(10.0F, 0.0F, 6.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.1F, KeyframeAnimations.m_253186_(10.0F, 0.0F, -6.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.1F, KeyframeAnimations.m_253186_(35.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.1F, KeyframeAnimations.m_253186_(35.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.3F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232282_();

    /** Heavy landing: the body dips and pitches forward on impact, knees bend, then everything recovers. */
    public static final AnimationDefinition heavy_landing = AnimationDefinition.Builder.m_232275_(0.8F)
            // Body pitches forward hard on the impact frame and recovers
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(14.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_( 9.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    // recover
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253126_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253126_( 0.0F, -6.1546F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253126_( 0.0F, -4.2139F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253126_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("pelvis", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253126_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253126_( 0.0F, -6.1546F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253126_( 0.0F, -4.2139F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253126_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-34.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_(-28.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_leg", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253126_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253126_( 0.0F, -6.1546F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253126_( 0.0F, -4.2139F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253126_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-34.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_(-28.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_leg", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253126_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253126_( 0.0F, -6.1546F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253126_( 0.0F, -4.2139F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253126_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_shin", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_( 68.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_( 56.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_foot", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-34.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_(-28.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_shin", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_( 68.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_( 56.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_foot", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-34.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_(-28.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            // Head and arms — on impact, the arms flail slightly outward
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_( -12.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_( -8.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-14.0F, 0.0F, 22.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_( -8.0F, 0.0F, 14.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-14.0F, 0.0F, -22.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.30F, KeyframeAnimations.m_253186_( -8.0F, 0.0F, -14.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-30.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-30.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            // Vents — flap up hard on impact
            .m_232279_("left_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_( 55.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.40F, KeyframeAnimations.m_253186_( 30.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_( 55.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.40F, KeyframeAnimations.m_253186_( 30.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            // Thrusters — flare on landing
            .m_232279_("left_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-14.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.06F, KeyframeAnimations.m_253186_(-14.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.80F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232282_();

    /**
     * Defeat collapse: the body rears back, then sinks and slumps forward, and
     * the final pose is held at the end of the clip.
     */
    public static final AnimationDefinition defeat_collapse = AnimationDefinition.Builder.m_232275_(1.0F)
            // Body leans back briefly, then pitches forward and stays there.
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(-12.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_( 24.0F, 0.0F, 4.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_( 30.0F, 0.0F, 5.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            // Vertical sink — body rises slightly, then drops.
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253126_(0.0F,   0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253126_(0.0F,   1.5F, 2.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253126_(0.0F, -18.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253126_(0.0F, -18.5F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("pelvis", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253126_(0.0F,   0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253126_(0.0F,   1.5F, 2.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253126_(0.0F, -18.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253126_(0.0F, -18.5F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            // Hips + knees buckle and hold.
            .m_232279_("left_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(-6.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(15.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_(15.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_leg", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253126_(0.0F,   0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253126_(0.0F,   1.5F, 2.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253126_(0.0F, -18.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253126_(0.0F, -18.5F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(  6.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(-90.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_(-90.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_leg", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253126_(0.0F,   0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253126_(0.0F,   1.5F, 2.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253126_(0.0F, -18.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253126_(0.0F, -18.5F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_shin", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_( 90.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_( 90.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_shin", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_( 75.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_( 75.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_foot", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(   0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_( -45.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_( -45.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253186_(-16.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_( 22.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_( 30.0F, 0.0F, 6.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253186_( 16.0F, 0.0F, -18.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(-42.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_(-40.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(-34.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_(-30.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253186_( 16.0F, 0.0F, 18.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(-10.0F, 0.0F, 6.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_( -6.0F, 0.0F, 4.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(-22.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_(-26.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(-22.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_(-26.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253186_( 45.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.25F, KeyframeAnimations.m_253186_( 45.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.70F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(1.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232282_();

    /**
     * Pose clip of length 0.5 in which the left-side channels come first and the right-side ones
     * after. The visors and vents reach their peak at 0.12 and keep the same value until 0.38, so
     * that stretch is flat. The visors then close by 0.46 and carry one more zero key at 0.50,
     * which keeps their last key on the clip length like every other channel. As worked values,
     * left_arm z at 0.25 is midway between 42 and 46, giving 44, and left_visor y at 0.42 is
     * halfway from 50 down to 0, giving 25. The legs only tilt in z, by 5 and -5, peaking at 0.15
     * and easing back over the remaining 0.35.
     */
    public static final AnimationDefinition hero_pose = AnimationDefinition.Builder.m_232275_(0.5F)
            // Arms swing out to the sides with the forearms bent, body and head
            // tilt back, then everything returns to rest.
            .m_232279_("left_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-10.0F, 0.0F, 42.0F), AnimationChannel.Interpolations.f_232230_),  // punch out
                    new Keyframe(0.35F, KeyframeAnimations.m_253186_(-12.0F, 0.0F, 46.0F), AnimationChannel.Interpolations.f_232230_),  // peak hero
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-92.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),  // flexed out
                    new Keyframe(0.35F, KeyframeAnimations.m_253186_(-96.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),  // hero clench
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-7.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.35F, KeyframeAnimations.m_253186_(-8.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-10.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.35F, KeyframeAnimations.m_253186_(-8.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            // Visors swing open and vents flap up during the peak.
            .m_232279_("left_visor", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F,  0.0F, 0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.12F, KeyframeAnimations.m_253186_(0.0F, 50.0F, 0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.38F, KeyframeAnimations.m_253186_(0.0F, 50.0F, 0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.46F, KeyframeAnimations.m_253186_(0.0F,  0.0F, 0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_(0.0F,  0.0F, 0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.12F, KeyframeAnimations.m_253186_( 75.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.38F, KeyframeAnimations.m_253186_( 75.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(24.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.35F, KeyframeAnimations.m_253186_(24.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("left_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 5.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            // Right side mirrors the left channels (roll and visor yaw negated).
            .m_232279_("right_arm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-10.0F, 0.0F, -42.0F), AnimationChannel.Interpolations.f_232230_),  // punch out
                    new Keyframe(0.35F, KeyframeAnimations.m_253186_(-12.0F, 0.0F, -46.0F), AnimationChannel.Interpolations.f_232230_),  // peak hero
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_forearm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(-92.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),  // flexed out
                    new Keyframe(0.35F, KeyframeAnimations.m_253186_(-96.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),  // hero clench
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_visor", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F,  0.0F, 0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.12F, KeyframeAnimations.m_253186_(0.0F, -50.0F, 0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.38F, KeyframeAnimations.m_253186_(0.0F, -50.0F, 0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.46F, KeyframeAnimations.m_253186_(0.0F,  0.0F, 0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_(0.0F,  0.0F, 0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_vent", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.12F, KeyframeAnimations.m_253186_( 75.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.38F, KeyframeAnimations.m_253186_( 75.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_(  0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_thruster", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(24.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.35F, KeyframeAnimations.m_253186_(24.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_( 0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232279_("right_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe[]{
                    new Keyframe(0.00F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.15F, KeyframeAnimations.m_253186_(0.0F, 0.0F, -5.0F), AnimationChannel.Interpolations.f_232230_),
                    new Keyframe(0.50F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232230_)
            }))
            .m_232282_();
}
