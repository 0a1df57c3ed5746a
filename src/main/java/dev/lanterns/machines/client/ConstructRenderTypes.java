/*
 * Declares the line render type that ConstructClient uses to draw the construct outlines.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public final class ConstructRenderTypes extends RenderType {

    /**
     * Never called; extending RenderType only gives access to its protected factory and state
     * shards.
     */
    private ConstructRenderTypes() {
        super("construct_preview", DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES,
                256, false, false, () -> {
        }, () -> {
        });
    }

    /**
     * A 262144-byte line buffer lets many outlines share one batch, which ConstructClient.render
     * flushes itself after drawing.
     */
    public static final RenderType PREVIEW = m_173215_("lantern_construct_preview", DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.LINES, 262144, false, false,
            CompositeState.m_110628_().m_173292_(f_173095_)
                    .m_110673_(new RenderStateShard.LineStateShard(OptionalDouble.empty()))
                    .m_110685_(f_110139_).m_110687_(f_110115_)
                    .m_110661_(f_110110_).m_110663_(f_110111_)
                    .m_110691_(false));
}
