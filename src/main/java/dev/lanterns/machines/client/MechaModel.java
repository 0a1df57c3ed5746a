/*
 * Builds and animates a large plated mecha model. createBodyLayer declares the part tree with
 * every box and rest pose, and the constructor looks the named bones and plates back up from the
 * baked tree. Each frame, m_6973_ resets every part, then poses the model from the entity's phase,
 * phase age and tick stamps. It applies procedural walk, standby and hover motion or keyframe
 * clips through play, and last, during assembly or dissolution, rescales and displaces every plate
 * from rest values recorded at construction. flames and thrusters toggle visibility and only last
 * if called after m_6973_, which sets every part visible; renderThrusters, renderChest and m_7695_
 * draw subsets or the whole tree.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lanterns.machines.MechaEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Model for MechaEntity whose pose is rebuilt from scratch every frame by m_6973_. Bones and
 * plates are plain ModelPart fields whose offset, rotation, scale and visibility fields it edits
 * directly. Bones are also registered by name so keyframe clips can find them.
 */
public final class MechaModel extends HierarchicalModel<MechaEntity> {
    /**
     * Key for this model's layer. The constructor fetches part names that only createBodyLayer
     * declares, so the definition registered under this key must be the one that method returns.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("lantern_machines", "emerald_mecha"), "main");
    /**
     * Top of the animated tree, returned by m_142109_ and drawn by m_7695_. The walk bob lowers
     * its y offset, which moves every part below it.
     */
    private final ModelPart root;
    /**
     * Torso bone under root that parents head, arms, shoulders and thruster_pack, so its rotations
     * carry all of them. pelvis and the legs are its siblings under root and do not follow it.
     */
    private final ModelPart body;
    /**
     * Child of body. The idle yaw, standby turn, brace pitch and hover pitch all target it, and it
     * carries both visors.
     */
    private final ModelPart head;
    /**
     * Sibling of body under root, so body yaw and tilt leave it in place; standby and hover rotate
     * it on their own.
     */
    private final ModelPart pelvis;
    private final ModelPart right_arm;
    private final ModelPart right_shoulder;
    private final ModelPart right_forearm;
    private final ModelPart right_hand;
    /**
     * Hangs from root, not from pelvis. The walk cycle pitches it together with right_shin and
     * right_foot as one chain.
     */
    private final ModelPart right_leg;
    private final ModelPart right_shin;
    private final ModelPart right_foot;
    private final ModelPart left_arm;
    private final ModelPart left_shoulder;
    private final ModelPart left_forearm;
    private final ModelPart left_hand;
    private final ModelPart left_leg;
    private final ModelPart left_shin;
    private final ModelPart left_foot;
    private final ModelPart right_visor;
    private final ModelPart left_visor;
    /**
     * Parent of both thrusters, placed behind the torso. renderThrusters applies its transform
     * before drawing them.
     */
    private final ModelPart thruster_pack;
    private final ModelPart right_thruster;
    /**
     * Child of right_thruster. flames toggles it, and hover scales it with a flicker.
     */
    private final ModelPart right_flame;
    private final ModelPart left_thruster;
    private final ModelPart left_flame;
    /**
     * Child of right_shoulder, not body. Standby, hover and the brace pose all pitch it.
     */
    private final ModelPart right_vent;
    private final ModelPart left_vent;
    /**
     * Every part in the tree as collected by m_171331_ on root, plates included. m_6973_ walks it
     * first to restore pose, scale and visibility, which is what lets later steps add to fields
     * instead of setting them.
     */
    private final ModelPart[] all;
    /**
     * Body plates that renderChest redraws: plate_6, plate_21 and plate_49 through plate_65. They
     * are fetched by the same names as entries in plates, so they also grow and shrink during
     * assembly and dissolution.
     */
    private final ModelPart[] chest;
    /**
     * Name-to-bone index behind m_233393_. Only the named bones are put in, never plates, so a
     * keyframe clip that names a plate finds nothing to move.
     */
    private final Map<String, ModelPart> bones = new HashMap<>();
    /**
     * Every plate with its assembly start tick and rest offsets. m_6973_ reads it each frame of
     * ASSEMBLE and DISSOLVE to set scale, visibility and position.
     */
    private final MechaModel.Plate[] plates;

    /**
     * The tick within phase 0 at which m_6973_ starts hero_pose.
     */
    public static final float HERO_START = 30.0F;
    /**
     * The degree-to-radian factor rot applies to its x, y and z terms.
     */
    private static final float DEG = 0.017453292F;

    // A plate with the tick its build-up starts and its rest position.
    private record Plate(ModelPart part, float start, float x, float y, float z) {
        /**
         * Records the part's current x, y and z offsets as its rest position. It is only called
         * from the MechaModel constructor, before any animation has moved the part, so it captures
         * the createBodyLayer pose. m_6973_ rebuilds plate positions from these stored values
         * because it overwrites the live fields.
         */
        Plate(ModelPart part, float start) {
            this(part, start, part.f_104200_, part.f_104201_, part.f_104202_);
        }
    }

    /**
     * Fetches every bone by walking down from the root child, parent before child, and registers
     * each in bones under the same name. Each lookup goes through a parent field assigned just
     * before it. Names and nesting must match createBodyLayer exactly: right_vent, for example, is
     * fetched from right_shoulder, not body, because that is where the layer declares it.
     */
    public MechaModel(ModelPart baked) {
        // The part passed in is the baked mesh root. Its child named root, declared first in
        // createBodyLayer, is the animated root.
        this.root = baked.m_171324_("root");
        this.bones.put("root", this.root);
        this.body = this.root.m_171324_("body");
        this.bones.put("body", this.body);
        this.head = this.body.m_171324_("head");
        this.bones.put("head", this.head);
        this.pelvis = this.root.m_171324_("pelvis");
        this.bones.put("pelvis", this.pelvis);
        this.right_arm = this.body.m_171324_("right_arm");
        this.bones.put("right_arm", this.right_arm);
        this.right_shoulder = this.body.m_171324_("right_shoulder");
        this.bones.put("right_shoulder", this.right_shoulder);
        this.right_forearm = this.right_arm.m_171324_("right_forearm");
        this.bones.put("right_forearm", this.right_forearm);
        this.right_hand = this.right_forearm.m_171324_("right_hand");
        this.bones.put("right_hand", this.right_hand);
        this.right_leg = this.root.m_171324_("right_leg");
        this.bones.put("right_leg", this.right_leg);
        this.right_shin = this.right_leg.m_171324_("right_shin");
        this.bones.put("right_shin", this.right_shin);
        this.right_foot = this.right_shin.m_171324_("right_foot");
        this.bones.put("right_foot", this.right_foot);
        this.left_arm = this.body.m_171324_("left_arm");
        this.bones.put("left_arm", this.left_arm);
        this.left_shoulder = this.body.m_171324_("left_shoulder");
        this.bones.put("left_shoulder", this.left_shoulder);
        this.left_forearm = this.left_arm.m_171324_("left_forearm");
        this.bones.put("left_forearm", this.left_forearm);
        this.left_hand = this.left_forearm.m_171324_("left_hand");
        this.bones.put("left_hand", this.left_hand);
        this.left_leg = this.root.m_171324_("left_leg");
        this.bones.put("left_leg", this.left_leg);
        this.left_shin = this.left_leg.m_171324_("left_shin");
        this.bones.put("left_shin", this.left_shin);
        this.left_foot = this.left_shin.m_171324_("left_foot");
        this.bones.put("left_foot", this.left_foot);
        this.right_visor = this.head.m_171324_("right_visor");
        this.bones.put("right_visor", this.right_visor);
        this.left_visor = this.head.m_171324_("left_visor");
        this.bones.put("left_visor", this.left_visor);
        this.thruster_pack = this.body.m_171324_("thruster_pack");
        this.bones.put("thruster_pack", this.thruster_pack);
        this.right_thruster = this.thruster_pack.m_171324_("right_thruster");
        this.bones.put("right_thruster", this.right_thruster);
        this.right_flame = this.right_thruster.m_171324_("right_flame");
        this.bones.put("right_flame", this.right_flame);
        this.left_thruster = this.thruster_pack.m_171324_("left_thruster");
        this.bones.put("left_thruster", this.left_thruster);
        this.left_flame = this.left_thruster.m_171324_("left_flame");
        this.bones.put("left_flame", this.left_flame);
        this.right_vent = this.right_shoulder.m_171324_("right_vent");
        this.bones.put("right_vent", this.right_vent);
        this.left_vent = this.left_shoulder.m_171324_("left_vent");
        this.bones.put("left_vent", this.left_vent);
        // Built after all bones are fetched, from the whole subtree under root. That subtree
        // includes every plate and bone created by createBodyLayer.
        this.all = this.root.m_171331_().toArray(ModelPart[]::new);
        // The chest strips are looked up again from body by name rather than taken from plates.
        // They therefore name the same children of body that plates also lists.
        this.chest = new ModelPart[]{this.body.m_171324_("plate_6"), this.body.m_171324_("plate_21"), this.body.m_171324_("plate_49"), this.body.m_171324_("plate_50"), this.body.m_171324_("plate_51"), this.body.m_171324_("plate_52"), this.body.m_171324_("plate_53"), this.body.m_171324_("plate_54"), this.body.m_171324_("plate_55"), this.body.m_171324_("plate_56"), this.body.m_171324_("plate_57"), this.body.m_171324_("plate_58"), this.body.m_171324_("plate_59"), this.body.m_171324_("plate_60"), this.body.m_171324_("plate_61"), this.body.m_171324_("plate_62"), this.body.m_171324_("plate_63"), this.body.m_171324_("plate_64"), this.body.m_171324_("plate_65")};
        // Start ticks run from 0 on the feet through shins, legs, pelvis, hands, forearms and
        // arms, to the torso, shoulders, head and visors at 18 to 21. The suit therefore builds
        // roughly from the ground up, with the hands early. Each plate needs 15 ticks to reach
        // full size, so the last plates, starting at 21, finish at t = 36, six ticks after
        // HERO_START. Mirrored right and left entries use identical start ticks.
        this.plates = new MechaModel.Plate[]{
            new MechaModel.Plate(this.body.m_171324_("plate_0"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_1"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_2"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_3"), 17.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_4"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_5"), 18.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_6"), 17.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_7"), 13.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_8"), 13.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_9"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_10"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_11"), 11.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_12"), 11.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_13"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_14"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_15"), 14.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_16"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_17"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_18"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_19"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_20"), 18.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_21"), 17.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_22"), 13.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_23"), 13.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_24"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_25"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_26"), 11.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_27"), 11.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_28"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_29"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_30"), 14.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_31"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_32"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_33"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_34"), 11.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_35"), 11.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_36"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_37"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_38"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_39"), 12.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_40"), 13.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_41"), 13.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_42"), 14.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_43"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_44"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_45"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_46"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_47"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_48"), 17.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_49"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_50"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_51"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_52"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_53"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_54"), 14.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_55"), 17.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_56"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_57"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_58"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_59"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_60"), 16.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_61"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_62"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_63"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_64"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_65"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_66"), 15.0F),
            new MechaModel.Plate(this.body.m_171324_("plate_67"), 15.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_0"), 18.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_1"), 19.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_2"), 20.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_3"), 21.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_4"), 21.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_5"), 19.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_6"), 19.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_7"), 19.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_8"), 19.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_9"), 18.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_10"), 19.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_11"), 19.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_12"), 20.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_13"), 20.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_14"), 20.0F),
            new MechaModel.Plate(this.head.m_171324_("plate_15"), 20.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_0"), 10.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_1"), 10.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_2"), 10.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_3"), 9.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_4"), 8.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_5"), 9.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_6"), 9.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_7"), 8.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_8"), 9.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_9"), 9.0F),
            new MechaModel.Plate(this.pelvis.m_171324_("plate_10"), 9.0F),
            new MechaModel.Plate(this.right_arm.m_171324_("plate_0"), 16.0F),
            new MechaModel.Plate(this.right_arm.m_171324_("plate_1"), 14.0F),
            new MechaModel.Plate(this.right_arm.m_171324_("plate_2"), 14.0F),
            new MechaModel.Plate(this.right_arm.m_171324_("plate_3"), 14.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_0"), 17.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_1"), 18.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_2"), 19.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_3"), 17.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_4"), 17.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_5"), 16.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_6"), 16.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_7"), 16.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_8"), 15.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_9"), 18.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_10"), 18.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_11"), 19.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_12"), 18.0F),
            new MechaModel.Plate(this.right_shoulder.m_171324_("plate_13"), 20.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_0"), 12.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_1"), 11.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_2"), 11.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_3"), 10.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_4"), 9.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_5"), 10.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_6"), 10.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_7"), 11.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_8"), 11.0F),
            new MechaModel.Plate(this.right_forearm.m_171324_("plate_9"), 11.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_0"), 9.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_1"), 9.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_2"), 7.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_3"), 8.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_4"), 8.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_5"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_6"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_7"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_8"), 7.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_9"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_10"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_11"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_12"), 7.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_13"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_14"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_15"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_16"), 7.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_17"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_18"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_19"), 6.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_20"), 7.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_21"), 8.0F),
            new MechaModel.Plate(this.right_hand.m_171324_("plate_22"), 7.0F),
            new MechaModel.Plate(this.right_leg.m_171324_("plate_0"), 9.0F),
            new MechaModel.Plate(this.right_leg.m_171324_("plate_1"), 7.0F),
            new MechaModel.Plate(this.right_leg.m_171324_("plate_2"), 7.0F),
            new MechaModel.Plate(this.right_leg.m_171324_("plate_3"), 7.0F),
            new MechaModel.Plate(this.right_leg.m_171324_("plate_4"), 7.0F),
            new MechaModel.Plate(this.right_leg.m_171324_("plate_5"), 7.0F),
            new MechaModel.Plate(this.right_leg.m_171324_("plate_6"), 7.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_0"), 5.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_1"), 5.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_2"), 5.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_3"), 3.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_4"), 3.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_5"), 3.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_6"), 3.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_7"), 3.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_8"), 3.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_9"), 5.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_10"), 2.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_11"), 3.0F),
            new MechaModel.Plate(this.right_shin.m_171324_("plate_12"), 5.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_0"), 1.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_1"), 0.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_2"), 0.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_3"), 0.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_4"), 0.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_5"), 0.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_6"), 0.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_7"), 0.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_8"), 0.0F),
            new MechaModel.Plate(this.right_foot.m_171324_("plate_9"), 1.0F),
            new MechaModel.Plate(this.left_arm.m_171324_("plate_0"), 16.0F),
            new MechaModel.Plate(this.left_arm.m_171324_("plate_1"), 14.0F),
            new MechaModel.Plate(this.left_arm.m_171324_("plate_2"), 14.0F),
            new MechaModel.Plate(this.left_arm.m_171324_("plate_3"), 14.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_0"), 17.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_1"), 18.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_2"), 19.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_3"), 17.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_4"), 17.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_5"), 16.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_6"), 16.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_7"), 16.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_8"), 15.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_9"), 18.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_10"), 18.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_11"), 19.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_12"), 18.0F),
            new MechaModel.Plate(this.left_shoulder.m_171324_("plate_13"), 20.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_0"), 12.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_1"), 11.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_2"), 11.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_3"), 10.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_4"), 9.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_5"), 10.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_6"), 10.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_7"), 11.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_8"), 11.0F),
            new MechaModel.Plate(this.left_forearm.m_171324_("plate_9"), 11.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_0"), 9.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_1"), 9.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_2"), 7.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_3"), 8.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_4"), 8.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_5"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_6"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_7"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_8"), 7.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_9"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_10"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_11"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_12"), 7.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_13"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_14"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_15"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_16"), 7.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_17"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_18"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_19"), 6.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_20"), 7.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_21"), 8.0F),
            new MechaModel.Plate(this.left_hand.m_171324_("plate_22"), 7.0F),
            new MechaModel.Plate(this.left_leg.m_171324_("plate_0"), 9.0F),
            new MechaModel.Plate(this.left_leg.m_171324_("plate_1"), 7.0F),
            new MechaModel.Plate(this.left_leg.m_171324_("plate_2"), 7.0F),
            new MechaModel.Plate(this.left_leg.m_171324_("plate_3"), 7.0F),
            new MechaModel.Plate(this.left_leg.m_171324_("plate_4"), 7.0F),
            new MechaModel.Plate(this.left_leg.m_171324_("plate_5"), 7.0F),
            new MechaModel.Plate(this.left_leg.m_171324_("plate_6"), 7.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_0"), 5.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_1"), 5.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_2"), 5.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_3"), 3.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_4"), 3.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_5"), 3.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_6"), 3.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_7"), 3.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_8"), 3.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_9"), 5.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_10"), 2.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_11"), 3.0F),
            new MechaModel.Plate(this.left_shin.m_171324_("plate_12"), 5.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_0"), 1.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_1"), 0.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_2"), 0.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_3"), 0.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_4"), 0.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_5"), 0.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_6"), 0.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_7"), 0.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_8"), 0.0F),
            new MechaModel.Plate(this.left_foot.m_171324_("plate_9"), 1.0F),
            new MechaModel.Plate(this.right_visor.m_171324_("plate_0"), 19.0F),
            new MechaModel.Plate(this.right_visor.m_171324_("plate_1"), 20.0F),
            new MechaModel.Plate(this.right_visor.m_171324_("plate_2"), 19.0F),
            new MechaModel.Plate(this.right_visor.m_171324_("plate_3"), 19.0F),
            new MechaModel.Plate(this.left_visor.m_171324_("plate_0"), 19.0F),
            new MechaModel.Plate(this.left_visor.m_171324_("plate_1"), 20.0F),
            new MechaModel.Plate(this.left_visor.m_171324_("plate_2"), 19.0F),
            new MechaModel.Plate(this.left_visor.m_171324_("plate_3"), 19.0F),
            new MechaModel.Plate(this.thruster_pack.m_171324_("plate_0"), 15.0F),
            new MechaModel.Plate(this.thruster_pack.m_171324_("plate_1"), 15.0F),
            new MechaModel.Plate(this.thruster_pack.m_171324_("plate_2"), 13.0F),
            new MechaModel.Plate(this.thruster_pack.m_171324_("plate_3"), 15.0F),
            new MechaModel.Plate(this.thruster_pack.m_171324_("plate_4"), 16.0F),
            new MechaModel.Plate(this.thruster_pack.m_171324_("plate_5"), 16.0F),
            new MechaModel.Plate(this.thruster_pack.m_171324_("plate_6"), 16.0F),
            new MechaModel.Plate(this.right_thruster.m_171324_("plate_0"), 14.0F),
            new MechaModel.Plate(this.right_thruster.m_171324_("plate_1"), 16.0F),
            new MechaModel.Plate(this.right_thruster.m_171324_("plate_2"), 14.0F),
            new MechaModel.Plate(this.right_thruster.m_171324_("plate_3"), 14.0F),
            new MechaModel.Plate(this.right_thruster.m_171324_("plate_4"), 15.0F),
            new MechaModel.Plate(this.right_thruster.m_171324_("plate_5"), 12.0F),
            new MechaModel.Plate(this.right_thruster.m_171324_("plate_6"), 11.0F),
            new MechaModel.Plate(this.right_thruster.m_171324_("plate_7"), 10.0F),
            new MechaModel.Plate(this.right_flame.m_171324_("plate_0"), 9.0F),
            new MechaModel.Plate(this.right_flame.m_171324_("plate_1"), 9.0F),
            new MechaModel.Plate(this.left_thruster.m_171324_("plate_0"), 14.0F),
            new MechaModel.Plate(this.left_thruster.m_171324_("plate_1"), 16.0F),
            new MechaModel.Plate(this.left_thruster.m_171324_("plate_2"), 14.0F),
            new MechaModel.Plate(this.left_thruster.m_171324_("plate_3"), 14.0F),
            new MechaModel.Plate(this.left_thruster.m_171324_("plate_4"), 15.0F),
            new MechaModel.Plate(this.left_thruster.m_171324_("plate_5"), 12.0F),
            new MechaModel.Plate(this.left_thruster.m_171324_("plate_6"), 11.0F),
            new MechaModel.Plate(this.left_thruster.m_171324_("plate_7"), 10.0F),
            new MechaModel.Plate(this.left_flame.m_171324_("plate_0"), 9.0F),
            new MechaModel.Plate(this.left_flame.m_171324_("plate_1"), 9.0F),
            new MechaModel.Plate(this.right_vent.m_171324_("plate_0"), 18.0F),
            new MechaModel.Plate(this.right_vent.m_171324_("plate_1"), 17.0F),
            new MechaModel.Plate(this.right_vent.m_171324_("plate_2"), 18.0F),
            new MechaModel.Plate(this.right_vent.m_171324_("plate_3"), 18.0F),
            new MechaModel.Plate(this.left_vent.m_171324_("plate_0"), 18.0F),
            new MechaModel.Plate(this.left_vent.m_171324_("plate_1"), 17.0F),
            new MechaModel.Plate(this.left_vent.m_171324_("plate_2"), 18.0F),
            new MechaModel.Plate(this.left_vent.m_171324_("plate_3"), 18.0F)
        };
    }

    /**
     * Declares the whole part tree. Each bone is an empty part placed at an offset from its
     * parent. Each plate is a child of a bone holding one box, given by a texture offset, a box
     * corner and size, an offset, and x, y, z rotations in radians. Left-side entries mirror the
     * right ones by negating x offsets and z rotations, with their own texture offsets. The mesh
     * is baked at texture size 512 by 512, and the constructor later fetches these exact names.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Bones below use negative y offsets from root, for example body at -49 and legs at -43.
        // root's own 24-unit offset carries the whole tree.
        PartDefinition root = mesh.m_171576_().m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        // body hangs off root rather than pelvis. Body yaw from the walk and body rotation from
        // standby and hover therefore never turn pelvis or the legs, which are posed separately.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -49.0F, 0.0F));
        // Body plates are offsets from body's pivot. plate_0 to plate_3 are its largest boxes,
        // with plate_1 32 wide and plate_2 35 wide.
        body.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(98, 0).m_171481_(-10.0F, -9.5F, -7.0F, 20.0F, 19.0F, 14.0F),
            PartPose.m_171423_(-0.0F, -6.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-16.0F, -9.5F, -8.5F, 32.0F, 19.0F, 17.0F),
            PartPose.m_171423_(-0.0F, -21.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(56, 36).m_171481_(-17.5F, -6.0F, -7.5F, 35.0F, 12.0F, 15.0F),
            PartPose.m_171423_(-0.0F, -22.0F, -3.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(316, 117).m_171481_(-15.5F, -2.0F, -8.5F, 31.0F, 4.0F, 17.0F),
            PartPose.m_171423_(-0.0F, -30.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        // plate_4 to plate_18 sit at positive x, and plate_19 to plate_33 repeat them at negative
        // x with z rotations negated. For example, 0.20944 here and -0.20944 on plate_19 both
        // equal 12 × DEG.
        body.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(156, 214).m_171481_(-6.5F, -4.5F, -2.0F, 13.0F, 9.0F, 4.0F),
            PartPose.m_171423_(11.0F, -24.5F, -10.0F, 0.0F, 0.0F, 0.20944F)
        );
        body.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(252, 181).m_171481_(-4.5F, -1.5F, -6.5F, 9.0F, 3.0F, 13.0F),
            PartPose.m_171423_(11.0F, -31.5F, -1.0F, 0.0F, 0.0F, -0.174533F)
        );
        // plate_6 is one of the thin strips also listed in chest, so renderChest draws it a second
        // time with whatever consumer and colour it is given.
        body.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(78, 275).m_171481_(-4.5F, -0.4F, -0.3F, 9.0F, 0.8F, 0.6F),
            PartPose.m_171423_(12.0F, -27.4F, -12.2F, 0.0F, 0.0F, 0.20944F)
        );
        body.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(436, 214).m_171481_(-3.5F, -2.0F, -4.0F, 7.0F, 4.0F, 8.0F),
            PartPose.m_171423_(10.0F, -11.0F, -5.0F, 0.0F, 0.0F, -0.20944F)
        );
        // Box sizes are floats, so sub-unit details such as this 0.8 by 2.4 by 0.5 bolt are
        // allowed.
        body.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(0, 271).m_171481_(-0.4F, -1.2F, -0.25F, 0.8F, 2.4F, 0.5F),
            PartPose.m_171423_(12.0F, -12.2F, -9.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(466, 214).m_171481_(-3.5F, -2.0F, -4.0F, 7.0F, 4.0F, 8.0F),
            PartPose.m_171423_(9.0F, -7.0F, -5.0F, 0.0F, 0.0F, -0.20944F)
        );
        body.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(4, 271).m_171481_(-0.4F, -1.2F, -0.25F, 0.8F, 2.4F, 0.5F),
            PartPose.m_171423_(12.0F, -8.2F, -9.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_11",
            CubeListBuilder.m_171558_().m_171514_(0, 228).m_171481_(-3.5F, -2.0F, -4.0F, 7.0F, 4.0F, 8.0F),
            PartPose.m_171423_(8.0F, -3.0F, -5.0F, 0.0F, 0.0F, -0.20944F)
        );
        body.m_171599_(
            "plate_12",
            CubeListBuilder.m_171558_().m_171514_(8, 271).m_171481_(-0.4F, -1.2F, -0.25F, 0.8F, 2.4F, 0.5F),
            PartPose.m_171423_(12.0F, -4.2F, -9.0F, 0.0F, 0.0F, 0.0F)
        );
        // plate_13 and plate_14 sit on the back at z 10 to 13. plate_15 to plate_18 are 1.3-high
        // strips at z 15 stepping 3 units up, from y -16.65 to -25.65.
        body.m_171599_(
            "plate_13",
            CubeListBuilder.m_171558_().m_171514_(0, 161).m_171481_(-6.0F, -7.5F, -2.5F, 12.0F, 15.0F, 5.0F),
            PartPose.m_171423_(10.0F, -21.5F, 10.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_14",
            CubeListBuilder.m_171558_().m_171514_(282, 198).m_171481_(-2.5F, -5.5F, -2.0F, 5.0F, 11.0F, 4.0F),
            PartPose.m_171423_(12.0F, -23.5F, 13.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_15",
            CubeListBuilder.m_171558_().m_171514_(286, 266).m_171481_(-3.5F, -0.65F, -1.0F, 7.0F, 1.3F, 2.0F),
            PartPose.m_171423_(11.0F, -16.65F, 15.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_16",
            CubeListBuilder.m_171558_().m_171514_(304, 266).m_171481_(-3.5F, -0.65F, -1.0F, 7.0F, 1.3F, 2.0F),
            PartPose.m_171423_(11.0F, -19.65F, 15.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_17",
            CubeListBuilder.m_171558_().m_171514_(322, 266).m_171481_(-3.5F, -0.65F, -1.0F, 7.0F, 1.3F, 2.0F),
            PartPose.m_171423_(11.0F, -22.65F, 15.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_18",
            CubeListBuilder.m_171558_().m_171514_(340, 266).m_171481_(-3.5F, -0.65F, -1.0F, 7.0F, 1.3F, 2.0F),
            PartPose.m_171423_(11.0F, -25.65F, 15.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_19",
            CubeListBuilder.m_171558_().m_171514_(190, 214).m_171481_(-6.5F, -4.5F, -2.0F, 13.0F, 9.0F, 4.0F),
            PartPose.m_171423_(-11.0F, -24.5F, -10.0F, 0.0F, 0.0F, -0.20944F)
        );
        body.m_171599_(
            "plate_20",
            CubeListBuilder.m_171558_().m_171514_(296, 181).m_171481_(-4.5F, -1.5F, -6.5F, 9.0F, 3.0F, 13.0F),
            PartPose.m_171423_(-11.0F, -31.5F, -1.0F, 0.0F, 0.0F, 0.174533F)
        );
        body.m_171599_(
            "plate_21",
            CubeListBuilder.m_171558_().m_171514_(98, 275).m_171481_(-4.5F, -0.4F, -0.3F, 9.0F, 0.8F, 0.6F),
            PartPose.m_171423_(-12.0F, -27.4F, -12.2F, 0.0F, 0.0F, -0.20944F)
        );
        body.m_171599_(
            "plate_22",
            CubeListBuilder.m_171558_().m_171514_(30, 228).m_171481_(-3.5F, -2.0F, -4.0F, 7.0F, 4.0F, 8.0F),
            PartPose.m_171423_(-10.0F, -11.0F, -5.0F, 0.0F, 0.0F, 0.20944F)
        );
        body.m_171599_(
            "plate_23",
            CubeListBuilder.m_171558_().m_171514_(12, 271).m_171481_(-0.4F, -1.2F, -0.25F, 0.8F, 2.4F, 0.5F),
            PartPose.m_171423_(-12.0F, -12.2F, -9.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_24",
            CubeListBuilder.m_171558_().m_171514_(60, 228).m_171481_(-3.5F, -2.0F, -4.0F, 7.0F, 4.0F, 8.0F),
            PartPose.m_171423_(-9.0F, -7.0F, -5.0F, 0.0F, 0.0F, 0.20944F)
        );
        body.m_171599_(
            "plate_25",
            CubeListBuilder.m_171558_().m_171514_(16, 271).m_171481_(-0.4F, -1.2F, -0.25F, 0.8F, 2.4F, 0.5F),
            PartPose.m_171423_(-12.0F, -8.2F, -9.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_26",
            CubeListBuilder.m_171558_().m_171514_(90, 228).m_171481_(-3.5F, -2.0F, -4.0F, 7.0F, 4.0F, 8.0F),
            PartPose.m_171423_(-8.0F, -3.0F, -5.0F, 0.0F, 0.0F, 0.20944F)
        );
        body.m_171599_(
            "plate_27",
            CubeListBuilder.m_171558_().m_171514_(20, 271).m_171481_(-0.4F, -1.2F, -0.25F, 0.8F, 2.4F, 0.5F),
            PartPose.m_171423_(-12.0F, -4.2F, -9.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_28",
            CubeListBuilder.m_171558_().m_171514_(34, 161).m_171481_(-6.0F, -7.5F, -2.5F, 12.0F, 15.0F, 5.0F),
            PartPose.m_171423_(-10.0F, -21.5F, 10.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_29",
            CubeListBuilder.m_171558_().m_171514_(300, 198).m_171481_(-2.5F, -5.5F, -2.0F, 5.0F, 11.0F, 4.0F),
            PartPose.m_171423_(-12.0F, -23.5F, 13.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_30",
            CubeListBuilder.m_171558_().m_171514_(358, 266).m_171481_(-3.5F, -0.65F, -1.0F, 7.0F, 1.3F, 2.0F),
            PartPose.m_171423_(-11.0F, -16.65F, 15.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_31",
            CubeListBuilder.m_171558_().m_171514_(376, 266).m_171481_(-3.5F, -0.65F, -1.0F, 7.0F, 1.3F, 2.0F),
            PartPose.m_171423_(-11.0F, -19.65F, 15.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_32",
            CubeListBuilder.m_171558_().m_171514_(394, 266).m_171481_(-3.5F, -0.65F, -1.0F, 7.0F, 1.3F, 2.0F),
            PartPose.m_171423_(-11.0F, -22.65F, 15.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_33",
            CubeListBuilder.m_171558_().m_171514_(412, 266).m_171481_(-3.5F, -0.65F, -1.0F, 7.0F, 1.3F, 2.0F),
            PartPose.m_171423_(-11.0F, -25.65F, 15.0F, 0.0F, 0.0F, 0.0F)
        );
        // plate_34 to plate_41 alternate a wide bar at z -8 with a small 2 by 1 tab at z -9.7,
        // stepping up 4 units per pair from y -0.6 to -12.6. The bar widths are 14, 15, 16 and 17.
        body.m_171599_(
            "plate_34",
            CubeListBuilder.m_171558_().m_171514_(432, 250).m_171481_(-7.0F, -1.6F, -1.5F, 14.0F, 3.2F, 3.0F),
            PartPose.m_171423_(-0.0F, -0.6F, -8.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_35",
            CubeListBuilder.m_171558_().m_171514_(170, 275).m_171481_(-1.0F, -0.5F, -0.3F, 2.0F, 1.0F, 0.6F),
            PartPose.m_171423_(-0.0F, -0.5F, -9.7F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_36",
            CubeListBuilder.m_171558_().m_171514_(396, 250).m_171481_(-7.5F, -1.6F, -1.5F, 15.0F, 3.2F, 3.0F),
            PartPose.m_171423_(-0.0F, -4.6F, -8.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_37",
            CubeListBuilder.m_171558_().m_171514_(176, 275).m_171481_(-1.0F, -0.5F, -0.3F, 2.0F, 1.0F, 0.6F),
            PartPose.m_171423_(-0.0F, -4.5F, -9.7F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_38",
            CubeListBuilder.m_171558_().m_171514_(358, 250).m_171481_(-8.0F, -1.6F, -1.5F, 16.0F, 3.2F, 3.0F),
            PartPose.m_171423_(-0.0F, -8.6F, -8.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_39",
            CubeListBuilder.m_171558_().m_171514_(182, 275).m_171481_(-1.0F, -0.5F, -0.3F, 2.0F, 1.0F, 0.6F),
            PartPose.m_171423_(-0.0F, -8.5F, -9.7F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_40",
            CubeListBuilder.m_171558_().m_171514_(318, 250).m_171481_(-8.5F, -1.6F, -1.5F, 17.0F, 3.2F, 3.0F),
            PartPose.m_171423_(-0.0F, -12.6F, -8.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_41",
            CubeListBuilder.m_171558_().m_171514_(188, 275).m_171481_(-1.0F, -0.5F, -0.3F, 2.0F, 1.0F, 0.6F),
            PartPose.m_171423_(-0.0F, -12.5F, -9.7F, 0.0F, 0.0F, 0.0F)
        );
        // plate_42 to plate_48 step every 2 units from y -16 to -28 at z -12, with widths 10, 14,
        // 16, 16, 16, 14 and 10.
        body.m_171599_(
            "plate_42",
            CubeListBuilder.m_171558_().m_171514_(106, 266).m_171481_(-5.0F, -1.0F, -1.5F, 10.0F, 2.0F, 3.0F),
            PartPose.m_171423_(-0.0F, -16.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_43",
            CubeListBuilder.m_171558_().m_171514_(38, 266).m_171481_(-7.0F, -1.0F, -1.5F, 14.0F, 2.0F, 3.0F),
            PartPose.m_171423_(-0.0F, -18.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_44",
            CubeListBuilder.m_171558_().m_171514_(418, 259).m_171481_(-8.0F, -1.0F, -1.5F, 16.0F, 2.0F, 3.0F),
            PartPose.m_171423_(-0.0F, -20.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_45",
            CubeListBuilder.m_171558_().m_171514_(456, 259).m_171481_(-8.0F, -1.0F, -1.5F, 16.0F, 2.0F, 3.0F),
            PartPose.m_171423_(-0.0F, -22.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_46",
            CubeListBuilder.m_171558_().m_171514_(0, 266).m_171481_(-8.0F, -1.0F, -1.5F, 16.0F, 2.0F, 3.0F),
            PartPose.m_171423_(-0.0F, -24.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_47",
            CubeListBuilder.m_171558_().m_171514_(72, 266).m_171481_(-7.0F, -1.0F, -1.5F, 14.0F, 2.0F, 3.0F),
            PartPose.m_171423_(-0.0F, -26.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_48",
            CubeListBuilder.m_171558_().m_171514_(132, 266).m_171481_(-5.0F, -1.0F, -1.5F, 10.0F, 2.0F, 3.0F),
            PartPose.m_171423_(-0.0F, -28.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        // plate_49 through plate_65 sit further forward at z -13.8 and -14.5. Together with
        // plate_6 and plate_21 they are exactly the parts gathered into chest.
        body.m_171599_(
            "plate_49",
            CubeListBuilder.m_171558_().m_171514_(146, 271).m_171481_(-4.0F, -1.0F, -0.45F, 8.0F, 2.0F, 0.9F),
            PartPose.m_171423_(-0.0F, -18.0F, -13.8F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_50",
            CubeListBuilder.m_171558_().m_171514_(24, 271).m_171481_(-6.0F, -1.0F, -0.45F, 12.0F, 2.0F, 0.9F),
            PartPose.m_171423_(-0.0F, -20.0F, -13.8F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_51",
            CubeListBuilder.m_171558_().m_171514_(50, 271).m_171481_(-6.0F, -1.0F, -0.45F, 12.0F, 2.0F, 0.9F),
            PartPose.m_171423_(-0.0F, -22.0F, -13.8F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_52",
            CubeListBuilder.m_171558_().m_171514_(76, 271).m_171481_(-6.0F, -1.0F, -0.45F, 12.0F, 2.0F, 0.9F),
            PartPose.m_171423_(-0.0F, -24.0F, -13.8F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_53",
            CubeListBuilder.m_171558_().m_171514_(164, 271).m_171481_(-4.0F, -1.0F, -0.45F, 8.0F, 2.0F, 0.9F),
            PartPose.m_171423_(-0.0F, -26.0F, -13.8F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_54",
            CubeListBuilder.m_171558_().m_171514_(102, 271).m_171481_(-5.0F, -0.55F, -0.3F, 10.0F, 1.1F, 0.6F),
            PartPose.m_171423_(-0.0F, -17.05F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_55",
            CubeListBuilder.m_171558_().m_171514_(124, 271).m_171481_(-5.0F, -0.55F, -0.3F, 10.0F, 1.1F, 0.6F),
            PartPose.m_171423_(-0.0F, -27.05F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_56",
            CubeListBuilder.m_171558_().m_171514_(250, 271).m_171481_(-0.75F, -0.75F, -0.3F, 1.5F, 1.5F, 0.6F),
            PartPose.m_171423_(-0.0F, -18.25F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_57",
            CubeListBuilder.m_171558_().m_171514_(256, 271).m_171481_(-0.75F, -0.75F, -0.3F, 1.5F, 1.5F, 0.6F),
            PartPose.m_171423_(-0.0F, -25.75F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_58",
            CubeListBuilder.m_171558_().m_171514_(230, 271).m_171481_(-2.0F, -0.55F, -0.3F, 4.0F, 1.1F, 0.6F),
            PartPose.m_171423_(-0.0F, -25.05F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_59",
            CubeListBuilder.m_171558_().m_171514_(262, 271).m_171481_(-1.0F, -0.55F, -0.3F, 2.0F, 1.1F, 0.6F),
            PartPose.m_171423_(2.5F, -24.05F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_60",
            CubeListBuilder.m_171558_().m_171514_(268, 271).m_171481_(-1.0F, -0.55F, -0.3F, 2.0F, 1.1F, 0.6F),
            PartPose.m_171423_(-2.5F, -24.05F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_61",
            CubeListBuilder.m_171558_().m_171514_(274, 266).m_171481_(-0.55F, -1.75F, -0.3F, 1.1F, 3.5F, 0.6F),
            PartPose.m_171423_(3.5F, -21.75F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_62",
            CubeListBuilder.m_171558_().m_171514_(280, 266).m_171481_(-0.55F, -1.75F, -0.3F, 1.1F, 3.5F, 0.6F),
            PartPose.m_171423_(-3.5F, -21.75F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_63",
            CubeListBuilder.m_171558_().m_171514_(274, 271).m_171481_(-1.0F, -0.55F, -0.3F, 2.0F, 1.1F, 0.6F),
            PartPose.m_171423_(2.5F, -19.55F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_64",
            CubeListBuilder.m_171558_().m_171514_(280, 271).m_171481_(-1.0F, -0.55F, -0.3F, 2.0F, 1.1F, 0.6F),
            PartPose.m_171423_(-2.5F, -19.55F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_65",
            CubeListBuilder.m_171558_().m_171514_(240, 271).m_171481_(-2.0F, -0.55F, -0.3F, 4.0F, 1.1F, 0.6F),
            PartPose.m_171423_(-0.0F, -18.55F, -14.5F, 0.0F, 0.0F, 0.0F)
        );
        // plate_66 and plate_67 are 0.4-wide strips at x ±16.2, just outside plate_1's half-width
        // of 16.
        body.m_171599_(
            "plate_66",
            CubeListBuilder.m_171558_().m_171514_(22, 198).m_171481_(-0.2F, -7.0F, -1.0F, 0.4F, 14.0F, 2.0F),
            PartPose.m_171423_(16.2F, -21.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        body.m_171599_(
            "plate_67",
            CubeListBuilder.m_171558_().m_171514_(28, 198).m_171481_(-0.2F, -7.0F, -1.0F, 0.4F, 14.0F, 2.0F),
            PartPose.m_171423_(-16.2F, -21.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        // head is a child of body at y -32, so it follows every body rotation and carries both
        // visors with it.
        PartDefinition head = body.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -32.0F, 0.0F));
        // Head plates are offsets from head's pivot. plate_0 sits almost at the pivot, and
        // plate_1, 11 by 10 by 11, sits 6 above it.
        head.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(224, 214).m_171481_(-4.0F, -2.5F, -4.0F, 8.0F, 5.0F, 8.0F),
            PartPose.m_171423_(-0.0F, -0.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(412, 117).m_171481_(-5.5F, -5.0F, -5.5F, 11.0F, 10.0F, 11.0F),
            PartPose.m_171423_(-0.0F, -6.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(354, 198).m_171481_(-6.0F, -1.5F, -5.5F, 12.0F, 3.0F, 11.0F),
            PartPose.m_171423_(-0.0F, -10.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(168, 228).m_171481_(-1.5F, -2.0F, -4.0F, 3.0F, 4.0F, 8.0F),
            PartPose.m_171423_(-0.0F, -13.0F, 1.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(286, 271).m_171481_(-0.5F, -1.0F, -0.25F, 1.0F, 2.0F, 0.5F),
            PartPose.m_171423_(-0.0F, -13.0F, -3.1F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(242, 198).m_171481_(-1.0F, -3.5F, -4.0F, 2.0F, 7.0F, 8.0F),
            PartPose.m_171423_(6.0F, -7.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(42, 259).m_171481_(-0.2F, -1.5F, -2.0F, 0.4F, 3.0F, 4.0F),
            PartPose.m_171423_(7.05F, -7.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(262, 198).m_171481_(-1.0F, -3.5F, -4.0F, 2.0F, 7.0F, 8.0F),
            PartPose.m_171423_(-6.0F, -7.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(52, 259).m_171481_(-0.2F, -1.5F, -2.0F, 0.4F, 3.0F, 4.0F),
            PartPose.m_171423_(-7.05F, -7.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(24, 259).m_171481_(-2.5F, -1.5F, -2.0F, 5.0F, 3.0F, 4.0F),
            PartPose.m_171423_(-0.0F, -1.5F, -4.8F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(410, 259).m_171481_(-1.0F, -2.0F, -1.0F, 2.0F, 4.0F, 2.0F),
            PartPose.m_171423_(-0.0F, -6.0F, -6.0F, 0.0F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_11",
            CubeListBuilder.m_171558_().m_171514_(224, 266).m_171481_(-4.0F, -1.6F, -0.2F, 8.0F, 3.2F, 0.4F),
            PartPose.m_171423_(-0.0F, -6.2F, -5.6F, 0.0F, 0.0F, 0.0F)
        );
        // 0.383972 is 22 × DEG. plate_12 to plate_15 share this x tilt on both sides, with x
        // offsets of opposite sign.
        head.m_171599_(
            "plate_12",
            CubeListBuilder.m_171558_().m_171514_(28, 214).m_171481_(-0.5F, -1.0F, -6.0F, 1.0F, 2.0F, 12.0F),
            PartPose.m_171423_(6.7F, -9.5F, 3.0F, 0.383972F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_13",
            CubeListBuilder.m_171558_().m_171514_(64, 240).m_171481_(-0.3F, -0.25F, -4.5F, 0.6F, 0.5F, 9.0F),
            PartPose.m_171423_(6.7F, -10.75F, 2.5F, 0.383972F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_14",
            CubeListBuilder.m_171558_().m_171514_(54, 214).m_171481_(-0.5F, -1.0F, -6.0F, 1.0F, 2.0F, 12.0F),
            PartPose.m_171423_(-6.7F, -9.5F, 3.0F, 0.383972F, 0.0F, 0.0F)
        );
        head.m_171599_(
            "plate_15",
            CubeListBuilder.m_171558_().m_171514_(84, 240).m_171481_(-0.3F, -0.25F, -4.5F, 0.6F, 0.5F, 9.0F),
            PartPose.m_171423_(-6.7F, -10.75F, 2.5F, 0.383972F, 0.0F, 0.0F)
        );
        // pelvis is a sibling of body under root at y -46. Its plates start assembling at ticks 8
        // to 10.
        PartDefinition pelvis = root.m_171599_("pelvis", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -46.0F, 0.0F));
        // pelvis plate_0 is 23 wide, and plate_1, 25 wide, sits 3.5 units above it, shifted one
        // unit in z.
        pelvis.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(58, 91).m_171481_(-11.5F, -5.0F, -7.5F, 23.0F, 10.0F, 15.0F),
            PartPose.m_171423_(-0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        pelvis.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(32, 140).m_171481_(-12.5F, -1.5F, -8.5F, 25.0F, 3.0F, 17.0F),
            PartPose.m_171423_(-0.0F, -2.5F, -1.0F, 0.0F, 0.0F, 0.0F)
        );
        pelvis.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(218, 271).m_171481_(-2.5F, -1.0F, -0.5F, 5.0F, 2.0F, 1.0F),
            PartPose.m_171423_(-0.0F, -2.5F, -10.0F, 0.0F, 0.0F, 0.0F)
        );
        pelvis.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(480, 198).m_171481_(-5.0F, -5.0F, -2.0F, 10.0F, 10.0F, 4.0F),
            PartPose.m_171423_(8.0F, 3.0F, -7.0F, 0.0F, 0.0F, -0.15708F)
        );
        pelvis.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(182, 271).m_171481_(-4.0F, -0.6F, -0.3F, 8.0F, 1.2F, 0.6F),
            PartPose.m_171423_(8.0F, 7.4F, -9.4F, 0.0F, 0.0F, -0.15708F)
        );
        pelvis.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(92, 117).m_171481_(-2.5F, -5.0F, -6.5F, 5.0F, 10.0F, 13.0F),
            PartPose.m_171423_(13.0F, 2.0F, 0.0F, 0.0F, 0.0F, -0.139626F)
        );
        pelvis.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(0, 214).m_171481_(-5.0F, -5.0F, -2.0F, 10.0F, 10.0F, 4.0F),
            PartPose.m_171423_(-8.0F, 3.0F, -7.0F, 0.0F, 0.0F, 0.15708F)
        );
        pelvis.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(200, 271).m_171481_(-4.0F, -0.6F, -0.3F, 8.0F, 1.2F, 0.6F),
            PartPose.m_171423_(-8.0F, 7.4F, -9.4F, 0.0F, 0.0F, 0.15708F)
        );
        pelvis.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(128, 117).m_171481_(-2.5F, -5.0F, -6.5F, 5.0F, 10.0F, 13.0F),
            PartPose.m_171423_(-13.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.139626F)
        );
        pelvis.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(256, 214).m_171481_(-4.5F, -4.75F, -1.5F, 9.0F, 9.5F, 3.0F),
            PartPose.m_171423_(6.5F, 3.75F, 8.0F, 0.20944F, 0.0F, 0.0F)
        );
        pelvis.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(280, 214).m_171481_(-4.5F, -4.75F, -1.5F, 9.0F, 9.5F, 3.0F),
            PartPose.m_171423_(-6.5F, 3.75F, 8.0F, 0.20944F, 0.0F, 0.0F)
        );
        // right_arm hangs from body at x 22. m_6973_ overwrites its z rotation with -0.0873, about
        // 5 × DEG, every frame, mirrored on left_arm.
        PartDefinition right_arm = body.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(22.0F, -24.0F, 0.0F));
        right_arm.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(0, 117).m_171481_(-5.5F, -5.5F, -6.0F, 11.0F, 11.0F, 12.0F),
            PartPose.m_171423_(-0.0F, -0.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_arm.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(402, 91).m_171481_(-4.5F, -7.0F, -5.0F, 9.0F, 14.0F, 10.0F),
            PartPose.m_171423_(2.0F, 9.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_arm.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(224, 117).m_171481_(-5.5F, -5.0F, -6.0F, 11.0F, 10.0F, 12.0F),
            PartPose.m_171423_(2.0F, 8.0F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        right_arm.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(286, 250).m_171481_(-1.5F, -3.5F, -0.3F, 3.0F, 7.0F, 0.6F),
            PartPose.m_171423_(2.0F, 8.5F, -8.2F, 0.0F, 0.0F, 0.0F)
        );
        // right_shoulder is a separate child of body two units above right_arm, not its parent.
        // Arm swings therefore leave the shoulder plates and right_vent in place.
        PartDefinition right_shoulder = body.m_171599_("right_shoulder", CubeListBuilder.m_171558_(), PartPose.m_171419_(22.0F, -26.0F, 0.0F));
        // Most right_shoulder plates share a -0.174533 z rotation, which is 10 × DEG. plate_6 to
        // plate_8 are unrotated rods that each step 2 out and 2 down.
        right_shoulder.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(206, 0).m_171481_(-10.0F, -5.0F, -10.0F, 20.0F, 10.0F, 20.0F),
            PartPose.m_171423_(1.0F, -2.0F, 0.0F, 0.0F, 0.0F, -0.174533F)
        );
        right_shoulder.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(156, 36).m_171481_(-10.0F, -3.0F, -10.5F, 20.0F, 6.0F, 21.0F),
            PartPose.m_171423_(2.0F, -6.0F, -1.0F, 0.0F, 0.0F, -0.174533F)
        );
        right_shoulder.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(116, 140).m_171481_(-8.0F, -1.0F, -9.0F, 16.0F, 2.0F, 18.0F),
            PartPose.m_171423_(3.0F, -10.0F, -1.0F, 0.0F, 0.0F, -0.174533F)
        );
        right_shoulder.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(222, 228).m_171481_(-8.5F, -4.0F, -1.5F, 17.0F, 8.0F, 3.0F),
            PartPose.m_171423_(2.0F, -3.0F, -11.0F, 0.0F, 0.0F, -0.174533F)
        );
        right_shoulder.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(314, 271).m_171481_(-6.5F, -0.5F, -0.25F, 13.0F, 1.0F, 0.5F),
            PartPose.m_171423_(2.0F, -4.5F, -12.7F, 0.0F, 0.0F, -0.174533F)
        );
        right_shoulder.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(284, 64).m_171481_(-2.0F, -5.0F, -8.5F, 4.0F, 10.0F, 17.0F),
            PartPose.m_171423_(10.0F, -0.0F, 0.0F, 0.0F, 0.0F, -0.174533F)
        );
        right_shoulder.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(252, 140).m_171481_(-1.5F, -1.5F, -8.5F, 3.0F, 3.0F, 17.0F),
            PartPose.m_171423_(7.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_shoulder.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(292, 140).m_171481_(-1.5F, -1.5F, -8.5F, 3.0F, 3.0F, 17.0F),
            PartPose.m_171423_(9.0F, 2.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_shoulder.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(332, 140).m_171481_(-1.5F, -1.5F, -8.5F, 3.0F, 3.0F, 17.0F),
            PartPose.m_171423_(11.0F, 4.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_shoulder.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(236, 240).m_171481_(-7.0F, -4.0F, -0.3F, 14.0F, 8.0F, 0.6F),
            PartPose.m_171423_(2.0F, -5.0F, 9.9F, 0.0F, 0.0F, -0.174533F)
        );
        right_shoulder.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(334, 259).m_171481_(-5.5F, -2.5F, -0.15F, 11.0F, 5.0F, 0.3F),
            PartPose.m_171423_(2.0F, -5.0F, 10.35F, 0.0F, 0.0F, -0.174533F)
        );
        right_shoulder.m_171599_(
            "plate_11",
            CubeListBuilder.m_171558_().m_171514_(68, 161).m_171481_(-0.75F, -4.0F, -6.0F, 1.5F, 8.0F, 12.0F),
            PartPose.m_171423_(6.25F, -12.0F, -1.0F, 0.0F, 0.0F, 0.244346F)
        );
        right_shoulder.m_171599_(
            "plate_12",
            CubeListBuilder.m_171558_().m_171514_(480, 181).m_171481_(-0.75F, -3.5F, -4.5F, 1.5F, 7.0F, 9.0F),
            PartPose.m_171423_(9.75F, -8.5F, -0.5F, 0.0F, 0.0F, 0.349066F)
        );
        right_shoulder.m_171599_(
            "plate_13",
            CubeListBuilder.m_171558_().m_171514_(358, 228).m_171481_(-0.35F, -0.3F, -5.0F, 0.7F, 0.6F, 10.0F),
            PartPose.m_171423_(6.25F, -15.8F, -1.0F, 0.0F, 0.0F, 0.244346F)
        );
        // right_forearm is 16 below right_arm's pivot, and right_hand is 15 below the forearm,
        // forming an arm, forearm, hand chain. The brace pose bends both forearms by -0.43 ×
        // brace.
        PartDefinition right_forearm = right_arm.m_171599_("right_forearm", CubeListBuilder.m_171558_(), PartPose.m_171419_(3.0F, 16.0F, 0.0F));
        right_forearm.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(114, 198).m_171481_(-4.5F, -3.0F, -4.5F, 9.0F, 6.0F, 9.0F),
            PartPose.m_171423_(-0.0F, -0.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_forearm.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(0, 64).m_171481_(-6.5F, -7.0F, -6.5F, 13.0F, 14.0F, 13.0F),
            PartPose.m_171423_(-0.0F, 8.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_forearm.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(432, 64).m_171481_(-7.0F, -5.5F, -7.5F, 14.0F, 11.0F, 15.0F),
            PartPose.m_171423_(2.0F, 7.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        // plate_3 to plate_8 pair a 3-unit rail with a 0.45-wide strip 1.7 further out, at rail
        // heights 12.3, 8.3 and 4.3.
        right_forearm.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(410, 161).m_171481_(-1.5F, -1.7F, -7.0F, 3.0F, 3.4F, 14.0F),
            PartPose.m_171423_(9.0F, 12.3F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_forearm.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(380, 228).m_171481_(-0.225F, -0.325F, -5.0F, 0.45F, 0.65F, 10.0F),
            PartPose.m_171423_(10.7F, 13.675F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_forearm.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(478, 161).m_171481_(-1.5F, -1.7F, -6.5F, 3.0F, 3.4F, 13.0F),
            PartPose.m_171423_(9.0F, 8.3F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_forearm.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(104, 240).m_171481_(-0.225F, -0.325F, -4.5F, 0.45F, 0.65F, 9.0F),
            PartPose.m_171423_(10.7F, 9.675F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_forearm.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(420, 181).m_171481_(-1.5F, -1.7F, -6.0F, 3.0F, 3.4F, 12.0F),
            PartPose.m_171423_(9.0F, 4.3F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_forearm.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(336, 240).m_171481_(-0.225F, -0.325F, -4.0F, 0.45F, 0.65F, 8.0F),
            PartPose.m_171423_(10.7F, 5.675F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_forearm.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(186, 198).m_171481_(-5.5F, -6.0F, -1.5F, 11.0F, 12.0F, 3.0F),
            PartPose.m_171423_(-0.0F, 8.0F, 7.0F, 0.0F, 0.0F, 0.0F)
        );
        // right_hand holds 23 plates. plate_5 to plate_20 repeat in groups of four at z -5.8,
        // -2.0, 1.8 and 5.6.
        PartDefinition right_hand = right_forearm.m_171599_("right_hand", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 15.0F, 0.0F));
        right_hand.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(400, 198).m_171481_(-5.0F, -2.0F, -5.0F, 10.0F, 4.0F, 10.0F),
            PartPose.m_171423_(1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(214, 161).m_171481_(-7.5F, -1.0F, -8.0F, 15.0F, 2.0F, 16.0F),
            PartPose.m_171423_(1.5F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(134, 91).m_171481_(-7.0F, -5.0F, -7.5F, 14.0F, 10.0F, 15.0F),
            PartPose.m_171423_(1.0F, 7.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(456, 117).m_171481_(-1.0F, -3.5F, -7.0F, 2.0F, 7.0F, 14.0F),
            PartPose.m_171423_(9.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(120, 228).m_171481_(-0.2F, -0.5F, -5.5F, 0.4F, 1.0F, 11.0F),
            PartPose.m_171423_(10.2F, 5.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(62, 259).m_171481_(-6.5F, -1.0F, -1.7F, 13.0F, 2.0F, 3.4F),
            PartPose.m_171423_(0.5F, 13.0F, -5.8F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(354, 240).m_171481_(-2.25F, -2.25F, -1.7F, 4.5F, 4.5F, 3.4F),
            PartPose.m_171423_(8.25F, 11.75F, -5.8F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(462, 266).m_171481_(-0.2F, -0.6F, -0.9F, 0.4F, 1.2F, 1.8F),
            PartPose.m_171423_(10.7F, 11.9F, -5.8F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(18, 250).m_171481_(-0.75F, -3.0F, -1.4F, 1.5F, 6.0F, 2.8F),
            PartPose.m_171423_(-6.25F, 10.0F, -5.8F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(96, 259).m_171481_(-6.5F, -1.0F, -1.7F, 13.0F, 2.0F, 3.4F),
            PartPose.m_171423_(0.5F, 13.0F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(372, 240).m_171481_(-2.25F, -2.25F, -1.7F, 4.5F, 4.5F, 3.4F),
            PartPose.m_171423_(8.25F, 11.75F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_11",
            CubeListBuilder.m_171558_().m_171514_(468, 266).m_171481_(-0.2F, -0.6F, -0.9F, 0.4F, 1.2F, 1.8F),
            PartPose.m_171423_(10.7F, 11.9F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_12",
            CubeListBuilder.m_171558_().m_171514_(28, 250).m_171481_(-0.75F, -3.0F, -1.4F, 1.5F, 6.0F, 2.8F),
            PartPose.m_171423_(-6.25F, 10.0F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_13",
            CubeListBuilder.m_171558_().m_171514_(130, 259).m_171481_(-6.5F, -1.0F, -1.7F, 13.0F, 2.0F, 3.4F),
            PartPose.m_171423_(0.5F, 13.0F, 1.8F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_14",
            CubeListBuilder.m_171558_().m_171514_(390, 240).m_171481_(-2.25F, -2.25F, -1.7F, 4.5F, 4.5F, 3.4F),
            PartPose.m_171423_(8.25F, 11.75F, 1.8F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_15",
            CubeListBuilder.m_171558_().m_171514_(474, 266).m_171481_(-0.2F, -0.6F, -0.9F, 0.4F, 1.2F, 1.8F),
            PartPose.m_171423_(10.7F, 11.9F, 1.8F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_16",
            CubeListBuilder.m_171558_().m_171514_(38, 250).m_171481_(-0.75F, -3.0F, -1.4F, 1.5F, 6.0F, 2.8F),
            PartPose.m_171423_(-6.25F, 10.0F, 1.8F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_17",
            CubeListBuilder.m_171558_().m_171514_(164, 259).m_171481_(-6.5F, -1.0F, -1.7F, 13.0F, 2.0F, 3.4F),
            PartPose.m_171423_(0.5F, 13.0F, 5.6F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_18",
            CubeListBuilder.m_171558_().m_171514_(408, 240).m_171481_(-2.25F, -2.25F, -1.7F, 4.5F, 4.5F, 3.4F),
            PartPose.m_171423_(8.25F, 11.75F, 5.6F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_19",
            CubeListBuilder.m_171558_().m_171514_(480, 266).m_171481_(-0.2F, -0.6F, -0.9F, 0.4F, 1.2F, 1.8F),
            PartPose.m_171423_(10.7F, 11.9F, 5.6F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_20",
            CubeListBuilder.m_171558_().m_171514_(48, 250).m_171481_(-0.75F, -3.0F, -1.4F, 1.5F, 6.0F, 2.8F),
            PartPose.m_171423_(-6.25F, 10.0F, 5.6F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_21",
            CubeListBuilder.m_171558_().m_171514_(182, 250).m_171481_(-4.0F, -3.0F, -0.75F, 8.0F, 6.0F, 1.5F),
            PartPose.m_171423_(1.0F, 6.0F, -8.25F, 0.0F, 0.0F, 0.0F)
        );
        right_hand.m_171599_(
            "plate_22",
            CubeListBuilder.m_171558_().m_171514_(466, 250).m_171481_(-4.5F, -1.75F, -1.25F, 9.0F, 3.5F, 2.5F),
            PartPose.m_171423_(4.5F, 10.75F, -8.75F, 0.0F, 0.0F, -0.261799F)
        );
        // right_leg hangs from root at x 8, y -43. right_shin is 18 below it and right_foot 18
        // below the shin, the chain the walk cycle bends through three pitches.
        PartDefinition right_leg = root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(8.0F, -43.0F, 0.0F));
        right_leg.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(124, 161).m_171481_(-5.0F, -4.0F, -5.5F, 10.0F, 8.0F, 11.0F),
            PartPose.m_171423_(-0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_leg.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(104, 64).m_171481_(-5.5F, -7.5F, -6.0F, 11.0F, 15.0F, 12.0F),
            PartPose.m_171423_(1.0F, 9.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_leg.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(338, 161).m_171481_(-6.0F, -6.0F, -3.0F, 12.0F, 12.0F, 6.0F),
            PartPose.m_171423_(1.0F, 9.0F, -5.0F, 0.0F, 0.0F, 0.0F)
        );
        right_leg.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(98, 250).m_171481_(-1.5F, -4.0F, -0.3F, 3.0F, 8.0F, 0.6F),
            PartPose.m_171423_(1.0F, 9.0F, -8.2F, 0.0F, 0.0F, 0.0F)
        );
        right_leg.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(164, 117).m_171481_(-1.5F, -5.5F, -6.0F, 3.0F, 11.0F, 12.0F),
            PartPose.m_171423_(7.0F, 8.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_leg.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(120, 214).m_171481_(-2.5F, -5.0F, -1.75F, 5.0F, 10.0F, 3.5F),
            PartPose.m_171423_(1.0F, 10.0F, 7.25F, 0.0F, 0.0F, 0.0F)
        );
        right_leg.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(144, 240).m_171481_(-0.2F, -4.0F, -1.0F, 0.4F, 8.0F, 2.0F),
            PartPose.m_171423_(8.7F, 9.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        PartDefinition right_shin = right_leg.m_171599_("right_shin", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.0F, 18.0F, 0.0F));
        right_shin.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(340, 181).m_171481_(-5.0F, -3.0F, -5.0F, 10.0F, 6.0F, 10.0F),
            PartPose.m_171423_(-0.0F, -0.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(360, 214).m_171481_(-6.5F, -3.0F, -3.0F, 13.0F, 6.0F, 6.0F),
            PartPose.m_171423_(-0.0F, -0.0F, -7.0F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(118, 275).m_171481_(-3.5F, -0.5F, -0.25F, 7.0F, 1.0F, 0.5F),
            PartPose.m_171423_(-0.0F, -0.5F, -10.3F, 0.0F, 0.0F, 0.0F)
        );
        // plate_3 and plate_4 make up the shin's main mass, 16 tall and a 14-unit cube, hanging
        // about 9 to 10 below the knee pivot.
        right_shin.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(196, 64).m_171481_(-5.5F, -8.0F, -5.5F, 11.0F, 16.0F, 11.0F),
            PartPose.m_171423_(-0.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(410, 0).m_171481_(-7.0F, -7.0F, -7.0F, 14.0F, 14.0F, 14.0F),
            PartPose.m_171423_(-0.0F, 9.0F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(318, 198).m_171481_(-3.0F, -6.0F, -1.5F, 6.0F, 12.0F, 3.0F),
            PartPose.m_171423_(-0.0F, 9.0F, -9.5F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(466, 228).m_171481_(-0.4F, -5.0F, -0.35F, 0.8F, 10.0F, 0.7F),
            PartPose.m_171423_(4.6F, 9.0F, -9.2F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(470, 228).m_171481_(-0.4F, -5.0F, -0.35F, 0.8F, 10.0F, 0.7F),
            PartPose.m_171423_(-4.6F, 9.0F, -9.2F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(0, 181).m_171481_(-5.5F, -6.0F, -2.5F, 11.0F, 12.0F, 5.0F),
            PartPose.m_171423_(-0.0F, 9.0F, 7.0F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(446, 228).m_171481_(-1.2F, -4.5F, -1.0F, 2.4F, 9.0F, 2.0F),
            PartPose.m_171423_(-0.0F, -0.5F, 7.5F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(190, 228).m_171481_(-1.0F, -4.0F, -2.0F, 2.0F, 8.0F, 4.0F),
            PartPose.m_171423_(7.5F, 13.0F, -1.5F, 0.0F, 0.0F, 0.0F)
        );
        right_shin.m_171599_(
            "plate_11",
            CubeListBuilder.m_171558_().m_171514_(348, 214).m_171481_(-0.2F, -5.25F, -1.0F, 0.4F, 10.5F, 2.0F),
            PartPose.m_171423_(7.2F, 9.25F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        // -0.488692 is -28 × DEG. This plate and its copy on left_shin are the only plates with a
        // negative x rotation.
        right_shin.m_171599_(
            "plate_12",
            CubeListBuilder.m_171558_().m_171514_(222, 250).m_171481_(-2.5F, -2.0F, -1.75F, 5.0F, 4.0F, 3.5F),
            PartPose.m_171423_(-0.0F, -0.5F, -11.25F, -0.488692F, 0.0F, 0.0F)
        );
        // right_foot is 18 below the shin pivot. Its plates start at ticks 0 and 1, the first in
        // the assembly sequence.
        PartDefinition right_foot = right_shin.m_171599_("right_foot", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 18.0F, 0.0F));
        right_foot.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(148, 181).m_171481_(-6.5F, -1.5F, -6.5F, 13.0F, 3.0F, 13.0F),
            PartPose.m_171423_(-0.0F, -0.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_foot.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(320, 36).m_171481_(-7.5F, -3.0F, -10.5F, 15.0F, 6.0F, 21.0F),
            PartPose.m_171423_(-0.0F, 3.0F, -3.0F, 0.0F, 0.0F, 0.0F)
        );
        // plate_2, 16 by 1.5 by 22, is the foot's widest layer, 6.25 below the foot pivot.
        right_foot.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(250, 91).m_171481_(-8.0F, -0.75F, -11.0F, 16.0F, 1.5F, 22.0F),
            PartPose.m_171423_(-0.0F, 6.25F, -3.0F, 0.0F, 0.0F, 0.0F)
        );
        right_foot.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(156, 240).m_171481_(-7.5F, -2.0F, -2.5F, 15.0F, 4.0F, 5.0F),
            PartPose.m_171423_(-0.0F, 3.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        right_foot.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(290, 271).m_171481_(-0.3F, -1.0F, -0.25F, 0.6F, 2.0F, 0.5F),
            PartPose.m_171423_(4.8F, 3.0F, -14.7F, 0.0F, 0.0F, 0.0F)
        );
        right_foot.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(294, 271).m_171481_(-0.3F, -1.0F, -0.25F, 0.6F, 2.0F, 0.5F),
            PartPose.m_171423_(-0.0F, 3.0F, -14.7F, 0.0F, 0.0F, 0.0F)
        );
        right_foot.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(298, 271).m_171481_(-0.3F, -1.0F, -0.25F, 0.6F, 2.0F, 0.5F),
            PartPose.m_171423_(-4.8F, 3.0F, -14.7F, 0.0F, 0.0F, 0.0F)
        );
        right_foot.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(370, 271).m_171481_(-6.0F, -0.3F, -0.25F, 12.0F, 0.6F, 0.5F),
            PartPose.m_171423_(-0.0F, 5.1F, -14.6F, 0.0F, 0.0F, 0.0F)
        );
        right_foot.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(114, 250).m_171481_(-6.5F, -2.0F, -2.0F, 13.0F, 4.0F, 4.0F),
            PartPose.m_171423_(-0.0F, 4.0F, 8.0F, 0.0F, 0.0F, 0.0F)
        );
        right_foot.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(294, 250).m_171481_(-0.6F, -3.0F, -0.8F, 1.2F, 6.0F, 1.6F),
            PartPose.m_171423_(7.5F, 1.0F, -1.5F, 0.0F, 0.0F, 0.0F)
        );
        // The left limbs mirror the right ones. x offsets and z rotations change sign, box sizes
        // and start ticks match, and texture offsets differ.
        PartDefinition left_arm = body.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-22.0F, -24.0F, 0.0F));
        left_arm.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(46, 117).m_171481_(-5.5F, -5.5F, -6.0F, 11.0F, 11.0F, 12.0F),
            PartPose.m_171423_(-0.0F, -0.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_arm.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(440, 91).m_171481_(-4.5F, -7.0F, -5.0F, 9.0F, 14.0F, 10.0F),
            PartPose.m_171423_(-2.0F, 9.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_arm.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(270, 117).m_171481_(-5.5F, -5.0F, -6.0F, 11.0F, 10.0F, 12.0F),
            PartPose.m_171423_(-2.0F, 8.0F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        left_arm.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(302, 250).m_171481_(-1.5F, -3.5F, -0.3F, 3.0F, 7.0F, 0.6F),
            PartPose.m_171423_(-2.0F, 8.5F, -8.2F, 0.0F, 0.0F, 0.0F)
        );
        PartDefinition left_shoulder = body.m_171599_("left_shoulder", CubeListBuilder.m_171558_(), PartPose.m_171419_(-22.0F, -26.0F, 0.0F));
        left_shoulder.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(286, 0).m_171481_(-10.0F, -5.0F, -10.0F, 20.0F, 10.0F, 20.0F),
            PartPose.m_171423_(-1.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.174533F)
        );
        left_shoulder.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(238, 36).m_171481_(-10.0F, -3.0F, -10.5F, 20.0F, 6.0F, 21.0F),
            PartPose.m_171423_(-2.0F, -6.0F, -1.0F, 0.0F, 0.0F, 0.174533F)
        );
        left_shoulder.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(184, 140).m_171481_(-8.0F, -1.0F, -9.0F, 16.0F, 2.0F, 18.0F),
            PartPose.m_171423_(-3.0F, -10.0F, -1.0F, 0.0F, 0.0F, 0.174533F)
        );
        left_shoulder.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(262, 228).m_171481_(-8.5F, -4.0F, -1.5F, 17.0F, 8.0F, 3.0F),
            PartPose.m_171423_(-2.0F, -3.0F, -11.0F, 0.0F, 0.0F, 0.174533F)
        );
        left_shoulder.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(342, 271).m_171481_(-6.5F, -0.5F, -0.25F, 13.0F, 1.0F, 0.5F),
            PartPose.m_171423_(-2.0F, -4.5F, -12.7F, 0.0F, 0.0F, 0.174533F)
        );
        left_shoulder.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(326, 64).m_171481_(-2.0F, -5.0F, -8.5F, 4.0F, 10.0F, 17.0F),
            PartPose.m_171423_(-10.0F, -0.0F, 0.0F, 0.0F, 0.0F, 0.174533F)
        );
        left_shoulder.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(372, 140).m_171481_(-1.5F, -1.5F, -8.5F, 3.0F, 3.0F, 17.0F),
            PartPose.m_171423_(-7.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shoulder.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(412, 140).m_171481_(-1.5F, -1.5F, -8.5F, 3.0F, 3.0F, 17.0F),
            PartPose.m_171423_(-9.0F, 2.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shoulder.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(452, 140).m_171481_(-1.5F, -1.5F, -8.5F, 3.0F, 3.0F, 17.0F),
            PartPose.m_171423_(-11.0F, 4.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shoulder.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(266, 240).m_171481_(-7.0F, -4.0F, -0.3F, 14.0F, 8.0F, 0.6F),
            PartPose.m_171423_(-2.0F, -5.0F, 9.9F, 0.0F, 0.0F, 0.174533F)
        );
        left_shoulder.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(358, 259).m_171481_(-5.5F, -2.5F, -0.15F, 11.0F, 5.0F, 0.3F),
            PartPose.m_171423_(-2.0F, -5.0F, 10.35F, 0.0F, 0.0F, 0.174533F)
        );
        left_shoulder.m_171599_(
            "plate_11",
            CubeListBuilder.m_171558_().m_171514_(96, 161).m_171481_(-0.75F, -4.0F, -6.0F, 1.5F, 8.0F, 12.0F),
            PartPose.m_171423_(-6.25F, -12.0F, -1.0F, 0.0F, 0.0F, -0.244346F)
        );
        left_shoulder.m_171599_(
            "plate_12",
            CubeListBuilder.m_171558_().m_171514_(0, 198).m_171481_(-0.75F, -3.5F, -4.5F, 1.5F, 7.0F, 9.0F),
            PartPose.m_171423_(-9.75F, -8.5F, -0.5F, 0.0F, 0.0F, -0.349066F)
        );
        left_shoulder.m_171599_(
            "plate_13",
            CubeListBuilder.m_171558_().m_171514_(402, 228).m_171481_(-0.35F, -0.3F, -5.0F, 0.7F, 0.6F, 10.0F),
            PartPose.m_171423_(-6.25F, -15.8F, -1.0F, 0.0F, 0.0F, -0.244346F)
        );
        PartDefinition left_forearm = left_arm.m_171599_("left_forearm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.0F, 16.0F, 0.0F));
        left_forearm.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(150, 198).m_171481_(-4.5F, -3.0F, -4.5F, 9.0F, 6.0F, 9.0F),
            PartPose.m_171423_(-0.0F, -0.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(52, 64).m_171481_(-6.5F, -7.0F, -6.5F, 13.0F, 14.0F, 13.0F),
            PartPose.m_171423_(-0.0F, 8.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(0, 91).m_171481_(-7.0F, -5.5F, -7.5F, 14.0F, 11.0F, 15.0F),
            PartPose.m_171423_(-2.0F, 7.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(444, 161).m_171481_(-1.5F, -1.7F, -7.0F, 3.0F, 3.4F, 14.0F),
            PartPose.m_171423_(-9.0F, 12.3F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(424, 228).m_171481_(-0.225F, -0.325F, -5.0F, 0.45F, 0.65F, 10.0F),
            PartPose.m_171423_(-10.7F, 13.675F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(32, 181).m_171481_(-1.5F, -1.7F, -6.5F, 3.0F, 3.4F, 13.0F),
            PartPose.m_171423_(-9.0F, 8.3F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(124, 240).m_171481_(-0.225F, -0.325F, -4.5F, 0.45F, 0.65F, 9.0F),
            PartPose.m_171423_(-10.7F, 9.675F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(450, 181).m_171481_(-1.5F, -1.7F, -6.0F, 3.0F, 3.4F, 12.0F),
            PartPose.m_171423_(-9.0F, 4.3F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(426, 240).m_171481_(-0.225F, -0.325F, -4.0F, 0.45F, 0.65F, 8.0F),
            PartPose.m_171423_(-10.7F, 5.675F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_forearm.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(214, 198).m_171481_(-5.5F, -6.0F, -1.5F, 11.0F, 12.0F, 3.0F),
            PartPose.m_171423_(-0.0F, 8.0F, 7.0F, 0.0F, 0.0F, 0.0F)
        );
        PartDefinition left_hand = left_forearm.m_171599_("left_hand", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 15.0F, 0.0F));
        left_hand.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(440, 198).m_171481_(-5.0F, -2.0F, -5.0F, 10.0F, 4.0F, 10.0F),
            PartPose.m_171423_(-1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(276, 161).m_171481_(-7.5F, -1.0F, -8.0F, 15.0F, 2.0F, 16.0F),
            PartPose.m_171423_(-1.5F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(192, 91).m_171481_(-7.0F, -5.0F, -7.5F, 14.0F, 10.0F, 15.0F),
            PartPose.m_171423_(-1.0F, 7.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(0, 140).m_171481_(-1.0F, -3.5F, -7.0F, 2.0F, 7.0F, 14.0F),
            PartPose.m_171423_(-9.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(144, 228).m_171481_(-0.2F, -0.5F, -5.5F, 0.4F, 1.0F, 11.0F),
            PartPose.m_171423_(-10.2F, 5.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(198, 259).m_171481_(-6.5F, -1.0F, -1.7F, 13.0F, 2.0F, 3.4F),
            PartPose.m_171423_(-0.5F, 13.0F, -5.8F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(444, 240).m_171481_(-2.25F, -2.25F, -1.7F, 4.5F, 4.5F, 3.4F),
            PartPose.m_171423_(-8.25F, 11.75F, -5.8F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(486, 266).m_171481_(-0.2F, -0.6F, -0.9F, 0.4F, 1.2F, 1.8F),
            PartPose.m_171423_(-10.7F, 11.9F, -5.8F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(58, 250).m_171481_(-0.75F, -3.0F, -1.4F, 1.5F, 6.0F, 2.8F),
            PartPose.m_171423_(6.25F, 10.0F, -5.8F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(232, 259).m_171481_(-6.5F, -1.0F, -1.7F, 13.0F, 2.0F, 3.4F),
            PartPose.m_171423_(-0.5F, 13.0F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(462, 240).m_171481_(-2.25F, -2.25F, -1.7F, 4.5F, 4.5F, 3.4F),
            PartPose.m_171423_(-8.25F, 11.75F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_11",
            CubeListBuilder.m_171558_().m_171514_(492, 266).m_171481_(-0.2F, -0.6F, -0.9F, 0.4F, 1.2F, 1.8F),
            PartPose.m_171423_(-10.7F, 11.9F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_12",
            CubeListBuilder.m_171558_().m_171514_(68, 250).m_171481_(-0.75F, -3.0F, -1.4F, 1.5F, 6.0F, 2.8F),
            PartPose.m_171423_(6.25F, 10.0F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_13",
            CubeListBuilder.m_171558_().m_171514_(266, 259).m_171481_(-6.5F, -1.0F, -1.7F, 13.0F, 2.0F, 3.4F),
            PartPose.m_171423_(-0.5F, 13.0F, 1.8F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_14",
            CubeListBuilder.m_171558_().m_171514_(480, 240).m_171481_(-2.25F, -2.25F, -1.7F, 4.5F, 4.5F, 3.4F),
            PartPose.m_171423_(-8.25F, 11.75F, 1.8F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_15",
            CubeListBuilder.m_171558_().m_171514_(498, 266).m_171481_(-0.2F, -0.6F, -0.9F, 0.4F, 1.2F, 1.8F),
            PartPose.m_171423_(-10.7F, 11.9F, 1.8F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_16",
            CubeListBuilder.m_171558_().m_171514_(78, 250).m_171481_(-0.75F, -3.0F, -1.4F, 1.5F, 6.0F, 2.8F),
            PartPose.m_171423_(6.25F, 10.0F, 1.8F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_17",
            CubeListBuilder.m_171558_().m_171514_(300, 259).m_171481_(-6.5F, -1.0F, -1.7F, 13.0F, 2.0F, 3.4F),
            PartPose.m_171423_(-0.5F, 13.0F, 5.6F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_18",
            CubeListBuilder.m_171558_().m_171514_(0, 250).m_171481_(-2.25F, -2.25F, -1.7F, 4.5F, 4.5F, 3.4F),
            PartPose.m_171423_(-8.25F, 11.75F, 5.6F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_19",
            CubeListBuilder.m_171558_().m_171514_(504, 266).m_171481_(-0.2F, -0.6F, -0.9F, 0.4F, 1.2F, 1.8F),
            PartPose.m_171423_(-10.7F, 11.9F, 5.6F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_20",
            CubeListBuilder.m_171558_().m_171514_(88, 250).m_171481_(-0.75F, -3.0F, -1.4F, 1.5F, 6.0F, 2.8F),
            PartPose.m_171423_(6.25F, 10.0F, 5.6F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_21",
            CubeListBuilder.m_171558_().m_171514_(202, 250).m_171481_(-4.0F, -3.0F, -0.75F, 8.0F, 6.0F, 1.5F),
            PartPose.m_171423_(-1.0F, 6.0F, -8.25F, 0.0F, 0.0F, 0.0F)
        );
        left_hand.m_171599_(
            "plate_22",
            CubeListBuilder.m_171558_().m_171514_(0, 259).m_171481_(-4.5F, -1.75F, -1.25F, 9.0F, 3.5F, 2.5F),
            PartPose.m_171423_(-4.5F, 10.75F, -8.75F, 0.0F, 0.0F, 0.261799F)
        );
        PartDefinition left_leg = root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-8.0F, -43.0F, 0.0F));
        left_leg.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(166, 161).m_171481_(-5.0F, -4.0F, -5.5F, 10.0F, 8.0F, 11.0F),
            PartPose.m_171423_(-0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_leg.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(150, 64).m_171481_(-5.5F, -7.5F, -6.0F, 11.0F, 15.0F, 12.0F),
            PartPose.m_171423_(-1.0F, 9.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_leg.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(374, 161).m_171481_(-6.0F, -6.0F, -3.0F, 12.0F, 12.0F, 6.0F),
            PartPose.m_171423_(-1.0F, 9.0F, -5.0F, 0.0F, 0.0F, 0.0F)
        );
        left_leg.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(106, 250).m_171481_(-1.5F, -4.0F, -0.3F, 3.0F, 8.0F, 0.6F),
            PartPose.m_171423_(-1.0F, 9.0F, -8.2F, 0.0F, 0.0F, 0.0F)
        );
        left_leg.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(194, 117).m_171481_(-1.5F, -5.5F, -6.0F, 3.0F, 11.0F, 12.0F),
            PartPose.m_171423_(-7.0F, 8.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_leg.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(138, 214).m_171481_(-2.5F, -5.0F, -1.75F, 5.0F, 10.0F, 3.5F),
            PartPose.m_171423_(-1.0F, 10.0F, 7.25F, 0.0F, 0.0F, 0.0F)
        );
        left_leg.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(150, 240).m_171481_(-0.2F, -4.0F, -1.0F, 0.4F, 8.0F, 2.0F),
            PartPose.m_171423_(-8.7F, 9.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        PartDefinition left_shin = left_leg.m_171599_("left_shin", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.0F, 18.0F, 0.0F));
        left_shin.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(380, 181).m_171481_(-5.0F, -3.0F, -5.0F, 10.0F, 6.0F, 10.0F),
            PartPose.m_171423_(-0.0F, -0.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(398, 214).m_171481_(-6.5F, -3.0F, -3.0F, 13.0F, 6.0F, 6.0F),
            PartPose.m_171423_(-0.0F, -0.0F, -7.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(134, 275).m_171481_(-3.5F, -0.5F, -0.25F, 7.0F, 1.0F, 0.5F),
            PartPose.m_171423_(-0.0F, -0.5F, -10.3F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(240, 64).m_171481_(-5.5F, -8.0F, -5.5F, 11.0F, 16.0F, 11.0F),
            PartPose.m_171423_(-0.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(0, 36).m_171481_(-7.0F, -7.0F, -7.0F, 14.0F, 14.0F, 14.0F),
            PartPose.m_171423_(-0.0F, 9.0F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(336, 198).m_171481_(-3.0F, -6.0F, -1.5F, 6.0F, 12.0F, 3.0F),
            PartPose.m_171423_(-0.0F, 9.0F, -9.5F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(474, 228).m_171481_(-0.4F, -5.0F, -0.35F, 0.8F, 10.0F, 0.7F),
            PartPose.m_171423_(4.6F, 9.0F, -9.2F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(478, 228).m_171481_(-0.4F, -5.0F, -0.35F, 0.8F, 10.0F, 0.7F),
            PartPose.m_171423_(-4.6F, 9.0F, -9.2F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(64, 181).m_171481_(-5.5F, -6.0F, -2.5F, 11.0F, 12.0F, 5.0F),
            PartPose.m_171423_(-0.0F, 9.0F, 7.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(456, 228).m_171481_(-1.2F, -4.5F, -1.0F, 2.4F, 9.0F, 2.0F),
            PartPose.m_171423_(-0.0F, -0.5F, 7.5F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_10",
            CubeListBuilder.m_171558_().m_171514_(202, 228).m_171481_(-1.0F, -4.0F, -2.0F, 2.0F, 8.0F, 4.0F),
            PartPose.m_171423_(-7.5F, 13.0F, -1.5F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_11",
            CubeListBuilder.m_171558_().m_171514_(354, 214).m_171481_(-0.2F, -5.25F, -1.0F, 0.4F, 10.5F, 2.0F),
            PartPose.m_171423_(-7.2F, 9.25F, -2.0F, 0.0F, 0.0F, 0.0F)
        );
        left_shin.m_171599_(
            "plate_12",
            CubeListBuilder.m_171558_().m_171514_(240, 250).m_171481_(-2.5F, -2.0F, -1.75F, 5.0F, 4.0F, 3.5F),
            PartPose.m_171423_(-0.0F, -0.5F, -11.25F, -0.488692F, 0.0F, 0.0F)
        );
        PartDefinition left_foot = left_shin.m_171599_("left_foot", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 18.0F, 0.0F));
        left_foot.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(200, 181).m_171481_(-6.5F, -1.5F, -6.5F, 13.0F, 3.0F, 13.0F),
            PartPose.m_171423_(-0.0F, -0.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(392, 36).m_171481_(-7.5F, -3.0F, -10.5F, 15.0F, 6.0F, 21.0F),
            PartPose.m_171423_(-0.0F, 3.0F, -3.0F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(326, 91).m_171481_(-8.0F, -0.75F, -11.0F, 16.0F, 1.5F, 22.0F),
            PartPose.m_171423_(-0.0F, 6.25F, -3.0F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(196, 240).m_171481_(-7.5F, -2.0F, -2.5F, 15.0F, 4.0F, 5.0F),
            PartPose.m_171423_(-0.0F, 3.0F, -12.0F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(302, 271).m_171481_(-0.3F, -1.0F, -0.25F, 0.6F, 2.0F, 0.5F),
            PartPose.m_171423_(4.8F, 3.0F, -14.7F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(306, 271).m_171481_(-0.3F, -1.0F, -0.25F, 0.6F, 2.0F, 0.5F),
            PartPose.m_171423_(-0.0F, 3.0F, -14.7F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(310, 271).m_171481_(-0.3F, -1.0F, -0.25F, 0.6F, 2.0F, 0.5F),
            PartPose.m_171423_(-4.8F, 3.0F, -14.7F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(396, 271).m_171481_(-6.0F, -0.3F, -0.25F, 12.0F, 0.6F, 0.5F),
            PartPose.m_171423_(-0.0F, 5.1F, -14.6F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_8",
            CubeListBuilder.m_171558_().m_171514_(148, 250).m_171481_(-6.5F, -2.0F, -2.0F, 13.0F, 4.0F, 4.0F),
            PartPose.m_171423_(-0.0F, 4.0F, 8.0F, 0.0F, 0.0F, 0.0F)
        );
        left_foot.m_171599_(
            "plate_9",
            CubeListBuilder.m_171558_().m_171514_(310, 250).m_171481_(-0.6F, -3.0F, -0.8F, 1.2F, 6.0F, 1.6F),
            PartPose.m_171423_(-7.5F, 1.0F, -1.5F, 0.0F, 0.0F, 0.0F)
        );
        // right_visor is a head child at x 5, just in front of the face, grouping four plates that
        // start at ticks 19 and 20.
        PartDefinition right_visor = head.m_171599_("right_visor", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, -6.6F, -5.6F));
        right_visor.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(382, 259).m_171481_(-2.5F, -1.6F, -0.6F, 5.0F, 3.2F, 1.2F),
            PartPose.m_171423_(-2.5F, -0.0F, -0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_visor.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(430, 266).m_171481_(-2.7F, -0.7F, -1.0F, 5.4F, 1.4F, 2.0F),
            PartPose.m_171423_(-2.0F, -2.1F, -0.4F, 0.0F, 0.0F, 0.20944F)
        );
        right_visor.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(150, 275).m_171481_(-1.9F, -0.4F, -0.25F, 3.8F, 0.8F, 0.5F),
            PartPose.m_171423_(-2.2F, -0.0F, -0.75F, 0.0F, 0.0F, 0.139626F)
        );
        right_visor.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(258, 250).m_171481_(-1.65F, -2.5F, -1.5F, 3.3F, 5.0F, 3.0F),
            PartPose.m_171423_(-0.8F, 3.1F, 0.4F, 0.0F, 0.0F, 0.226893F)
        );
        PartDefinition left_visor = head.m_171599_("left_visor", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, -6.6F, -5.6F));
        left_visor.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(396, 259).m_171481_(-2.5F, -1.6F, -0.6F, 5.0F, 3.2F, 1.2F),
            PartPose.m_171423_(2.5F, -0.0F, -0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_visor.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(446, 266).m_171481_(-2.7F, -0.7F, -1.0F, 5.4F, 1.4F, 2.0F),
            PartPose.m_171423_(2.0F, -2.1F, -0.4F, 0.0F, 0.0F, -0.20944F)
        );
        left_visor.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(160, 275).m_171481_(-1.9F, -0.4F, -0.25F, 3.8F, 0.8F, 0.5F),
            PartPose.m_171423_(2.2F, -0.0F, -0.75F, 0.0F, 0.0F, -0.139626F)
        );
        left_visor.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(272, 250).m_171481_(-1.65F, -2.5F, -1.5F, 3.3F, 5.0F, 3.0F),
            PartPose.m_171423_(0.8F, 3.1F, 0.4F, 0.0F, 0.0F, -0.226893F)
        );
        // thruster_pack is a body child behind the torso at z 12. renderThrusters repeats the
        // root, body, thruster_pack chain to draw the two thrusters on their own.
        PartDefinition thruster_pack = body.m_171599_("thruster_pack", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -21.0F, 12.0F));
        thruster_pack.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(166, 0).m_171481_(-6.0F, -12.0F, -4.0F, 12.0F, 24.0F, 8.0F),
            PartPose.m_171423_(-0.0F, 3.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        thruster_pack.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(208, 161).m_171481_(-1.0F, -9.0F, -0.3F, 2.0F, 18.0F, 0.6F),
            PartPose.m_171423_(-0.0F, 3.0F, 4.3F, 0.0F, 0.0F, 0.0F)
        );
        // plate_2 to plate_4 are identical bars at y 8.75, 2.75 and -3.25, six units apart.
        thruster_pack.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(158, 266).m_171481_(-4.5F, -1.25F, -0.75F, 9.0F, 2.5F, 1.5F),
            PartPose.m_171423_(-0.0F, 8.75F, 4.25F, 0.0F, 0.0F, 0.0F)
        );
        thruster_pack.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(180, 266).m_171481_(-4.5F, -1.25F, -0.75F, 9.0F, 2.5F, 1.5F),
            PartPose.m_171423_(-0.0F, 2.75F, 4.25F, 0.0F, 0.0F, 0.0F)
        );
        thruster_pack.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(202, 266).m_171481_(-4.5F, -1.25F, -0.75F, 9.0F, 2.5F, 1.5F),
            PartPose.m_171423_(-0.0F, -3.25F, 4.25F, 0.0F, 0.0F, 0.0F)
        );
        thruster_pack.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(304, 214).m_171481_(-2.5F, -3.5F, -3.0F, 5.0F, 7.0F, 6.0F),
            PartPose.m_171423_(7.5F, -3.5F, 4.0F, 0.0F, 0.0F, 0.0F)
        );
        thruster_pack.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(326, 214).m_171481_(-2.5F, -3.5F, -3.0F, 5.0F, 7.0F, 6.0F),
            PartPose.m_171423_(-7.5F, -3.5F, 4.0F, 0.0F, 0.0F, 0.0F)
        );
        // right_thruster sits at x 10 on the pack and is toggled by thrusters. hover pitches it by
        // 25 × forward degrees at full weight.
        PartDefinition right_thruster = thruster_pack.m_171599_("right_thruster", CubeListBuilder.m_171558_(), PartPose.m_171419_(10.0F, -5.0F, 9.0F));
        // The thruster body, 19 tall, hangs 9.5 below its pivot. Rotating the thruster therefore
        // swings the whole nozzle and flame around its top.
        right_thruster.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(368, 64).m_171481_(-4.0F, -9.5F, -4.0F, 8.0F, 19.0F, 8.0F),
            PartPose.m_171423_(-0.0F, 9.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_thruster.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(34, 198).m_171481_(-4.5F, -2.0F, -5.25F, 9.0F, 4.0F, 10.5F),
            PartPose.m_171423_(-0.0F, -0.5F, 0.25F, 0.244346F, 0.0F, 0.0F)
        );
        right_thruster.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(96, 181).m_171481_(-3.5F, -7.5F, -0.75F, 7.0F, 15.0F, 1.5F),
            PartPose.m_171423_(-0.0F, 9.5F, 4.75F, 0.0F, 0.0F, 0.0F)
        );
        right_thruster.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(214, 228).m_171481_(-0.5F, -5.5F, -0.25F, 1.0F, 11.0F, 0.5F),
            PartPose.m_171423_(-0.0F, 9.5F, 5.75F, 0.0F, 0.0F, 0.0F)
        );
        right_thruster.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(366, 0).m_171481_(-0.75F, -10.5F, -4.5F, 1.5F, 21.0F, 9.0F),
            PartPose.m_171423_(4.75F, 7.5F, 2.5F, 0.174533F, 0.0F, 0.0F)
        );
        right_thruster.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(296, 240).m_171481_(-2.5F, -2.0F, -2.5F, 5.0F, 4.0F, 5.0F),
            PartPose.m_171423_(-0.0F, 21.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_thruster.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(302, 228).m_171481_(-3.5F, -1.75F, -3.5F, 7.0F, 3.5F, 7.0F),
            PartPose.m_171423_(-0.0F, 24.75F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_thruster.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(242, 266).m_171481_(-2.0F, -0.3F, -2.0F, 4.0F, 0.6F, 4.0F),
            PartPose.m_171423_(-0.0F, 26.6F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        // right_flame starts 26.5 below the thruster's pivot, at the nozzle end. flames toggles
        // it, and hover scales it.
        PartDefinition right_flame = right_thruster.m_171599_("right_flame", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 26.5F, 0.0F));
        // Flame boxes hang from right_flame's pivot; plate_1, 14.1 long, reaches 7.45 + 7.05 =
        // 14.5 below it.
        right_flame.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(80, 214).m_171481_(-2.25F, -4.05F, -2.25F, 4.5F, 8.1F, 4.5F),
            PartPose.m_171423_(-0.5F, 4.45F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        right_flame.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(132, 181).m_171481_(-1.0F, -7.05F, -1.0F, 2.0F, 14.1F, 2.0F),
            PartPose.m_171423_(-0.0F, 7.45F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        PartDefinition left_thruster = thruster_pack.m_171599_("left_thruster", CubeListBuilder.m_171558_(), PartPose.m_171419_(-10.0F, -5.0F, 9.0F));
        left_thruster.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(400, 64).m_171481_(-4.0F, -9.5F, -4.0F, 8.0F, 19.0F, 8.0F),
            PartPose.m_171423_(-0.0F, 9.5F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_thruster.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(74, 198).m_171481_(-4.5F, -2.0F, -5.25F, 9.0F, 4.0F, 10.5F),
            PartPose.m_171423_(-0.0F, -0.5F, 0.25F, 0.244346F, 0.0F, 0.0F)
        );
        left_thruster.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(114, 181).m_171481_(-3.5F, -7.5F, -0.75F, 7.0F, 15.0F, 1.5F),
            PartPose.m_171423_(-0.0F, 9.5F, 4.75F, 0.0F, 0.0F, 0.0F)
        );
        left_thruster.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(218, 228).m_171481_(-0.5F, -5.5F, -0.25F, 1.0F, 11.0F, 0.5F),
            PartPose.m_171423_(-0.0F, 9.5F, 5.75F, 0.0F, 0.0F, 0.0F)
        );
        left_thruster.m_171599_(
            "plate_4",
            CubeListBuilder.m_171558_().m_171514_(388, 0).m_171481_(-0.75F, -10.5F, -4.5F, 1.5F, 21.0F, 9.0F),
            PartPose.m_171423_(-4.75F, 7.5F, 2.5F, 0.174533F, 0.0F, 0.0F)
        );
        left_thruster.m_171599_(
            "plate_5",
            CubeListBuilder.m_171558_().m_171514_(316, 240).m_171481_(-2.5F, -2.0F, -2.5F, 5.0F, 4.0F, 5.0F),
            PartPose.m_171423_(-0.0F, 21.0F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_thruster.m_171599_(
            "plate_6",
            CubeListBuilder.m_171558_().m_171514_(330, 228).m_171481_(-3.5F, -1.75F, -3.5F, 7.0F, 3.5F, 7.0F),
            PartPose.m_171423_(-0.0F, 24.75F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_thruster.m_171599_(
            "plate_7",
            CubeListBuilder.m_171558_().m_171514_(258, 266).m_171481_(-2.0F, -0.3F, -2.0F, 4.0F, 0.6F, 4.0F),
            PartPose.m_171423_(-0.0F, 26.6F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        PartDefinition left_flame = left_thruster.m_171599_("left_flame", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 26.5F, 0.0F));
        left_flame.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(100, 214).m_171481_(-2.25F, -4.05F, -2.25F, 4.5F, 8.1F, 4.5F),
            PartPose.m_171423_(0.5F, 4.45F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        left_flame.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(140, 181).m_171481_(-1.0F, -7.05F, -1.0F, 2.0F, 14.1F, 2.0F),
            PartPose.m_171423_(-0.0F, 7.45F, 0.0F, 0.0F, 0.0F, 0.0F)
        );
        // right_vent is a child of right_shoulder, not body, so it moves with the shoulder.
        // standby, hover and the brace pose all pitch it.
        PartDefinition right_vent = right_shoulder.m_171599_("right_vent", CubeListBuilder.m_171558_(), PartPose.m_171419_(2.0F, -9.0F, 10.5F));
        // Vent plates carry the same -0.174533 z rotation as most right_shoulder plates, and
        // left_vent plates carry the positive value.
        right_vent.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(0, 240).m_171481_(-7.0F, -3.75F, -0.75F, 14.0F, 7.5F, 1.5F),
            PartPose.m_171423_(-0.0F, 3.75F, 0.75F, 0.0F, 0.0F, -0.174533F)
        );
        right_vent.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(422, 271).m_171481_(-6.0F, -0.5F, -0.4F, 12.0F, 1.0F, 0.8F),
            PartPose.m_171423_(-0.0F, 6.5F, 1.9F, 0.0F, 0.0F, -0.174533F)
        );
        right_vent.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(448, 271).m_171481_(-6.0F, -0.5F, -0.4F, 12.0F, 1.0F, 0.8F),
            PartPose.m_171423_(-0.0F, 4.0F, 1.9F, 0.0F, 0.0F, -0.174533F)
        );
        right_vent.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(474, 271).m_171481_(-6.0F, -0.5F, -0.4F, 12.0F, 1.0F, 0.8F),
            PartPose.m_171423_(-0.0F, 1.5F, 1.9F, 0.0F, 0.0F, -0.174533F)
        );
        PartDefinition left_vent = left_shoulder.m_171599_("left_vent", CubeListBuilder.m_171558_(), PartPose.m_171419_(-2.0F, -9.0F, 10.5F));
        left_vent.m_171599_(
            "plate_0",
            CubeListBuilder.m_171558_().m_171514_(32, 240).m_171481_(-7.0F, -3.75F, -0.75F, 14.0F, 7.5F, 1.5F),
            PartPose.m_171423_(-0.0F, 3.75F, 0.75F, 0.0F, 0.0F, 0.174533F)
        );
        left_vent.m_171599_(
            "plate_1",
            CubeListBuilder.m_171558_().m_171514_(0, 275).m_171481_(-6.0F, -0.5F, -0.4F, 12.0F, 1.0F, 0.8F),
            PartPose.m_171423_(-0.0F, 6.5F, 1.9F, 0.0F, 0.0F, 0.174533F)
        );
        left_vent.m_171599_(
            "plate_2",
            CubeListBuilder.m_171558_().m_171514_(26, 275).m_171481_(-6.0F, -0.5F, -0.4F, 12.0F, 1.0F, 0.8F),
            PartPose.m_171423_(-0.0F, 4.0F, 1.9F, 0.0F, 0.0F, 0.174533F)
        );
        left_vent.m_171599_(
            "plate_3",
            CubeListBuilder.m_171558_().m_171514_(52, 275).m_171481_(-6.0F, -0.5F, -0.4F, 12.0F, 1.0F, 0.8F),
            PartPose.m_171423_(-0.0F, 1.5F, 1.9F, 0.0F, 0.0F, 0.174533F)
        );
        // 512 by 512 is the texture size. The texture offsets above reach u 504 and v 275, inside
        // these bounds.
        return LayerDefinition.m_171565_(mesh, 512, 512);
    }

    /**
     * Returns root rather than the baked mesh root, so animation lookups and m_7695_ both start
     * from the same part.
     */
    public ModelPart m_142109_() {
        return this.root;
    }

    /**
     * Looks a bone up by name in bones. Plate names and unknown names give an empty Optional,
     * because the map holds only the bones registered in the constructor and a null from get
     * becomes empty.
     */
    public Optional<ModelPart> m_233393_(String name) {
        return Optional.<ModelPart>ofNullable(this.bones.get(name));
    }

    /**
     * Poses the model for one frame. It resets every part, derives the partial tick and phase age
     * from the entity, and applies motion for the current phase. It then layers the flinch clip in
     * IDLE and finally overrides plate scale, visibility and position during ASSEMBLE and
     * DISSOLVE. Each step adds to or overwrites what the previous one left, so step order decides
     * the final pose; the plate block runs last so nothing after it changes plate scale or
     * position.
     */
    @Override
    public void m_6973_(
        MechaEntity e,
        float limbSwing,
        float limbSwingAmount,
        float age,
        float yaw,
        float pitch) {
        // Resetting first matters because rot, pos, the walk and clip playback all add to current
        // fields, and without it they would accumulate across frames. m_233569_ restores the layer
        // pose. Scale and visibility are then forced back to 1 and true, which also undoes flames,
        // thrusters, hover's flame scaling and the previous frame's plate shrinking.
        for (ModelPart p : this.all) {
            p.m_233569_();
            p.f_233555_ = 1.0F;
            p.f_233554_ = 1.0F;
            p.f_233553_ = 1.0F;
            p.f_104207_ = true;
        }

        // age includes the frame's partial tick, so subtracting the entity's whole tick counter
        // f_19797_ leaves the fraction. For age 100.25 at tick 100, partial is 0.25. It is passed
        // on so the entity can interpolate phase age, air blend and travel.
        float partial = age - e.f_19797_;
        // Ticks elapsed in the current phase, already interpolated with partial. Every phase-based
        // timing below reads it, dividing by 20 where seconds are needed.
        float t = e.phaseAge(partial);
        int phase = e.phase();
        // About 5 degrees each way, since 0.0873 ≈ 5 × DEG. This is the base arm splay in every
        // phase: the brace pose replaces it, while standby and hover add to it.
        this.left_arm.f_104205_ = 0.0873F;
        this.right_arm.f_104205_ = -0.0873F;
        // In IDLE the pose blends three procedural layers by weight, the walk by move, standby by
        // still and hover by air, then adds the landing clip.
        if (phase == MechaEntity.IDLE) {
            // air weights hover in, and move and still are both scaled by 1 - air. At air 1 the
            // walk and standby contribute nothing, and only hover poses the body.
            float air = e.airBlend(partial);
            // Horizontal length of the entity's movement vector times 5, clamped to 0..1. A speed
            // of 0.1 gives move 0.5, and anything from 0.2 up gives 1.
            float move = Mth.m_14036_((float)e.m_20184_().m_165924_() * 5.0F, 0.0F, 1.0F) * (1.0F - air);
            // sin(age × 0.16) repeats every 2π / 0.16 ≈ 39.3 ticks. At move 1 the peak leg pitch
            // is 0.245 rad.
            float stride = Mth.m_14031_(age * 0.16F) * 0.245F * move;
            // The left leg takes the stride and the right leg its negation, so the legs swing in
            // opposite phase.
            this.left_leg.f_104203_ = stride;
            this.right_leg.f_104203_ = -stride;
            // Each shin bends only while its own leg has negative pitch, by 1.28 times that
            // amount, and stays straight for the other half of the cycle.
            this.left_shin.f_104203_ = Math.max(0.0F, -stride) * 1.28F;
            this.right_shin.f_104203_ = Math.max(0.0F, stride) * 1.28F;
            // Each foot takes minus the sum of leg and shin pitch, so the three cancel and the
            // sole keeps root's orientation. Example: stride -0.2 gives left leg -0.2, left shin
            // 0.256 and left foot -0.056, which sum to 0.
            this.left_foot.f_104203_ = -this.left_leg.f_104203_ - this.left_shin.f_104203_;
            this.right_foot.f_104203_ = -this.right_leg.f_104203_ - this.right_shin.f_104203_;
            // Arms swing against the leg on their own side at 0.7 times the stride, and body yaws
            // by 0.21 times it, turning only the upper half.
            this.left_arm.f_104203_ = -stride * 0.7F;
            this.right_arm.f_104203_ = stride * 0.7F;
            this.body.f_104204_ = stride * 0.21F;
            // The absolute sine peaks twice per stride cycle, lowering root's y by up to 0.8 units
            // at each step. The subtraction starts from the value the reset restored.
            this.root.f_104201_ = this.root.f_104201_ - Math.abs(Mth.m_14031_(age * 0.16F)) * 0.8F * move;
            // A slow head yaw with a period of 2π / 0.025 ≈ 251 ticks and a peak of 0.06 rad,
            // scaled by move so it only shows while walking.
            this.head.f_104204_ = Mth.m_14031_(age * 0.025F) * 0.06F * move;
            // still is large only when the entity is neither moving nor airborne. For example,
            // move 0.5 and air 0 give still 0.5, so standby adds at half weight on top of the
            // walk.
            float still = (1.0F - move) * (1.0F - air);
            if (still > 0.0F) {
                // standby and hover take seconds, age / 20, plus their weight, and they add to the
                // walk pose rather than replacing it.
                this.standby(age / 20.0F, still);
            }

            if (air > 0.0F) {
                // travel is read with the same partial tick, and hover scales its tilts by it.
                this.hover(age / 20.0F, e.travel(partial), air);
            }

            // Seconds since landingTick, smoothed with partial. play draws nothing while this is
            // negative or longer than the clip, so heavy_landing only shows in the window after
            // the recorded landing.
            this.play(TitanAnimations.heavy_landing, ((float)e.f_19797_ - e.landingTick() + partial) / 20.0F);
        } else if (phase == MechaEntity.PUNCH) {
            // Odd punchCount values pick punch_right and even ones pick punch_left, so counts 1,
            // 2, 3 give right, left, right; the clip time restarts with each phase.
            this.play(e.punchCount() % 2 == 1 ? TitanAnimations.punch_right : TitanAnimations.punch_left, t / 20.0F);
        } else if (phase == MechaEntity.CHARGE || phase == MechaEntity.BEAM) {
            // brace eases from 0 to 1 over the first 14 ticks of CHARGE and stays at 1 for all of
            // BEAM. At t = 7, smooth(0.5) gives 0.5.
            float brace = phase == MechaEntity.BEAM ? 1.0F : smooth(t / 14.0F);
            // At brace 0.5, lerp gives 0.0873 + 0.5 × (0.245 - 0.0873) ≈ 0.166 for left_arm, and
            // right_arm copies it negated.
            this.left_arm.f_104205_ = Mth.m_14179_(brace, 0.0873F, 0.245F);
            this.right_arm.f_104205_ = -this.left_arm.f_104205_;
            // Both arms pitch by 0.26 × brace, both forearms by -0.43 × brace and both vents by
            // 0.6 × brace. These assignments overwrite the reset values rather than adding to
            // them.
            this.left_arm.f_104203_ = this.right_arm.f_104203_ = 0.26F * brace;
            this.left_forearm.f_104203_ = this.right_forearm.f_104203_ = -0.43F * brace;
            this.head.f_104203_ = 0.08F * brace;
            this.left_vent.f_104203_ = this.right_vent.f_104203_ = 0.6F * brace;
            if (phase == MechaEntity.BEAM) {
                // Recoil adds 0.08 rad of arm pitch at the start of BEAM and eases to zero over 8
                // ticks: 0.04 at t = 4 and none from t = 8.
                float recoil = (1.0F - smooth(t / 8.0F)) * 0.08F;
                this.left_arm.f_104203_ += recoil;
                this.right_arm.f_104203_ += recoil;
            }
        } else if (phase == MechaEntity.ASSEMBLE) {
            // hero_pose starts HERO_START ticks into phase 0. Before that,
            // play skips the negative time, while the plates are already growing from t = 0.
            this.play(TitanAnimations.hero_pose, (t - HERO_START) / 20.0F);
        } else if (phase == MechaEntity.DISSOLVE && e.defeated()) {
            // Capping t at 20 ticks feeds at most one second into the clip, holding the pose
            // reached then while shrinking starts at tick 20. This holds only if defeat_collapse
            // lasts at least one second; otherwise play skips the later times.
            this.play(TitanAnimations.defeat_collapse, Math.min(t, 20.0F) / 20.0F);
        }

        // hit_flinch runs after the phase branch, so its additions stack on the walk, standby,
        // hover and landing pose of the same frame.
        if (phase == MechaEntity.IDLE) {
            this.play(TitanAnimations.hit_flinch, ((float)e.f_19797_ - e.flinchTick() + partial) / 20.0F);
        }

        // Both phases share one loop and differ only in how progress is computed. Each plate
        // begins from the scale, visibility and position the reset loop left.
        if (phase == MechaEntity.ASSEMBLE || phase == MechaEntity.DISSOLVE) {
            // A defeated mecha holds its collapse pose for 20 ticks before shrinking; otherwise
            // shrinking starts at the beginning of DISSOLVE.
            float shrinkStart = e.defeated() ? 20.0F : 0.0F;

            for (MechaModel.Plate plate : this.plates) {
                ModelPart p = plate.part();
                // In ASSEMBLE each plate grows over 15 ticks from its own start, while in DISSOLVE
                // all plates shrink together over 12 ticks. Example: a plate with start 12 at t =
                // 19.5 gets smooth(0.5) = 0.5. In DISSOLVE without defeat, t = 6 also gives 0.5.
                float progress = phase == MechaEntity.ASSEMBLE ? smooth((t - plate.start()) / 15.0F) : 1.0F - smooth((t - shrinkStart) / 12.0F);
                // A plate stays hidden until progress is above zero: until t passes its start in
                // ASSEMBLE, and from the end of the 12 shrink ticks in DISSOLVE.
                p.f_104207_ = progress > 0.0F;
                // Clamped to at least 0.001 so the scale is never zero, which would make the
                // part's transform singular, even while the plate is hidden.
                float scale = Math.max(0.001F, progress);
                p.f_233555_ = scale;
                p.f_233554_ = scale;
                p.f_233553_ = scale;
                // drift is 1 when a plate starts growing and 0 once it is in place, and runs the
                // reverse way while dissolving.
                float drift = 1.0F - progress;
                // Plates start pushed out by 12% of their rest x and 5.6 units to lower y, then
                // slide to rest as drift falls. Example: body plate_4 at rest x 11, y -24.5 sits
                // at x 11.66, y -27.3 at drift 0.5. Plates at x 0 get no sideways drift, and z
                // always stays at rest.
                p.f_104200_ = plate.x() + plate.x() * 0.12F * drift;
                p.f_104201_ = plate.y() - 5.6F * drift;
                p.f_104202_ = plate.z();
            }
        }
    }

    /**
     * Scratch vector handed to KeyframeAnimations by every play call. It is static, so all
     * instances share it and sampling needs no new vector per call.
     */
    private static final Vector3f CACHE = new Vector3f();

    /**
     * Samples a keyframe clip at the given time and applies it to the bones it names through
     * m_233393_. Times below zero, past the clip length f_232255_ in seconds, or not finite are
     * skipped. The finite test is needed because NaN fails both comparisons and would otherwise
     * pass. Seconds become whole milliseconds by truncation, so 0.0125 s is sampled at 12 ms.
     */
    private void play(AnimationDefinition animation, float seconds) {
        if (!(seconds < 0.0F)
            && !(seconds > animation.f_232255_())
            && Float.isFinite(seconds)) {
            KeyframeAnimations.m_232319_(
                this, animation, (long)(seconds * 1000.0F), 1.0F, CACHE
            );
        }
    }

    /**
     * Adds angles given in degrees, each scaled by w. The x and y terms are subtracted and the z
     * term is added, so a positive x or y argument turns the part the opposite way from a positive
     * raw field value. The numbers in standby and hover are written for this convention. Example:
     * rot(p, 0.5, 0, 0, 4) adds 0.5 × 4 × DEG ≈ 0.0349 to the z field.
     */
    private static void rot(ModelPart p, float w, float x, float y, float z) {
        p.f_104203_ = p.f_104203_ - w * x * DEG;
        p.f_104204_ = p.f_104204_ - w * y * DEG;
        p.f_104205_ = p.f_104205_ + w * z * DEG;
    }

    /**
     * Adds offsets scaled by w with the same sign rule as rot: x and z are added and y is
     * subtracted, so a positive y argument lowers the y field. Example: pos(body, 1, 0, 0.35, 0)
     * takes 0.35 off body's y offset.
     */
    private static void pos(ModelPart p, float w, float x, float y, float z) {
        p.f_104200_ += w * x;
        p.f_104201_ -= w * y;
        p.f_104202_ += w * z;
    }

    /**
     * Adds a slow idle motion at weight w, with s in seconds. b cycles every 2 seconds and h every
     * 4, and open maps b from -1..1 to 0..1. Arms splay by 2 to 3 degrees with open, vents open by
     * 6 to 18 degrees, body sways and bobs with b, and head turns up to 14 degrees with h. Example
     * at s = 0.5, w = 1: b = 1 and open = 1, so each vent's x field gains 18 × DEG ≈ 0.314.
     */
    private void standby(float s, float w) {
        float b = Mth.m_14031_((float) Math.PI * s);
        float h = Mth.m_14031_((float) Math.PI * s / 2.0F);
        float open = (b + 1.0F) / 2.0F;
        rot(this.body, w, 1.2F * b, 0.0F, -1.2F * h);
        pos(this.body, w, 0.0F, 0.35F * b, 0.0F);
        rot(this.pelvis, w, 0.0F, 0.0F, 1.5F * h);
        rot(this.head, w, -1.5F * b, 14.0F * h, 0.0F);
        rot(this.left_arm, w, 0.0F, 0.0F, 2.0F + open);
        rot(this.right_arm, w, 0.0F, 0.0F, -2.0F - open);
        rot(this.left_vent, w, -6.0F - 12.0F * open, 0.0F, 0.0F);
        rot(this.right_vent, w, -6.0F - 12.0F * open, 0.0F, 0.0F);
    }

    /**
     * Adds the airborne pose at weight w. forward, the entity's travel value, pitches body,
     * pelvis, legs and thrusters one way and head the other, each in proportion. bob moves body,
     * pelvis and legs together by up to 0.6 units with a 2-second period. Legs, shins, feet, arms
     * and forearms fold by fixed angles, and vents open 25 degrees. flick, a fast sine with a
     * period of 2π / 46 ≈ 0.137 s, stretches one flame while shrinking the other.
     */
    private void hover(float s, float forward, float w) {
        float bob = 0.6F * Mth.m_14031_((float) Math.PI * s);
        float flick = Mth.m_14031_(s * 46.0F);
        // Example: forward 1 at w 1 adds 10 × DEG ≈ 0.175 to body's x field and takes 8 × DEG ≈
        // 0.140 from head's.
        rot(this.body, w, -10.0F * forward, 0.0F, 0.0F);
        pos(this.body, w, 0.0F, bob, 0.0F);
        rot(this.pelvis, w, -6.0F * forward, 0.0F, 0.0F);
        pos(this.pelvis, w, 0.0F, bob, 0.0F);
        rot(this.head, w, 8.0F * forward, 0.0F, 0.0F);
        // The legs are posed asymmetrically. At zero travel the left pitches 14 degrees and the
        // right 8, the shins 24 and 32, and the feet 28 and 24, so the two legs hang differently.
        rot(this.left_leg, w, -14.0F - 6.0F * forward, 0.0F, 4.0F);
        pos(this.left_leg, w, 0.0F, bob, 0.0F);
        rot(this.right_leg, w, -8.0F - 6.0F * forward, 0.0F, -4.0F);
        pos(this.right_leg, w, 0.0F, bob, 0.0F);
        rot(this.left_shin, w, -24.0F, 0.0F, 0.0F);
        rot(this.right_shin, w, -32.0F, 0.0F, 0.0F);
        rot(this.left_foot, w, -28.0F, 0.0F, 0.0F);
        rot(this.right_foot, w, -24.0F, 0.0F, 0.0F);
        rot(this.left_arm, w, -12.0F, 0.0F, 12.0F);
        rot(this.right_arm, w, -12.0F, 0.0F, -12.0F);
        rot(this.left_forearm, w, 16.0F, 0.0F, 0.0F);
        rot(this.right_forearm, w, 16.0F, 0.0F, 0.0F);
        rot(this.left_thruster, w, -25.0F * forward, 0.0F, 0.0F);
        rot(this.right_thruster, w, -25.0F * forward, 0.0F, 0.0F);
        rot(this.left_vent, w, -25.0F, 0.0F, 0.0F);
        rot(this.right_vent, w, -25.0F, 0.0F, 0.0F);
        // Flame scale is multiplied, not set, on top of the reset value of 1. At flick 1 and w 1
        // the left flame gets 1.15 and the right 0.85, swapping when flick is -1.
        this.left_flame.f_233554_ = this.left_flame.f_233554_ * (1.0F + 0.15F * flick * w);
        this.right_flame.f_233554_ = this.right_flame.f_233554_ * (1.0F - 0.15F * flick * w);
    }

    /**
     * Smoothstep on x clamped to 0..1, giving 3x² - 2x³ with zero slope at both ends so easing
     * starts and stops gently. Inputs below 0 give 0, inputs above 1 give 1, and x = 0.25 gives
     * 0.15625.
     */
    private static float smooth(float x) {
        x = Mth.m_14036_(x, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * Shows or hides both flames. m_6973_ sets every part visible, so this only lasts if called
     * after it. Hiding a flame also hides its plates, since they are its children.
     */
    public void flames(boolean visible) {
        this.right_flame.f_104207_ = visible;
        this.left_flame.f_104207_ = visible;
    }

    /**
     * Follows the same rule as flames. The flames are children of the thrusters, so hiding the
     * thrusters hides the flames too, whatever flames set.
     */
    public void thrusters(boolean visible) {
        this.right_thruster.f_104207_ = visible;
        this.left_thruster.f_104207_ = visible;
    }

    /**
     * Draws only the two thrusters, with their plates and flames, using the given consumer and
     * colour. It applies root, body and thruster_pack transforms in tree order so the thrusters
     * land where m_7695_ puts them. thruster_pack's own plates are not drawn, and hidden thrusters
     * draw nothing.
     */
    public void renderThrusters(
        PoseStack pose, VertexConsumer vertices, int light, int overlay, float r, float g, float b, float a
    ) {
        // This push and the pop at the end must stay paired so the caller's stack is left as it
        // was.
        pose.m_85836_();
        this.root.m_104299_(pose);
        this.body.m_104299_(pose);
        this.thruster_pack.m_104299_(pose);
        this.left_thruster.m_104306_(pose, vertices, light, overlay, r, g, b, a);
        this.right_thruster.m_104306_(pose, vertices, light, overlay, r, g, b, a);
        pose.m_85849_();
    }

    /**
     * Draws only the chest plates with the given consumer and colour, under root and body
     * transforms applied in order, so they coincide with the same plates drawn by m_7695_. They
     * carry body's current pose, and during assembly their shrunken scale and drift too, because
     * m_6973_ stores those on the parts themselves.
     */
    public void renderChest(PoseStack pose, VertexConsumer vertices, int light, int overlay, float r, float g, float b, float a) {
        pose.m_85836_();
        this.root.m_104299_(pose);
        this.body.m_104299_(pose);

        for (ModelPart p : this.chest) {
            p.m_104306_(pose, vertices, light, overlay, r, g, b, a);
        }

        pose.m_85849_();
    }

    /**
     * Draws the full tree starting at root, which applies each part's transform and recurses into
     * its children. root's own 24-unit offset is applied as part of its transform, and hidden
     * parts are skipped with their subtrees.
     */
    public void m_7695_(PoseStack pose, VertexConsumer vertices, int light, int overlay, float r, float g, float b, float a) {
        this.root.m_104306_(pose, vertices, light, overlay, r, g, b, a);
    }
}
