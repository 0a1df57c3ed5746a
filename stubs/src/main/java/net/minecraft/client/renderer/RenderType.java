// Stand-in for Minecraft 1.20.1's RenderType: named render types (interned per texture) with their state.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types here are named shard lists that are set up and cleared in order; entity types are
 * interned per name and texture, much as Minecraft memoizes them, but each one carries fewer
 * shards.
 */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> INTERNED = new HashMap<>();
    private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    /**
     * Format, mode, buffer size and the two flags are dropped here, so unlike Minecraft's render
     * types these keep none of them, and the composite subclass passes fixed values anyway.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    /** The texture this type binds, or null. */
    public ResourceLocation texture() {
        return null;
    }

    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, state);
    }

    private static RenderType entity(String name, ResourceLocation texture, TransparencyStateShard transparency,
            CullStateShard cull, WriteMaskStateShard writeMask) {
        return INTERNED.computeIfAbsent(name + "[" + texture + "]", key -> m_173215_(name,
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().setTextureState(new TextureStateShard(texture))
                        .m_173292_(new ShaderStateShard(() -> GameRenderer.shader("rendertype_" + name)))
                        .m_110685_(transparency).m_110661_(cull).m_110687_(writeMask).m_110691_(true)));
    }

    public static RenderType m_110446_(ResourceLocation texture) {
        return entity("entity_solid", texture, NO_TRANSPARENCY, CULL, COLOR_DEPTH_WRITE);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return entity("entity_cutout", texture, NO_TRANSPARENCY, CULL, COLOR_DEPTH_WRITE);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture, NO_TRANSPARENCY, f_110110_, COLOR_DEPTH_WRITE);
    }

    public static RenderType armorCutoutNoCull(ResourceLocation texture) {
        return entity("armor_cutout_no_cull", texture, NO_TRANSPARENCY, f_110110_, COLOR_DEPTH_WRITE);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return entity("entity_translucent", texture, f_110139_, f_110110_, COLOR_DEPTH_WRITE);
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return entity("entity_translucent_emissive", texture, f_110139_, f_110110_, f_110115_);
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return entity("eyes", texture, ADDITIVE_TRANSPARENCY, CULL, f_110115_);
    }

    public static RenderType entityShadow(ResourceLocation texture) {
        return entity("entity_shadow", texture, f_110139_, CULL, f_110115_);
    }

    public static RenderType m_110466_() {
        return INTERNED.computeIfAbsent("translucent", key -> m_173215_(key, DefaultVertexFormat.BLOCK,
                VertexFormat.Mode.QUADS, 2097152, true, true, CompositeState.m_110628_()
                        .setTextureState(new TextureStateShard(BLOCK_ATLAS))
                        .m_173292_(new ShaderStateShard(() -> GameRenderer.shader("rendertype_translucent")))
                        .m_110685_(f_110139_).m_110691_(true)));
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, CompositeState state) {
            super(name, format, mode, 256, false, false,
                    () -> state.states.forEach(RenderStateShard::setupRenderState),
                    () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        @Override
        public ResourceLocation texture() {
            return state.texture == null ? null : state.texture.texture();
        }

        @Override
        public String toString() {
            return "RenderType[" + name + ":" + state.states + "]";
        }
    }

    public static final class CompositeState {
        final TextureStateShard texture;
        final List<RenderStateShard> states;

        private CompositeState(TextureStateShard texture, List<RenderStateShard> states) {
            this.texture = texture;
            this.states = states;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private TextureStateShard texture;
            private ShaderStateShard shader;
            private TransparencyStateShard transparency = NO_TRANSPARENCY;
            private DepthTestStateShard depthTest = LEQUAL_DEPTH_TEST;
            private CullStateShard cull = CULL;
            private WriteMaskStateShard writeMask = COLOR_DEPTH_WRITE;
            private LineStateShard line = DEFAULT_LINE;

            public CompositeStateBuilder setTextureState(TextureStateShard state) {
                texture = state;
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard state) {
                shader = state;
                return this;
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard state) {
                transparency = state;
                return this;
            }

            public CompositeStateBuilder m_110663_(DepthTestStateShard state) {
                depthTest = state;
                return this;
            }

            public CompositeStateBuilder m_110661_(CullStateShard state) {
                cull = state;
                return this;
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard state) {
                writeMask = state;
                return this;
            }

            public CompositeStateBuilder m_110673_(LineStateShard state) {
                line = state;
                return this;
            }

            /**
             * The outline flag is ignored here; Minecraft records it on the composite state.
             */
            public CompositeState m_110691_(boolean outline) {
                List<RenderStateShard> states = new ArrayList<>();
                if (texture != null) {
                    states.add(texture);
                }
                if (shader != null) {
                    states.add(shader);
                }
                // Minecraft's composite state also holds lightmap, overlay, layering, output
                // target, texturing and colour logic shards, so setup here runs fewer steps than
                // the game's.
                states.addAll(List.of(transparency, depthTest, cull, writeMask, line));
                return new CompositeState(texture, List.copyOf(states));
            }
        }
    }
}
