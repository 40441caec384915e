// Stand-in for the host (Minecraft 1.20.1): a one-line text box with max length, filter and hint.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Simpler than the game's box: no cursor, selection or change listener is kept, so text is only
 * ever set whole or added at the end.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public Component getHint() { return hint; }
    public String m_94155_() { return value; }

    /**
     * Unlike the game, this does not move a cursor or notify a listener after the value changes.
     */
    public void m_94144_(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /**
     * Always appends at the end, where the game inserts at the cursor and replaces any selected
     * text.
     */
    public void m_94164_(String text) {
        String typed = text.replaceAll("[§\\p{Cntrl}]", "");
        typed = typed.substring(0, Math.max(0, Math.min(typed.length(), maxLength - value.length())));
        String next = value + typed;
        if (filter.test(next)) value = next;
    }

    /** Typing: one character at a time. */
    public void insertText(String text) {
        text.codePoints().forEach(c -> m_94164_(new String(Character.toChars(c))));
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, 0xFFA0A0A0);
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        int ty = y + (f_93619_ - 8) / 2;
        if (!value.isEmpty()) g.drawString(font, value, x + 4, ty, f_93623_ ? 0xE0E0E0 : 0x707070, true);
        else if (hint != null) g.drawString(font, hint.m_6111_(), x + 4, ty, 0xFF707070, false);
    }
}
