/*
 * Draws the board as a TiledLayer, rebuilt from the GameView whenever the view reports a change,
 * and lays sprites over it according to the game state. In state 1 three next-ball sprites are
 * shown, in state 2 the cleared-cell sprites, and in state 10 a moving ball. In state 100 the
 * selected cell's tile is animated by writing cells into the layer. update records each state it
 * handles in lastState. draw paints the slot sprites only when the current state matches
 * lastState, that is after update has positioned them. It is active on game screens 103 and 106.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

public class MapRenderer
        implements Component, Drawable {
    private final GameView state;

    private final Animator animator;
    private final TiledLayer tileLayer;

    private final Game game;

    private int cols;
    private int rows;

    private AnimationPlayer cursorSequence;
    private AnimatedSprite cursorSprite;
    private int lastCursorIndex;
    private int lastCursorCol;
    private int lastCursorRow;
    private boolean cursorActive;
    private int lastState;
    private int slotCount;
    private final AnimatedSprite[] slotSprites;

    public MapRenderer(Game game, GameView state) {
        this.game = game;

        this.state = state;
        animator = this.state.getAnimator();

        cols = this.game.getAssets().getBodyWidth();
        rows = this.game.getAssets().getBodyHeight();

        // Every cell references a tile in the image.
        tileLayer = new TiledLayer(
                cols,
                rows,
                this.game.getAssets().getImage(1),
                this.game.getAssets().getFrameHeight(),
                this.game.getAssets().getFrameWidth());
        tileLayer.setPosition(this.game.getAssets().getBoardX(),
                this.game.getAssets().getBoardY());

        // This player is not attached to any sprite. In state 100 its frame picks the tile written
        // into the selected cell.
        cursorSequence = AnimationPlayer.create(Layouts.SEQUENCE_0_79,
                Layouts.ANIM_SLOW, 0);

        cursorSprite = new AnimatedSprite(this.game.getAssets().getImage(1),
                this.game.getAssets().getFrameHeight(),
                this.game.getAssets().getFrameWidth());
        cursorSprite.setSequence(AnimationPlayer.create(Layouts.SEQUENCE_0_79,
                Layouts.ANIM_FAST, 0));

        // -2 matches neither a board cell nor the -1 used for no selection, so the first real
        // selection always restarts the animation.
        lastCursorCol = -2;
        lastCursorRow = -2;


        // Three sprites per row: state 1 uses 3, and state 2 uses slots[0], up to three lines of
        // rows cells each.
        slotSprites = new AnimatedSprite[this.rows * 3];
        for (int i = 0; i < slotSprites.length; i++) {
            slotSprites[i] = new AnimatedSprite(this.game.getAssets().getImage(1),
                    this.game.getAssets().getFrameHeight(),
                    this.game.getAssets().getFrameWidth());

            slotSprites[i].setSequence(AnimationPlayer.create(Layouts.SEQUENCE_0_79,
                    Layouts.ANIM_BOUNCE, 0));
        }
    }

    public void update(int timestamp) {
        if (state.isDirty()) {


            int tile;
            int t;
            for (int x = 0; x < cols; x++) {
                for (int y = 0; y < rows; y++) {
                    // Tile values outside 0 to ROW_BASE_1.length - 1, such as -1, map to cell 0,
                    // which a TiledLayer leaves empty.
                    tile = state.getTileAt(x, y);
                    t = 0;

                    if (tile >= 0 && tile < Layouts.ROW_BASE_1.length) {
                        t = Layouts.ROW_BASE_1[tile];
                    }


                    tileLayer.setCell(x, y, t);
                }
            }

            // The rebuild is done, so release clears the redraw flag until the board changes again.
            animator.release(timestamp);

        }

        int[] slots;
        int index;
        int colIndex;
        int rowIndex;
        int tileIndex;
        // The state is read once, so the switch and lastState see the same value.
        int gameState = state.getState();

        switch (gameState) {
            case 1:
                // Entering state 1 positions three sprites from col, row, tile triples; index 1
                // reads slots 3, 4 and 5. For example, column 2 gives x = 2 * 20 + 10 = 50.
                if (gameState != lastState) {
                    slots = state.getNextBalls();

                    for (index = 0; index < 3; index++) {
                        colIndex = slots[index * 3];
                        rowIndex = slots[(index * 3) + 1];
                        tileIndex = slots[(index * 3) + 2];
                        slotSprites[index].setPosition(
                                (colIndex * game.getAssets().getFrameHeight()) + game.getAssets().getBoardX(),
                                (rowIndex * game.getAssets().getFrameWidth()) + game.getAssets().getBoardY());

                        slotSprites[index].setFrameIndex(tileIndex);
                        slotSprites[index].update(timestamp);
                    }
                } else {
                    for (index = 0; index < 3; index++) {
                        slotSprites[index].update(timestamp);
                    }
                }


                break;
            case 2:

                if (gameState != lastState) {


                    // slots[0] is the count, and triples start at slots[1]. The count must not
                    // exceed rows * 3 (27 for 9 rows). It is kept in slotCount for later frames
                    // and for draw.
                    slots = state.getClearedCells();

                    slotCount = slots[0];

                    for (index = 0; index < slotCount; index++) {
                        colIndex = slots[1 + (index * 3)];
                        rowIndex = slots[1 + (index * 3) + 1];
                        tileIndex = slots[1 + (index * 3) + 2];
                        slotSprites[index].setPosition(
                                (colIndex * game.getAssets().getFrameHeight()) + game.getAssets().getBoardX(),
                                (rowIndex * game.getAssets().getFrameWidth()) + game.getAssets().getBoardY());

                        // The restart index is shifted past the ROW_BASE_1 range, unlike the
                        // next-ball sprites, which restart at the raw tile value.
                        slotSprites[index].setFrameIndex(Layouts.ROW_BASE_1.length + tileIndex);
                        slotSprites[index].update(timestamp);
                    }
                } else {
                    for (index = 0; index < slotCount; index++) {
                        slotSprites[index].update(timestamp);
                    }
                }

                break;
            case 10:
                // getMovingBall holds frame index, column and row; the sequence restarts only when the
                // index changes.
                if (lastCursorIndex != state.getMovingBall()[0]) {
                    lastCursorIndex = state.getMovingBall()[0];

                    cursorSprite.setFrameIndex(lastCursorIndex);
                }
                cursorSprite.update(timestamp);
                // The position is the cell index times the sprite size, plus the board origin.
                cursorSprite.setPosition(
                        (state.getMovingBall()[1] * cursorSprite.getWidth()) + game.getAssets().getBoardX(),
                        (state.getMovingBall()[2] * cursorSprite.getHeight()) + game.getAssets().getBoardY());


                break;

            case 100:

                int column = state.getSelectedX();
                int row = state.getSelectedY();
                // cursorActive is true only when both coordinates are set.
                cursorActive = (column != -1) && (row != -1);

                if (cursorActive) {
                    if (column != lastCursorCol || row != lastCursorRow) {
                        lastCursorCol = column;
                        lastCursorRow = row;
                        tileIndex = state.getTileAt(lastCursorCol, lastCursorRow);
                        // The animation restarts from the tile currently under the newly selected
                        // cell.
                        cursorSequence.restart(tileIndex);
                    }

                    cursorSequence.update(timestamp);
                    index = cursorSequence.currentFrame();



                    // The +1 turns the 0-based sequence value into a TiledLayer tile index, which
                    // starts at 1 because 0 means empty.
                    tileIndex = Layouts.SEQUENCE_0_79[index] + 1;

                    // The cell is rewritten only when the tile changes.
                    if (tileLayer.getCell(lastCursorCol, lastCursorRow) != tileIndex) {
                        tileLayer.setCell(lastCursorCol, lastCursorRow, tileIndex);
                    }
                } else {
                    // Reset so that selecting the same cell again restarts the animation. The last
                    // animated tile stays in the layer until the next rebuild.
                    lastCursorCol = -2;
                    lastCursorRow = -2;
                }
                // Forces the first state-10 frame after this to restart the cursor sprite, because
                // -2 differs from any moving-ball index.
                lastCursorIndex = -2;

                break;
        }

        lastState = gameState;
    }

    public void draw(Graphics canvas) {

        // The tiles are painted first, so every sprite lies on top of them.
        tileLayer.paint(canvas);

        int index;
        int gameState = state.getState();

        switch (gameState) {
            case 2:

                // The overlay is skipped until update has handled this state and positioned the
                // sprites.
                if (gameState == lastState) {

                    for (index = 0; index < slotCount; index++) {
                        slotSprites[index].paint(canvas);
                    }
                }
                break;
            case 1:

                if (gameState == lastState) {

                    for (index = 0; index < 3; index++) {
                        slotSprites[index].paint(canvas);
                    }
                }
                break;
            case 10:

                cursorSprite.paint(canvas);

                break;
        }

    }

    public boolean isActive() {
        return game.getScreen() == 103
                || game.getScreen() == 106;
    }
}
