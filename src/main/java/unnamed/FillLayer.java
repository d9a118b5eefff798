package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Fills the game board with a single background tile.
 */
public class FillLayer
    implements Component, Drawable {

    private final Game world;

    private final GameView context;

    private final TiledLayer background;

    private int columns;

    private int rows;

    /**
     * Creates the fill layer.
     *
     * @param world the game
     * @param context The context in which the layer appears.
     */
    public FillLayer(Game world, GameView context) {
        this.world = world;
        this.context = context;
        columns = this.world.getAssets()
            .getBodyWidth();
        rows = this.world.getAssets().getBodyHeight();
        // Tiles are full frames, so the layer covers exactly the board body. TiledLayer rejects a
        // width or height below 1.
        background = new TiledLayer(
            columns,
            rows,
            this.world.getAssets()
                .getImage(1),
            this.world.getAssets()
                .getFrameHeight(),
            this.world.getAssets()
                .getFrameWidth());
        background.setPosition(
            this.world.getAssets()
                .getBoardX(),
            this.world.getAssets()
                .getBoardY());
        // New TiledLayer cells are empty, so every cell must be set or nothing would be drawn.
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                background.setCell(i, j, 81);
            }
        }
    }

    /**
     * Paint the component.
     *
     * @param g the graphics canvas to be painted
     */
    @Override
    public void draw(Graphics g) {
        background.paint(g);
    }

    /**
     * Update the component.
     *
     * @param millis the time in milliseconds
     */
    @Override
    public void update(int millis) { }

    /**
     * Returns whether this component is active in the current game state.
     *
     * @return {@literal true} if the game state is 103 or 106
     */
    public boolean isActive() {
        return world.getScreen() == 103
                || world.getScreen() == 106;
    }

}
