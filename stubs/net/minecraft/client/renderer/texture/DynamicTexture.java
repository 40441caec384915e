// Stand-in for the host (Minecraft 1.20.1): a texture from a NativeImage; upload copies the pixels to what is drawn.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;

public class DynamicTexture {
    private final NativeImage pixels;
    private final BufferedImage uploaded;

    public DynamicTexture(NativeImage image) {
        this.pixels = image;
        this.uploaded = new BufferedImage(image.m_84982_(), image.m_85084_(), BufferedImage.TYPE_INT_ARGB);
        m_117985_();
    }

    public void m_117985_() {
        for (int y = 0; y < uploaded.getHeight(); y++)
            for (int x = 0; x < uploaded.getWidth(); x++) {
                int p = pixels.getPixelRGBA(x, y);
                uploaded.setRGB(x, y, p & 0xFF00FF00 | (p & 0xFF) << 16 | (p >> 16 & 0xFF));
            }
    }
    public void upload() { m_117985_(); }

    public BufferedImage uploaded() { return uploaded; }
}
