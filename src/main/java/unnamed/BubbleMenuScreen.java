package unnamed;

import javax.microedition.lcdui.Graphics;

public class BubbleMenuScreen
        implements Component, Drawable, CommandSink {
    private final InputHandler inputState;

    private final Game game;
    private final KeyMapper viewport;
    private ButtonMenu menu;
    private byte targetX;
    private byte targetY;
    private ScoreStore selectedKind;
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


        menu = new ButtonMenu(0, 0, screenWidth, screenHeight, 3, 3, false, 0xFFFFFF, true, 0, 0, this.game.getFont(2), 0xFFFFFF, valueFont);

        menu.addItem(201, 1, "BACK");
        menu.selectItem(201);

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

            // The cursor animates only while this screen is active.
            cursor.update(timestamp);

            // The cases are the Canvas game action values UP, LEFT, RIGHT, DOWN and FIRE.
            switch (inputState.takeKey()) {
                case 1:
                    menu.scrollUp();

                    break;
                case 2:
                    menu.selectPrevious();
                    break;
                case 5:
                    menu.selectNext();
                    break;
                case 6:
                    menu.scrollDown();
                    break;
                case 8:
                    // Uses the target recorded by the last accepted event; both are 0 until one
                    // arrives.
                    game.sendCommand(targetX, targetY);
                    break;
            }
        }
    }


    public void handleCommand(byte eventType, byte eventId, byte x, byte y) {
        // Ids 4 to 6 load scores for small, medium and large bubbles at levels 2 to 4 and record
        // the target; other ids keep the previous target.
        if (eventType == 2) {
            switch (eventId) {
                case 4:
                    selectedKind = game.getScoreStore("JBubbleSmall", 2);
                    targetX = x;
                    targetY = y;
                    break;
                case 5:
                    selectedKind = game.getScoreStore("JBubbleMedium", 3);
                    targetX = x;
                    targetY = y;
                    break;
                case 6:
                    selectedKind = game.getScoreStore("JBubbleLarge", 4);
                    targetX = x;
                    targetY = y;
                    break;
                default:
                    selectedKind = null;
                    break;
            }


            // The menu is rebuilt only when scores were loaded.
            if (selectedKind != null) {
                menu.clearItems();
                menu.showScores(selectedKind, game);
            }
        }
    }

    public void handleText(String button, String parameter, String text) {
    }

}
