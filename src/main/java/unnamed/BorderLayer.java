package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 *
 * Draws a border around the game board.
 */
public class BorderLayer
    implements Component, Drawable {

    private final Game world;

    private final GameView context;

    private final TiledLayer tiles;

    private final Sprite cornerSprite;

    private final Sprite topRightSprite;

    private final Sprite bottomLeftSprite;

    private final Sprite bottomRightSprite;

    /**
     * Creates the border layer.
     * @param world the game
     * @param context The context in which this layer appears.
     */
    public BorderLayer(Game world, GameView context) {
        this.world = world;
        this.context = context;
        AssetLoader assets = this.world.getAssets();
        // Border tiles are half a frame in size, so the board needs twice its body size in tiles,
        // plus one tile on each side for the frame. A body width of 8 gives 16 + 2 = 18 columns.
        int columns = assets.getBodyWidth()
            * 2
            + 2;
        int rows = assets.getBodyHeight()
            * 2
            + 2;
        // The layer starts one border tile above the board, so the board's top edge sits just
        // inside the frame.
        int yPos = this.world.getAssets()
            .getBoardY()
            - assets.getFrameWidth()
            / 2;
        this.tiles = new TiledLayer(
            columns,
            rows,
            assets.getImage(2),
            assets.getFrameHeight() / 2,
            assets.getFrameWidth() / 2);
        this.tiles.setPosition(0, yPos);
        this.cornerSprite
            = new Sprite(
                assets.getImage(2),
                assets.getFrameHeight() / 2,
                assets.getFrameWidth() / 2);
        cornerSprite.setFrameSequence(new int [] { 18 });
        // With the reference pixel at the centre, a transform turns each copy in place.
        cornerSprite.defineReferencePixel(
                cornerSprite.getWidth() / 2, cornerSprite.getHeight() / 2);
        cornerSprite.setPosition(0, yPos);
        // Each copy keeps the corner frame and gets its own transform. Its position is set after
        // the transform so that its top-left corner lands on the corner cell.
        topRightSprite = new Sprite(cornerSprite);
        topRightSprite.setTransform(Sprite.TRANS_ROT90);
        topRightSprite.setPosition(
                (columns - 1) * cornerSprite.getWidth(), yPos);
        bottomLeftSprite = new Sprite(cornerSprite);
        bottomLeftSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
        bottomLeftSprite.setPosition(
                0, (rows - 1) * cornerSprite.getHeight() + yPos);
        bottomRightSprite = new Sprite(cornerSprite);
        bottomRightSprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
        bottomRightSprite.setPosition(
                (columns - 1) * cornerSprite.getWidth(),
                (rows - 1) * cornerSprite.getHeight() + yPos);
        // The loops skip the first and last index so the four corner cells stay empty under the
        // corner sprites.
        for (int i = 1; i < columns - 1; i++) {
            tiles.setCell(i, 0, 20);
            tiles.setCell(i, rows - 1, 20);
        }
        for (int i = 1; i < rows - 1; i++) {
            tiles.setCell(0, i, 43);
            tiles.setCell(columns - 1, i, 43);
        }
    }

    /**
     * Update the component state.
     *
     * @param millis
     *            the time in milliseconds
     */
    @Override
    public void update(int millis) { }

    /**
     * Paint the component.
     *
     * @param g
     *            the graphics canvas to be painted
     */
    @Override
    public void draw(Graphics g) {
        tiles.paint(g);
        cornerSprite.paint(g);
        topRightSprite.paint(g);
        bottomLeftSprite.paint(g);
        bottomRightSprite.paint(g);
    }

    /**
     * Returns whether this component is active in the current game state.
     * @return {@literal true} if the game state is 103 or 106
     */
    public boolean isActive() {
        return world.getScreen() == 103
                || world.getScreen() == 106;
    }

}
