/*
 * Runs the level menu on screen 7: handleCommand records the command that led in and marks the
 * saved level, update moves the selection and on FIRE stores the level and sends the recorded
 * command to leave, and draw paints the menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen 7: the level. FIRE on a level saves it as the LEVEL setting and leads back; BACK leads
 * back and changes nothing.
 */
public class OptionsScreen implements Component, Drawable, CommandSink {
    private final InputHandler input;
    private final Game game;
    private final OptionMenu menu;
    private final AnimatedSprite cursor;
    /**
     * Together with backArg, the command that leads back to the screen before, filled in on the
     * way in.
     */
    private byte backCode;
    private byte backArg;

    public OptionsScreen(Game game, InputHandler input) {
        this.input = input;
        this.game = game;
        // Registering lets handleCommand see the change to screen 7.
        this.game.register(this);

        // A full-screen menu with no border or fill, in font 1.
        menu = new OptionMenu(0, 0, game.getAssets().getScreenWidth(), game.getAssets().getScreenHeight(), 0, 0, false, 0, false, 0, 0, game.getFont(1));
        menu.gap = 2;
        cursor = game.getAssets().createSprite(0);
        menu.setCursor(cursor, true);
        // Ids 101 to 103 are levels and 104 is BACK; the labels are also the saved LEVEL values.
        menu.addItem(101, 1, "NOVICE");
        menu.addItem(102, 2, "ADVANCED");
        menu.addItem(103, 3, "EXPERT");
        menu.addItem(104, 4, "BACK");
    }

    public boolean isActive() {
        return game.getScreen() == 7;
    }

    public void draw(Graphics g) {
        menu.paint2(g);
    }

    public void update(int now) {
        // Every component is updated each frame, so keys are taken only while screen 7 shows.
        if (isActive()) {
            cursor.update(now);
            switch (input.takeKey()) {
                case Canvas.UP:
                case Canvas.LEFT:
                    menu.selectPrevious();
                    break;
                case Canvas.RIGHT:
                case Canvas.DOWN:
                    menu.selectNext();
                    break;
                case Canvas.FIRE:
                    MenuItem item = menu.getSelected();
                    // BACK skips the setting, so sinks hear of no change.
                    if (item.id != 104) {
                        game.setSetting("LEVEL", item.label);
                    }
                    // Entered by sendCommand(2, 7) from screen 2, backCode and backArg are 2 and
                    // 2, so this returns to screen 2.
                    game.sendCommand(backCode, backArg);
                    break;
            }
        }
    }

    /**
     * On the way in: keeps the command that leads back and selects the saved level.
     */
    public void handleCommand(byte code, byte arg, byte backCode, byte backArg) {
        // Only setScreen(7), which sends code 2, counts as entering.
        if (code == 2 && arg == 7) {
            this.backCode = backCode;
            this.backArg = backArg;
            // A later match overrides an earlier one; with no match the selection stays where it
            // was.
            for (int i = 0; i < menu.items.size(); i++) {
                if (((MenuItem) menu.items.elementAt(i)).label.equals(game.getSetting("LEVEL"))) {
                    menu.selectedIndex = i;
                }
            }
        }
    }

    public void handleText(String key, String value, String previousValue) {
    }
}
