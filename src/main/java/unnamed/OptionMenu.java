package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text based menu with selectable list of options.
 * Option menu uses a menu item to represent its options.
 * Menu layout and drawing features are controlled with a set of parameters
 * that define layout bounds and visual properties, such as border size,
 * padding, margin and colors.
 * Menu is drawn as a sequence of text strings that represent menu items,
 * where a selected item may have a highlight drawn on it (the highlight can
 * be simple, or a sprite can be used to present more sophisticated highlights).
 * There are two different layout modes to control the way menu items appear.
 * Options may flow along lines, wrapping as needed, or each option may ocuppy its own line.
 * In both cases the font used to draw the text menu items may be different
 * then the font used elsewhere.
 */
public class OptionMenu
        extends Panel
{
    public int padding2 = 2;
    public int gap = 5; // Either horizontal column gap, or cursor sprite padding space
    public Vector items;
    public int itemHeight;
    public int layoutMode; // mode for layout positioning of menu items: 1 one item per line, 2 items flow along lines
    public int highlightColor; // color, if selcted item is drawn with a highlight
    public Font font; // font used to draw item strings, uses textRenderer otherwise
    public TextRenderer textRenderer; // used to draw item strings
    public int textColor; // color used in text drawing
    public int selectedIndex; // currently selected item, -1 means nothing selected
    public Sprite cursorSprite;
    // Flags
    public boolean cursorMirrored;
    public boolean hasCursor;        // true if has special cursor
    private boolean layoutValid;
    public int scrollOffset;

    public OptionMenu(int menuX,
                      int menuY,
                      int menuWidth,
                      int menuHeight,
                      int menuMargin,
                      int menuPadding,
                      boolean hasBackground,
                      int backgroundColor,
                      boolean hasBounds,
                      int boundsColor,
                      int textColor,
                      TextRenderer textRenderer)
    {
        super(menuX, menuY, menuWidth, menuHeight, menuMargin, menuPadding, hasBackground, backgroundColor, hasBounds, boundsColor, false);

        layoutMode = 1;
        items = new Vector();
        highlightColor = 0x00FFFFFF;
        // Starts at 0 before any item exists, so getSelected must not be called until an item has
        // been added.
        selectedIndex = 0;
        scrollOffset = 0;
        this.textRenderer = textRenderer;
        this.textColor = textColor;
        // Taken from textRenderer only here and not updated when font is set, so a separate font
        // still gets the renderer's line height.
        itemHeight = this.textRenderer.getHeight();
    }


    /**
     * A null sprite turns the cursor off, and paintCursor then draws the rectangle highlight
     * instead.
     */
    public void setCursor(Sprite cursor, boolean cursorMirrored)
    {
        hasCursor = (cursor != null);
        cursorSprite = cursor;
        this.cursorMirrored = cursorMirrored;
    }


    /**
     * Returns null only when selectedIndex is -1.
     */
    public MenuItem getSelected()
    {
        MenuItem selectedItem = null;
        if (selectedIndex != -1) {
            selectedItem = (MenuItem) items.elementAt(selectedIndex);
        }
        return selectedItem;
    }


    /**
     * Leaves the selection unchanged when no item has the id; with duplicate ids the last match
     * wins.
     */
    public void selectItem(int id)
    {
        int i;
        int count = items.size();
        MenuItem item;
        for (i = 0; i < count; i++) {
            item = (MenuItem) items.elementAt(i);
            if (item.id == id) {
                selectedIndex = i;
            }
        }
    }

    /**
     * Wraps from the last item to the first, e.g. index 3 of 4 goes to 0. Does nothing with fewer
     * than two items or nothing selected.
     */
    public void selectNext()
    {
        int count = items.size();
        if ((count > 1) && (selectedIndex != -1)) {
            selectedIndex = (selectedIndex + 1) % count;
        }
    }


    /**
     * Wraps from the first item to the last, e.g. index 0 of 4 goes to 3.
     */
    public void selectPrevious()
    {
        int count = items.size();
        if ((count > 1) && (selectedIndex != -1)) {
            selectedIndex--;
            selectedIndex = (selectedIndex < 0) ? (count - 1) : selectedIndex;
        }
    }


    /**
     * Inserts at index when index is below size - 1, otherwise appends; index must not be
     * negative. With 3 items, index 1 inserts at 1 while index 2 appends at 3, so items added with
     * rising indexes keep call order.
     */
    public void addItem(int itemId, int index, String itemText)
    {
        int i;
        int count = items.size();
        MenuItem item;
        for (i = 0; i < count; i++) {
            item = (MenuItem) items.elementAt(i);
            if (i > index) {
                i--;
                break;
            }
        }
        item = new MenuItem();
        item.label = itemText;
        item.id = itemId;
        items.insertElementAt(item, i);
        // Layout runs again on every insert so positions and widths include the new item.
        layoutItems();
    }


    public void paint2(Graphics gc)
    {
        paint(gc);
        paintItems(gc);
    }

    /**
     * Items are placed relative to the menu origin, so the graphics are translated by (x, y);
     * clip, colour, font and origin are all restored before returning.
     */
    public void paintItems(Graphics gc)
    {
        int itemCount;
        int itemIndex;
        MenuItem item;

        int clipX = gc.getClipX();
        int clipY = gc.getClipY();
        int clipWidth = gc.getClipWidth();
        int clipHeight = gc.getClipHeight();
        gc.setClip(x + padding, y + margin, width - (padding << 1), height - (margin << 1));
        int savedColor = gc.getColor();
        gc.setColor(textColor);
        Font savedFont = null;
        if (font != null) {
            savedFont = gc.getFont();
            gc.setFont(font);
        }
        gc.translate(x, y);
        itemCount = items.size();
        for (itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            item = (MenuItem) items.elementAt(itemIndex);
            if (font != null) {
                gc.drawString(item.label, item.x, item.y, Graphics.TOP | Graphics.LEFT);
            } else {
                textRenderer.drawString(gc, item.label, item.x, item.y, Graphics.TOP | Graphics.LEFT);
            }

            // paintCursor applies its own translation, so the origin is reset around it to avoid
            // offsetting twice.
            if (itemIndex == selectedIndex) {
                gc.translate(-x, -y);
                paintCursor(gc, item);
                gc.translate(x, y);
            }
        }
        gc.translate(-x, -y);
        if (savedFont != null) {
            gc.setFont(savedFont);
        }
        gc.setColor(savedColor);
        gc.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Expects an untranslated Graphics, because item coordinates are relative to the menu origin.
     */
    public void paintCursor(Graphics canvas, MenuItem item)
    {
        if (hasCursor) {
            canvas.translate(x, y);
            // Draw at left
            int sx = item.x - cursorSprite.getWidth() - gap;
            // Centres the sprite on the item: item.y 10, height 12 and sprite height 20 give sy 6.
            int sy = (item.y + (item.height - cursorSprite.getHeight()) / 2);
            cursorSprite.setPosition(sx, sy);
            // The sprite is shared, so the mirror set by a previous right-side paint must be
            // cleared.
            cursorSprite.setTransform(Sprite.TRANS_NONE);
            cursorSprite.paint(canvas);
            // Draw at right, if needed
            if (cursorMirrored) {
                sx = item.x + item.width + gap;
                cursorSprite.setPosition(sx, sy);
                cursorSprite.setTransform(Sprite.TRANS_MIRROR);
                cursorSprite.paint(canvas);
            }
            canvas.translate(-x, -y);
        } else {
            int savedColor = canvas.getColor();
            canvas.setColor(highlightColor);
            canvas.translate(x, y);
            // The outer outline sits gap pixels left and right of the text and padding2 above and
            // below it.
            canvas.drawRect(item.x - gap,
                    item.y - padding2,
                    item.width + (gap << 1) + 1,
                    item.height + (padding2 << 1) + 1);
            // inner outline in the highlight color at half intensity
            canvas.setColor(((highlightColor & 0x00FF0000) >> 17) << 16 | ((highlightColor & 0x0000FF00) >> 9) << 8 | ((highlightColor & 0x000000FF) >> 1));
            // One pixel inside the outer outline. Halving each channel turns 0xFFFFFF into
            // 0x7F7F7F.
            canvas.drawRect(item.x - gap + 1,
                    item.y - padding2 + 1,
                    item.width + (gap << 1) - 1,
                    item.height + (padding2 << 1) - 1);

            canvas.translate(-x, -y);
            canvas.setColor(savedColor);
        }
    }


    public void layoutItems()
    {
        int availableHeight;
        int lineHeight;
        int itemCount;
        int itemIndex;
        MenuItem item;
        int itemStartY;

        // Mode 1 stacks items vertically and centres each horizontally; values other than 1 and 2
        // leave positions untouched.
        if (layoutMode == 1) {
            int itemSpacing = itemHeight;
            itemCount = items.size();

            lineHeight = itemHeight * itemCount + itemCount * padding2 + padding2;
            // available height is used to center the menu items vertically
            availableHeight = (height - (2 * margin));
            layoutValid = true;
            // distribute space before, after and between each item
            itemSpacing = (availableHeight - itemCount * itemHeight) / (itemCount + 1);
            itemStartY = itemSpacing;
            // Spacing is capped at one item height and the block is centred instead: (200 - 80 -
            // 60) / 2 = 30, so items sit at 30, 70, 110 and 150 plus margin. Too many items make
            // the spacing negative and items overlap.
            if (itemSpacing > itemHeight) {
                itemSpacing = itemHeight;
                itemStartY = (availableHeight - itemCount * itemHeight - (itemCount - 1) * itemHeight) / 2;
            }
            // horizontally center custom item positions
            int centerX = width / 2;
            for (itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                item = (MenuItem) items.elementAt(itemIndex);
                item.y = margin + itemStartY + (itemHeight * itemIndex) + (itemSpacing * itemIndex);
                // get item width as per font, if not using text renderer
                if (font != null) {
                    item.width = font.stringWidth(item.label);
                } else {
                    item.width = textRenderer.stringWidth(item.label);
                }
                // Relative to the menu origin, since paintItems translates by (x, y).
                item.x = centerX - (item.width / 2);
                item.height = itemHeight;
            }
        } else if (layoutMode == 2) {
            // Each item takes its width plus gap on both sides, and lines are itemHeight plus
            // padding2 above and below apart.
            availableHeight = 0;
            int itemX = padding + gap;
            int itemY = margin + padding2;
            itemCount = items.size();
            for (itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                item = (MenuItem) items.elementAt(itemIndex);
                item.height = itemHeight;
                if (font != null) {
                    item.width = font.stringWidth(item.label);
                } else {
                    item.width = textRenderer.stringWidth(item.label);
                }

                // need to move down a line?
                if ((itemX + item.width + gap) > width - padding) {
                    itemX = padding + gap;
                    itemY = itemY + itemHeight + (padding2 << 1); // move Y
                }
                item.y = itemY;
                item.x = itemX;
                itemX = itemX + item.width + (gap << 1); // Move X
            }
        }
    }
}
