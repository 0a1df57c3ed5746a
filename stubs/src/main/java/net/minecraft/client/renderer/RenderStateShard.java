// Stand-in for Minecraft 1.20.1's RenderStateShard: named pieces of render state whose setup/clear act on RenderSystem.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.OptionalDouble;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/**
 * Each shard runs one setup and one clear action, as Minecraft's do, but several subclasses here
 * do less on RenderSystem than the game's shards.
 */
public abstract class RenderStateShard {
    protected static final TransparencyStateShard NO_TRANSPARENCY =
            new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, () -> { });
    protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY =
            new TransparencyStateShard("additive_transparency", RenderSystem::enableBlend, RenderSystem::disableBlend);
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }, RenderSystem::disableBlend);
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(GameRenderer::m_172811_);
    protected static final ShaderStateShard f_173095_ = new ShaderStateShard(() -> GameRenderer.shader("rendertype_lines"));
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always");
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=");
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    protected static final LineStateShard DEFAULT_LINE = new LineStateShard(OptionalDouble.of(1));

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture) {
            super("texture[" + texture + "]", () -> RenderSystem.setShaderTexture(0, texture), () -> { });
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return texture;
        }
    }

    /**
     * Both actions are empty here, whereas Minecraft's no-cull shard disables face culling on
     * setup and turns it back on when cleared.
     */
    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super(cull ? "cull" : "no_cull", () -> { }, () -> { });
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) {
            super("depth_test[" + function + "]", "always".equals(function) ? RenderSystem::disableDepthTest : () -> { },
                    RenderSystem::enableDepthTest);
        }
    }

    /**
     * The color flag only goes into the name; Minecraft also masks color writes when it is false.
     */
    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask[color=" + color + ", depth=" + depth + "]", () -> RenderSystem.depthMask(depth),
                    () -> RenderSystem.depthMask(true));
        }
    }

    /**
     * Sets no line width, unlike Minecraft.
     */
    public static class LineStateShard extends RenderStateShard {
        public LineStateShard(OptionalDouble width) {
            super("line_width[" + (width.isPresent() ? width.getAsDouble() : "window_scale") + "]", () -> { }, () -> { });
        }
    }
}
