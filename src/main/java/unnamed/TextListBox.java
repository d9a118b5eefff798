/*
 * A menu box that also shows wrapped, scrollable text above its row of items. setText must run
 * before layout or any paint, since it fills lines and counts how many fit. layout then shrinks a
 * box whose text all fits, and paint2 draws the panel, items, text and arrows in that order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextListBox extends OptionMenu {
    public Vector lines;
    public TextRenderer font2;
    public int textColor2;
    public int lineHeight;
    public int scrollOffset2;
    public int visibleLines;
    public static int arrowSize = 8;
    public int[] upArrow;
    public int[] downArrow;
    public TextWrapper textWrapper = new TextWrapper();

    public TextListBox(int x, int y, int w, int h, int padding, int margin, boolean hasBorder, int borderColor, boolean filled, int fillColor, int textColor, TextRenderer font, int textColor2, TextRenderer font2) {
        super(x, y, w, h, padding, margin, hasBorder, borderColor, filled, fillColor, textColor, font);
        this.font2 = font2;
        this.textColor2 = textColor2;
        this.lineHeight = font2.getHeight();
        this.scrollOffset2 = 0;
        this.upArrow = ArrayUtil.createUpArrow(arrowSize, textColor2);
        this.downArrow = ArrayUtil.createDownArrow(arrowSize, textColor2);
    }

    public void setText(String text) {
        // The wrap width leaves room for the arrow column on the right.
        this.lines = this.textWrapper.wrap(text, this.font2, this.width - 2 * this.padding - arrowSize);
        // The vertical space left after margins, padding2 and the item row, in whole lines. For
        // example, height 120, margin 4, padding2 2, itemHeight 16 and lineHeight 12 give (120 - 8
        // - 4 - 16 - 4) / 12 = 7.
        this.visibleLines = (this.height - 2 * this.margin - 2 * this.padding2 - this.itemHeight - this.margin) / this.lineHeight;
        this.scrollOffset2 = 0;
    }

    public void layout() {
        // Only a box whose lines all fit is shrunk. Width narrows to the widest line plus padding,
        // keeping the centre, and height loses the unused line slots with y moving down half of
        // them. For example, 7 slots with 3 lines and lineHeight 12 remove 48 pixels and move y
        // down 24.
        if (this.visibleLines >= this.lines.size()) {
            int maxWidth = 0;

            for(int i = 0; i < this.lines.size(); ++i) {
                String line = (String)this.lines.elementAt(i);
                int lineWidth = this.font2.stringWidth(line);
                maxWidth = lineWidth > maxWidth ? lineWidth : maxWidth;
            }

            int spareWidth = this.width - 2 * this.padding - maxWidth;
            this.x += spareWidth / 2;
            this.width -= spareWidth;
            int spareHeight = this.y + this.margin + this.visibleLines * this.lineHeight - (this.y + this.margin + this.lines.size() * this.lineHeight);
            this.y += spareHeight / 2;
            this.height -= spareHeight;
            this.layoutItems();
        }
    }

    public void scrollUp() {
        if (this.scrollOffset2 > 0) {
            --this.scrollOffset2;
        }

    }

    public void scrollDown() {
        // The offset stops at lines.size() - visibleLines, so the last line ends in the bottom
        // slot; with fewer lines than slots it never moves.
        if (this.scrollOffset2 < this.lines.size() - this.visibleLines) {
            ++this.scrollOffset2;
        }

    }

    public void paint2(Graphics g) {
        this.paint(g);
        this.paintItems(g);
        this.paintLines(g);
        this.paintArrows(g);
    }

    public void layoutItems() {
        int width = this.width - 2 * this.padding;
        int count = this.items.size();
        int sum = 0;

        int dx;
        MenuItem i;
        for(dx = 0; dx < count; ++dx) {
            i = (MenuItem)this.items.elementAt(dx);
            // Labels are measured with font when it is set, otherwise with textRenderer.
            if (this.font != null) {
                i.width = this.font.stringWidth(i.label);
            } else {
                i.width = this.textRenderer.stringWidth(i.label);
            }

            i.height = this.itemHeight;
            sum += i.width;
        }

        // Equal gaps: an inner width of 100 with labels of 20 and 30 gives (100 - 50) / 3 = 16, so
        // items start at padding + 16 and padding + 52. An empty list divides by 1.
        dx = (width - sum) / (count + 1);
        int x = this.padding + dx;
        int y = this.height - this.margin - this.itemHeight - this.padding2;

        for(int j = 0; j < count; ++j) {
            i = (MenuItem)this.items.elementAt(j);
            i.x = x;
            i.y = y;
            x += i.width + dx;
        }

    }

    public void paintLines(Graphics g) {
        int top = this.y + this.margin;
        int left = this.x + this.padding;
        int bottom = this.y + this.height - this.margin - this.itemHeight - 2 * this.padding2 - this.margin;
        int first = this.scrollOffset2;
        int count = this.lines.size();
        int color = g.getColor();
        g.setColor(this.textColor2);

        // Draws at most visibleLines lines from scrollOffset2, stopping early at the end of the
        // list.
        while (first < count && first < this.scrollOffset2 + this.visibleLines) {
            this.font2.drawString(g, this.lines.elementAt(first++).toString(), left, top, Graphics.TOP | Graphics.LEFT);
            top += this.lineHeight;
        }

        g.setColor(color);
    }

    public void paintArrows(Graphics g) {
        // Arrows are 8 by 4 pixels in the column reserved by setText; the down arrow sits half its
        // height above the bottom of the last text slot.
        if (this.scrollOffset2 > 0) {
            g.drawRGB(this.upArrow, 0, arrowSize, this.x + this.width - this.padding - arrowSize, this.y + this.margin, arrowSize, arrowSize / 2, true);
        }

        if (this.scrollOffset2 + this.visibleLines < this.lines.size()) {
            int y = this.y + this.margin + this.visibleLines * this.lineHeight - arrowSize / 2;
            g.drawRGB(this.downArrow, 0, arrowSize, this.x + this.width - this.padding - arrowSize, y, arrowSize, arrowSize / 2, true);
        }

    }
}
