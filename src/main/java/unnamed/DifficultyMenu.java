/*
 * Lets the player choose a difficulty while the game screen is 3. Four items are listed: three
 * difficulties and BACK. UP or LEFT moves the selection back and DOWN or RIGHT moves it forward,
 * wrapping as OptionMenu does. FIRE switches the game screen to 4, 5 or 6, which are the screens
 * BubbleMenuScreen shows. BACK resends the command remembered by handleCommand.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DifficultyMenu
        implements Component, Drawable, CommandSink {
    private final InputHandler inputState;
    private final Game game;
    private final int menuWidth;
    private final int menuHeight;
    private OptionMenu menu;
    private final int color;
    private AnimatedSprite cursor;
    private byte backCode;
    private byte backArg;

    public DifficultyMenu(Game game, InputHandler inputState) {
        color = 0x0400FF;

        this.inputState = inputState;
        this.game = game;
        this.game.register(this);

        menuWidth = this.game.getAssets().getScreenWidth();
        menuHeight = this.game.getAssets().getScreenHeight();

        menu = new OptionMenu(0, 0, menuWidth, menuHeight, 0, 0, false, 0, false, 0, color, this.game.getFont(1));

        // A gap of 2 places the cursor sprite 2 pixels left of the item text, and 2 pixels right
        // of it when the cursor is mirrored, as OptionMenu.paintCursor draws it.
        menu.gap = 2;

        cursor = this.game.getAssets().createSprite(0);
        menu.setCursor(cursor, true);

        // Each index argument is at least the current item count, so addItem appends. The list
        // order is therefore the call order: NOVICE, ADVANCED, EXPERT, BACK.
        menu.addItem(101, 1, "NOVICE");
        menu.addItem(102, 2, "ADVANCED");
        menu.addItem(103, 3, "EXPERT");

        menu.addItem(104, 4, "BACK");

        // Id 101 is at position 0, which matches OptionMenu's default selection.
        menu.selectItem(101);
    }

    public boolean isActive() {
        return game.getScreen() == 3;
    }

    public void draw(Graphics canvas) {
        menu.paint2(canvas);
    }

    public void update(int timestamp) {
        if (isActive()) {
            cursor.update(timestamp);
            switch (inputState.takeKey()) {
                case Canvas.UP:
                    menu.selectPrevious();
                    break;
                case Canvas.LEFT:
                    menu.selectPrevious();
                    break;
                case Canvas.RIGHT:
                    menu.selectNext();
                    break;
                case Canvas.DOWN:
                    menu.selectNext();
                    break;
                case Canvas.FIRE:
                    activateSelected();
                    break;
            }
        }
    }

    /**
     * Code 2 with arg 3 is the request that opens this screen.
     */
    public void handleCommand(byte code, byte arg, byte backCode, byte backArg) {
        if (code == 2) {
            if (arg == 3) {


                // backArg 4, 5 and 6 are ignored, leaving the stored target unchanged; before any
                // event both are 0.
                if (backArg != 4 && backArg != 5 && backArg != 6) {
                    this.backCode = backCode;
                    this.backArg = backArg;
                }
            }
        }
    }

    public void handleText(String key, String value, String previousValue) {
    }

    /**
     * getSelected returns null only when selectedIndex is -1. An id outside 101 to 104 does
     * nothing.
     */
    private void activateSelected() {
        MenuItem activeItem = menu.getSelected();
        if (activeItem != null) {
            switch (activeItem.id) {
                case 101:
                    game.setScreen((byte) 4);
                    break;
                case 102:
                    game.setScreen((byte) 5);
                    break;
                case 103:
                    game.setScreen((byte) 6);
                    break;
                case 104:
                    game.sendCommand(backCode, backArg);

                    break;
            }
        }
    }
}
