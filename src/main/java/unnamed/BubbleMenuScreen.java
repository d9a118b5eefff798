/*
 * Shows the high scores of one difficulty while the game screen is 4, 5 or 6. handleCommand with
 * code 2 and arg 4, 5 or 6 picks that variant's score store and remembers the command that leads
 * back. The menu is then refilled through showScores. Each update animates the cursor, takes one
 * key and maps it to a scroll, a selection move or, on FIRE, the stored back command. draw only
 * paints the menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BubbleMenuScreen
        implements Component, Drawable, CommandSink {
    private final InputHandler inputState;

    private final Game game;
    private final KeyMapper viewport;
    private ButtonMenu menu;
    private byte backCode;
    private byte backArg;
    private ScoreStore scores;
    private AnimatedSprite cursor;

    public BubbleMenuScreen(Game game, InputHandler inputState) {
        this.inputState = inputState;
        this.game = game;
        viewport = this.game.getKeyMapper();
        this.game.register(this);

        int screenWidth = this.game.getKeyMapper().getScreenWidth();
        int screenHeight = this.game.getKeyMapper().getScreenHeight();

        TextRenderer valueFont = this.game.getFont(5);

        valueFont.getHeight();


        // The menu covers the whole screen, with font 2 for item labels and font 5 for values.
        menu = new ButtonMenu(0, 0, screenWidth, screenHeight, 3, 3, false, 0xFFFFFF, true, 0, 0, this.game.getFont(2), 0xFFFFFF, valueFont);

        // The single BACK item, id 201, is selected before any scores are loaded.
        menu.addItem(201, 1, "BACK");
        menu.selectItem(201);

        // The menu only paints this sprite, so update advances its animation.
        cursor = this.game.getAssets().createSprite(0);
        menu.setCursor(cursor, true);
    }

    /**
     * Active in game states 4 to 6, the same values DifficultyMenu passes to setScreen.
     */
    public boolean isActive() {
        return game.getScreen() == 4
                || game.getScreen() == 5
                || game.getScreen() == 6;
    }

    public void draw(Graphics canvas) {
        menu.paint2(canvas);
    }

    public void update(int timestamp) {
        if (isActive()) {

            cursor.update(timestamp);

            // takeKey consumes at most one key per update. UP and DOWN scroll, LEFT and RIGHT move
            // the selection, and FIRE leaves through the stored back command whatever item is
            // selected.
            switch (inputState.takeKey()) {
                case Canvas.UP:
                    menu.scrollUp();

                    break;
                case Canvas.LEFT:
                    menu.selectPrevious();
                    break;
                case Canvas.RIGHT:
                    menu.selectNext();
                    break;
                case Canvas.DOWN:
                    menu.scrollDown();
                    break;
                case Canvas.FIRE:
                    // If no handleCommand with arg 4 to 6 has arrived yet, backCode and backArg
                    // are still 0.
                    game.sendCommand(backCode, backArg);
                    break;
            }
        }
    }


    /**
     * Only code 2 is handled. Arg 4 picks the small store, 5 the medium store and 6 the large
     * store, and the caller's back target is stored with it. Any other arg sets scores to null,
     * which leaves both the menu and the back target unchanged.
     */
    public void handleCommand(byte code, byte arg, byte backCode, byte backArg) {
        if (code == 2) {
            switch (arg) {
                case 4:
                    scores = game.getScoreStore("JBubbleSmall", 2);
                    this.backCode = backCode;
                    this.backArg = backArg;
                    break;
                case 5:
                    scores = game.getScoreStore("JBubbleMedium", 3);
                    this.backCode = backCode;
                    this.backArg = backArg;
                    break;
                case 6:
                    scores = game.getScoreStore("JBubbleLarge", 4);
                    this.backCode = backCode;
                    this.backArg = backArg;
                    break;
                default:
                    scores = null;
                    break;
            }


            if (scores != null) {
                menu.clearItems();
                menu.showScores(scores, game);
            }
        }
    }

    public void handleText(String key, String value, String previousValue) {
    }

}
