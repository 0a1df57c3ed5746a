// Stand-in for Minecraft 1.20.1's ModelLayers: the vanilla layer locations the stand-in renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "inner_armor");
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "outer_armor");
    public static final ModelLayerLocation ZOMBIE = main("zombie");
    public static final ModelLayerLocation VILLAGER = main("villager");
    public static final ModelLayerLocation WOLF = main("wolf");

    /**
     * Unlike vanilla's register, this keeps no set of known locations and accepts duplicates.
     */
    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), "main");
    }
}
