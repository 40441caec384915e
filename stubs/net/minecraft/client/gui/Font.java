// Stand-in for the host (Minecraft 1.20.1): the text font, measured and drawn with an AWT font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    static { System.setProperty("java.awt.headless", "true"); }
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);

    public int m_92895_(String text) { return metrics.stringWidth(strip(text)); }
    public int width(String text) { return m_92895_(text); }

    public static String strip(String text) { return text == null ? "" : text.replaceAll("§.?", ""); }
}
