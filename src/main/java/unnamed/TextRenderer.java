package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one font and its own colour, whatever colour the Graphics holds.
 */
public class TextRenderer {
    private final Font font;
    private final int color;

    public TextRenderer(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /**
     * The Graphics gets its colour and font back afterwards.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        int oldColor = g.getColor();
        Font oldFont = g.getFont();
        g.setColor(color);
        g.setFont(font);
        g.drawString(text, x, y, anchor);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
