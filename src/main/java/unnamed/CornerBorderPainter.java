/*
 * Outlines the cursor cell with corner brackets. update turns the view's cursor cell into a screen
 * position only while the game screen is 103, and draw reuses the last stored position, so drawing
 * before any active update places the brackets at the screen's top-left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a three-pixel bracket at each corner of the cell given by getCursorX and getCursorY, only
 * while update runs in game state 103 and the view reports 100.
 */
public class CornerBorderPainter implements Component, Drawable {
    private final GameView board;
    private final AssetLoader assets;
    private final Game game;
    private int posX;
    private int posY;
    private int originX;
    private int originY;
    private int cellWidth;
    private int cellHeight;
    private int cornerLength;
    private int cornerDepth;

    public CornerBorderPainter(Game game, GameView board) {
        this.game = game;
        this.board = board;
        this.assets = this.game.getAssets();
        this.originX = this.game.getAssets().getBoardX();
        this.originY = this.game.getAssets().getBoardY();
        this.cellWidth = assets.getFrameHeight();
        this.cellHeight = assets.getFrameWidth();
        // Each arm spans a third of the cell side, so a 16-pixel side gives 5-pixel arms.
        this.cornerLength = cellWidth / 3;
        this.cornerDepth = cellHeight / 3;
    }

    public boolean isActive() {
        return game.getScreen() == 103;
    }

    public void draw(Graphics g) {
        if (board.getState() == 100) {
            int oldColor = g.getColor();
            // The upward one-pixel shift is undone by the matching translate after the loop; both
            // must change together or later drawing is offset.
            g.translate(posX, posY - 1);

            // Each pass insets all eight arms by offset pixels, giving a black, a light and a
            // black ring from the outside in.
            for(int offset = 0; offset < 3; ++offset) {
                switch (offset) {
                    case 0:
                        g.setColor(0);
                        break;
                    case 1:
                        g.setColor(15658734);
                        break;
                    case 2:
                        g.setColor(0);
                }

                // Two lines per corner form an L; the right-hand corners are mirrored from
                // cellWidth and the bottom ones from cellHeight.
                g.drawLine(offset, offset, cornerLength, offset);
                g.drawLine(offset, offset, offset, cornerDepth);
                g.drawLine(offset, cellHeight - offset, offset, cellHeight - cornerDepth);
                g.drawLine(offset, cellHeight - offset, cornerLength, cellHeight - offset);
                g.drawLine(cellWidth - offset, offset, cellWidth - cornerLength, offset);
                g.drawLine(cellWidth - offset, offset, cellWidth - offset, cornerDepth);
                g.drawLine(cellWidth - offset, cellHeight - offset, cellWidth - cornerLength, cellHeight - offset);
                g.drawLine(cellWidth - offset, cellHeight - offset, cellWidth - offset, cellHeight - cornerDepth);
            }

            g.translate(-posX, -posY + 1);
            // The caller's colour is put back so later painting is unaffected.
            g.setColor(oldColor);
        }
    }

    public void update(int now) {
        if (isActive()) {
            // Example: getCursorX 2, cellWidth 16, originX 5 gives posX 36.
            posX = board.getCursorX() * cellWidth + originX - 1;
            posY = board.getCursorY() * cellHeight + originY;
        }

    }
}
