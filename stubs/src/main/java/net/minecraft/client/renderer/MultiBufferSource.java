// Stand-in for Minecraft 1.20.1's MultiBufferSource: hands out one recording VertexConsumer per RenderType.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /**
     * Records, per render type, every vertex written to its buffer (in the order the types were first used).
     * endBatch runs the type's setup/clear state like a draw; the vertices stay recorded until clear().
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<BufferBuilder.Vertex>> recorded = new LinkedHashMap<>();
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        private final Map<RenderType, Integer> batches = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return builders.computeIfAbsent(renderType,
                    type -> new BufferBuilder(recorded.computeIfAbsent(type, t -> new ArrayList<>())));
        }

        public void m_109912_(RenderType renderType) {
            if (builders.remove(renderType) != null) {
                renderType.setupRenderState();
                renderType.clearRenderState();
                batches.merge(renderType, 1, Integer::sum);
            }
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(builders.keySet())) {
                m_109912_(type);
            }
        }

        /** The vertices written for this render type since the last clear (empty if none). */
        public List<BufferBuilder.Vertex> vertices(RenderType renderType) {
            return recorded.getOrDefault(renderType, List.of());
        }

        public void clear() {
            recorded.clear();
            builders.clear();
            batches.clear();
        }
    }
}
