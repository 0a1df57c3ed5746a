// Stand-in for Minecraft 1.20.1's DimensionSpecialEffects: per-dimension sky/fog behaviour, registered by dimension id.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();
    private static final DimensionSpecialEffects OVERWORLD = new DimensionSpecialEffects(192, true, SkyType.NORMAL,
            false, false) {
        @Override
        public Vec3 m_5927_(Vec3 fogColor, float brightness) {
            return fogColor.m_82542_(brightness * 0.94 + 0.06, brightness * 0.94 + 0.06, brightness * 0.91 + 0.09);
        }

        @Override
        public boolean m_5781_(int x, int y) {
            return false;
        }
    };

    // The sky itself is not drawn, so the cloud level, ground, sky type and light flags are not kept.
    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
            boolean constantAmbientLight) {
    }

    /** Filled by RegisterDimensionSpecialEffectsEvent.register. */
    public static void register(ResourceLocation id, DimensionSpecialEffects effects) {
        EFFECTS.put(id, effects);
    }

    /** The effects registered under the dimension type's effects id; the overworld's otherwise. */
    public static DimensionSpecialEffects forType(DimensionType type) {
        return EFFECTS.getOrDefault(type.effectsLocation(), OVERWORLD);
    }

    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness);

    public abstract boolean m_5781_(int x, int y);

    public enum SkyType {
        NORMAL
    }
}
