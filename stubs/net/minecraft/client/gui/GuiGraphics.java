// Stand-in for the host (Minecraft 1.20.1): GUI drawing, painted onto an AWT image so a frame can be saved.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.*;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class GuiGraphics {
    private static final int[] CODES = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(BufferedImage image) { this.g = image.createGraphics(); }

    public List<String> texts() { return texts; }

    public PoseStack pose() { return pose; }

    private Graphics2D posed() {
        Matrix4f m = pose.m_85850_().m_252922_();
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return g;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        posed().setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
    public void fill(int x1, int y1, int x2, int y2, int argb) { m_280509_(x1, y1, x2, y2, argb); }

    /** Draws text with its § colour codes; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        texts.add(Font.strip(text));
        if (shadow) run(font, text, x + 1, y + 1, color, true);
        run(font, text, x, y, color, false);
        return x + font.width(text) + (shadow ? 1 : 0);
    }
    public int m_280488_(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public void m_280137_(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    private void run(Font font, String text, int x, int y, int base, boolean shadow) {
        Graphics2D g2 = posed();
        g2.setFont(font.awt);
        int color = base;
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '§' || i + 1 >= text.length()) { part.append(c); continue; }
            x = paint(g2, font, part, x, y, color, shadow);
            int code = Character.digit(text.charAt(++i), 16);
            if (code >= 0) color = (base & 0xFF000000) | CODES[code];
            else if (Character.toLowerCase(text.charAt(i)) == 'r') color = base;
        }
        paint(g2, font, part, x, y, color, shadow);
    }

    private static int paint(Graphics2D g2, Font font, StringBuilder part, int x, int y, int color, boolean shadow) {
        if (part.length() == 0) return x;
        if (shadow) color = (color & 0xFCFCFC) >> 2 | (color & 0xFF000000);
        g2.setColor(new Color(color, true));
        g2.drawString(part.toString(), x, y + 7);
        x += font.width(part.toString());
        part.setLength(0);
        return x;
    }

    /** A region of a registered texture scaled onto the rectangle, faded by the shader colour's alpha. */
    public void blit(ResourceLocation id, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                     int textureWidth, int textureHeight) {
        DynamicTexture texture = Minecraft.m_91087_().getTextureManager().m_118506_(id);
        // A texture that is not registered draws nothing here, where the game shows its
        // missing-texture pattern.
        if (texture == null) return;
        BufferedImage src = texture.uploaded();
        float sx = src.getWidth() / (float) textureWidth, sy = src.getHeight() / (float) textureHeight;
        // Only the shader colour's alpha is applied, while the game also tints the image by its
        // red, green and blue.
        posed().setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, RenderSystem.getShaderColor()[3]));
        g.drawImage(src, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + uWidth) * sx), Math.round((v + vHeight) * sy), null);
        g.setComposite(AlphaComposite.SrcOver);
    }
}
