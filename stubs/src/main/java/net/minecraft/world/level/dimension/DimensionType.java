// Stand-in for Minecraft 1.20.1's DimensionType: the height range, sky light and effects of a dimension (read from data/<ns>/dimension_type/<name>.json), and where a dimension keeps its files.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record DimensionType(int minY, int height, boolean hasSkyLight, ResourceLocation effectsLocation) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, true, new ResourceLocation("overworld"));

    public static DimensionType fromJson(JsonObject json) {
        // Minecraft requires min_y, height and has_skylight; here they default.
        return new DimensionType(json.has("min_y") ? json.get("min_y").getAsInt() : OVERWORLD.minY,
                json.has("height") ? json.get("height").getAsInt() : OVERWORLD.height,
                !json.has("has_skylight") || json.get("has_skylight").getAsBoolean(),
                new ResourceLocation(json.has("effects") ? json.get("effects").getAsString() : "overworld"));
    }

    public static Path m_196975_(ResourceKey<Level> dimension, Path worldFolder) {
        if (dimension == Level.f_46428_) {
            return worldFolder;
        }
        // Nether and end come here too; Minecraft uses DIM-1 and DIM1.
        ResourceLocation id = dimension.m_135782_();
        return worldFolder.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_());
    }
}
