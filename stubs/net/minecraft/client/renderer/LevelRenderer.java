// Stand-in for the host (Minecraft 1.20.1): the level renderer's line box helper; it keeps a list of the boxes drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.*;
import net.minecraft.world.phys.AABB;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class LevelRenderer {
    private static final List<String> boxes = new ArrayList<>();

    /** The box's 12 edges as lines. */
    public static void m_109646_(PoseStack poseStack, VertexConsumer consumer, AABB box, float r, float g, float b, float a) {
        Matrix4f m = poseStack.m_85850_().m_252922_();
        Matrix3f n = poseStack.m_85850_().m_252943_();
        double[] xs = {box.f_82288_, box.f_82291_}, ys = {box.f_82289_, box.f_82292_}, zs = {box.f_82290_, box.f_82293_};
        for (int i = 0; i < 8; i++)
            for (int bit = 1; bit <= 4; bit <<= 1) {
                if ((i & bit) != 0) continue;
                int j = i | bit;
                float nx = bit == 1 ? 1 : 0, ny = bit == 2 ? 1 : 0, nz = bit == 4 ? 1 : 0;
                for (int c : new int[] {i, j})
                    consumer.m_252986_(m, (float) xs[c & 1], (float) ys[c >> 1 & 1], (float) zs[c >> 2 & 1])
                            .m_85950_(r, g, b, a).m_252939_(n, nx, ny, nz).m_5752_();
            }
        // Unlike the game, this also records each box's colour as hex in a static list, which
        // grows until resetCounts clears it.
        boxes.add(String.format(Locale.ROOT, "#%02X%02X%02X", (int) (r * 255), (int) (g * 255), (int) (b * 255)));
    }

    public static List<String> drawnBoxes() { return boxes; }
    public static void resetCounts() { boxes.clear(); }
}
