/*
 * Paints a rectangular box from public geometry fields: an optional fill, then an optional border.
 * The border is drawn from a corner image and an edge tile when setImages has supplied both, and
 * otherwise as three nested rectangles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Panel {
    public boolean hasBorder;
    public int borderColor;
    public boolean filled;
    public int fillColor;
    public int x;
    public int y;
    public int width;
    public int height;
    public int padding;
    public int margin;
    public boolean focusable;
    private Image cornerImage;
    private Image tileImage;
    private boolean hasImages;

    public Panel(int x, int y, int w, int h, int margin, int padding, boolean border, int borderColor, boolean filled, int fillColor, boolean focusable) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        // The margin argument is stored in padding, and the padding argument in margin.
        this.padding = margin;
        this.margin = padding;
        this.hasBorder = border;
        this.borderColor = borderColor;
        this.filled = filled;
        this.fillColor = fillColor;
        this.focusable = focusable;
    }

    public void setImages(Image corner, Image tile) {
        this.cornerImage = corner;
        this.tileImage = tile;
        this.hasImages = this.cornerImage != null && this.tileImage != null;
    }

    public void paint(Graphics g) {
        if (this.filled) {
            int color = g.getColor();
            g.setColor(this.fillColor);
            g.fillRect(this.x, this.y, this.width, this.height);
            g.setColor(color);
        }

        if (this.hasBorder) {
            if (this.hasImages) {
                int left = g.getClipX();
                int top = g.getClipY();
                int clipW = g.getClipWidth();
                int clipH = g.getClipHeight();
                // The caller's clip is saved, then narrowed to the panel so tiles overrunning the
                // last step stay inside; both are restored at the end.
                g.setClip(this.x, this.y, this.width, this.height);
                g.translate(this.x, this.y);
                int tileW = this.tileImage.getWidth();
                int tileH = this.tileImage.getHeight();

                int y;
                // Here the counter y walks along the width. Each step draws the tile unrotated on
                // the top edge and rotated 180 degrees, anchored bottom-left, on the bottom edge,
                // while at least a corner's width remains.
                for(y = 0; y <= this.width - this.cornerImage.getWidth(); y += tileW) {
                    g.drawRegion(this.tileImage, 0, 0, tileW, tileH, 0, y, 0, 0);
                    g.drawRegion(this.tileImage, 0, 0, tileW, tileH, 3, y, this.height, 36);
                }

                // Side edges use 270-degree rotation at x 0 and 90-degree rotation at width minus
                // the tile height, stepping by the tile width.
                for(y = 0; y <= this.height - this.cornerImage.getWidth(); y += tileW) {
                    g.drawRegion(this.tileImage, 0, 0, tileW, tileH, 6, 0, y, 0);
                    g.drawRegion(this.tileImage, 0, 0, tileW, tileH, 5, this.width - tileH, y, 0);
                }

                // Corners go last so they cover the tile ends: the top-left is unrotated, then 90,
                // 180 and 270 degrees anchored to the top-right, bottom-right and bottom-left.
                g.drawRegion(this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 0, 0, 0, 0);
                g.drawRegion(this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 5, this.width, 0, 24);
                g.drawRegion(this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 3, this.width, this.height, 40);
                g.drawRegion(this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 6, 0, this.height, 36);
                g.translate(-this.x, -this.y);
                g.setClip(left, top, clipW, clipH);
            } else {
                // Three one-pixel rectangles: border colour on the panel edge, a gap ring in the
                // fill colour or black, then border colour again. With x 10 and width 50 they
                // cover x 10 to 59, 9 to 60 and 8 to 61.
                int color = g.getColor();
                g.setColor(this.borderColor);
                g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
                g.setColor(this.filled ? this.fillColor : 0);
                g.drawRect(this.x - 1, this.y - 1, this.width + 1, this.height + 1);
                g.setColor(this.borderColor);
                g.drawRect(this.x - 2, this.y - 2, this.width + 3, this.height + 3);
                g.setColor(color);
            }
        }

    }
}
