// Stand-in for the host (Minecraft 1.20.1): the packed overlay coordinates (no hurt or white flash).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16, NO_OVERLAY = f_118083_;
}
