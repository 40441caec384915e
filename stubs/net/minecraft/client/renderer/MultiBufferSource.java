// Stand-in for the host (Minecraft 1.20.1): the buffers per render type; these count the vertices they are given.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.*;
import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Buffer> building = new LinkedHashMap<>();
        private final Map<String, Integer> drawn = new TreeMap<>();
        private int total;
        private Matrix4f lastPose;

        @Override public VertexConsumer m_6299_(RenderType type) { return building.computeIfAbsent(type, t -> new Buffer()); }

        public void m_109912_(RenderType type) {
            Buffer b = building.remove(type);
            if (b != null && b.vertices > 0) drawn.merge(type.toString(), b.vertices, Integer::sum);
        }

        public void m_109911_() { for (RenderType t : new ArrayList<>(building.keySet())) m_109912_(t); }

        public Map<String, Integer> drawn() { return drawn; }
        public int vertexCount() { return total; }
        public Matrix4f lastPose() { return lastPose; }
        public void clear() { building.clear(); drawn.clear(); total = 0; lastPose = null; }

        /**
         * Stores no vertex data: it only counts m_5752_ calls and keeps the last pose, where the
         * game's buffers keep every attribute for drawing.
         */
        private final class Buffer implements VertexConsumer {
            int vertices;

            @Override public VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
                lastPose = new Matrix4f(m);
                return this;
            }
            @Override public void m_5752_() { vertices++; total++; }
        }
    }
}
