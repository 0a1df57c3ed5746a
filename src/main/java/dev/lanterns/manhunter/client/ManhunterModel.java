/*
 * Gives the Manhunter entity the standard humanoid model with no extra parts. createLayer builds
 * the stock humanoid mesh on a 64x64 texture, and the constructor hands the baked root straight to
 * HumanoidModel.
 */
package dev.lanterns.manhunter.client;

import dev.lanterns.manhunter.ManhunterEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

import net.minecraft.resources.ResourceLocation;

/**
 * Plain humanoid model of the Manhunter, on the 64x64 player texture layout of manhunter.png.
 */
public final class ManhunterModel extends HumanoidModel<ManhunterEntity> {
    /**
     * Layer key "manhunter:manhunter" with layer "main"; it has to match the key under which
     * createLayer's definition is registered.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("manhunter:manhunter"), "main");

    /**
     * The root must come from createLayer's definition, since HumanoidModel looks up its standard
     * parts in it.
     */
    public ManhunterModel(final ModelPart root) {
        super(root);
    }

    public static LayerDefinition createLayer() {
        // The 64x64 size matches the player texture layout of manhunter.png; the 0.0F passes no
        // extra offset to the humanoid mesh.
        return LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64);
    }
}
