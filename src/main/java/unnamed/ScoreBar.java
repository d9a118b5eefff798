/*
 * Draws a status strip across the screen width on game screens 103 and 105 to 107. It shows a row
 * of 20-pixel tiles, a right-hand end piece, a label, the zero-padded score and three icons for
 * the view's next colours. update rebuilds the score text only when the view's score changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class ScoreBar implements Component, Drawable {
    private final int white = 16777215;
    private final GameView state;
    private final AssetLoader resources;
    private final Game game;
    private final TextRenderer font;
    private String text;
    private int lastValue;
    private int width;
    private Image tileImage;
    private Image iconImage;
    private TiledLayer tiles;

    public ScoreBar(Game game, GameView state) {
        this.game = game;
        this.resources = this.game.getAssets();
        this.state = state;
        this.text = "";
        // A starting value of -1 makes the first update build the text for any other score.
        this.lastValue = -1;
        this.width = this.game.getKeyMapper().getWidth();
        this.font = this.game.getFont(7);
        // One extra tile covers the remainder: width 176 gives 9 tiles, or 180 pixels.
        int count = this.width / 20 + 1;
        this.tileImage = this.resources.getImage(2);
        this.iconImage = this.resources.getImage(1);
        this.tiles = new TiledLayer(count, 1, this.tileImage, 20, 20);
        // TiledLayer tile indices start at 1; the first cell uses tile 7 and the rest use tile 9.
        this.tiles.setCell(0, 0, 7);

        for(int i = 1; i < count; ++i) {
            this.tiles.setCell(i, 0, 9);
        }

    }

    public boolean isActive() {
        switch (this.game.getScreen()) {
            case 103:
            case 105:
            case 106:
            case 107:
                return true;
            case 104:
            default:
                return false;
        }
    }

    public void draw(Graphics g) {
        this.tiles.paint(g);
        // The end piece is copied from x 140 of the tile image onto the last 20 pixels, and the
        // label from x 200 onto x 3.
        g.drawRegion(this.tileImage, 140, 0, 20, 20, Sprite.TRANS_NONE, this.width - 20, 0, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(this.tileImage, 200, 0, 40, 10, Sprite.TRANS_NONE, 3, 0, Graphics.TOP | Graphics.LEFT);
        // The score ends at the right edge.
        this.font.drawString(g, this.text, this.width, 2, Graphics.TOP | Graphics.RIGHT);
        int[] colors = this.state.getNextColors();

        for(int i = 0; i < 3; ++i) {
            int color = colors[i];
            // getNextColors needs at least three entries; icons sit at x 46, 61 and 76, and each
            // value picks a 20-pixel row.
            g.drawRegion(this.iconImage, 180, color * 20, 10, 10, Sprite.TRANS_NONE, 46 + i * 10 + 5 * i, 2, Graphics.TOP | Graphics.LEFT);
        }

    }

    public void update(int now) {
        int points = this.state.getScore();
        if (points != this.lastValue) {
            this.lastValue = points;
            this.text = String.valueOf(this.lastValue);
            // Left-pads to five digits, so 42 becomes "00042"; six or more digits stay as they are.
            this.text = "00000".substring(Math.min(5, this.text.length())) + this.text;
        }

    }
}
