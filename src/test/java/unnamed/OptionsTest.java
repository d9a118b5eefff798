/*
 * Drives the running MIDlet by key presses through Phone: the level menu and the LEVEL setting,
 * how the level chooses the colour count and score table, the level surviving a restart, and
 * scrolling help. Each test starts where the one before left off, on the main menu at NEW GAME, so
 * the order matters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * OPTIONS and the level it saves, and HELP, through the running MIDlet. The tests run in name
 * order, from the main menu with NEW GAME selected.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {
    /**
     * Static, since JUnit makes a new instance for each test and the sink counts across tests.
     */
    private static int levelTexts;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static String selectedLevel() throws Exception {
        // The label of the item selected in OptionsScreen's menu.
        return ((OptionMenu) Phone.field(Phone.part(OptionsScreen.class), "menu")).getSelected().label;
    }

    /**
     * From NEW GAME to OPTIONS and in.
     */
    private static void openOptions() throws Exception {
        Phone.press(Canvas.DOWN, Canvas.DOWN);
        // Presses FIRE until screen 7 shows.
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 7);
    }

    /**
     * From OPTIONS on the main menu, a game that ends at once; back on the main menu at NEW GAME.
     */
    private static int colorsOfAGame() throws Exception {
        Phone.press(Canvas.UP, Canvas.UP);
        // FIRE opens the starting screen, and a further FIRE goes on to screen 103.
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 101);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 103);
        Object board = Phone.field(Phone.field(Phone.controller, "menu"), "board");
        // Read before the game ends, while the board still holds this level's colour count.
        int colors = ((Integer) Phone.field(board, "colorCount")).intValue();
        // GAME_B ends the game; the test waits for screen 105, then FIRE returns to the main menu.
        Phone.pressUntil(Canvas.GAME_B, () -> Phone.game.getScreen() == 105);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        return colors;
    }

    @Test
    public void a_optionsShowTheSavedLevelFireSavesItBackKeepsIt() throws Exception {
        // Counts LEVEL changes from now on; the sink stays registered for the later tests.
        Phone.game.register(new CommandSink() {
            public void handleCommand(byte code, byte arg, byte backCode, byte backArg) {
            }

            public void handleText(String key, String value, String previousValue) {
                levelTexts += key.equals("LEVEL") ? 1 : 0;
            }
        });
        openOptions();
        // NOVICE is selected first with no saved level.
        assertEquals("NOVICE", selectedLevel());
        // Two DOWNs from NOVICE reach EXPERT.
        Phone.press(Canvas.DOWN, Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        assertEquals("EXPERT", Phone.game.getSetting("LEVEL"));
        // One FIRE on a level gives one LEVEL change.
        assertEquals(1, levelTexts);

        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 7);
        assertEquals("EXPERT", selectedLevel());
        // DOWN from EXPERT reaches BACK, which leaves LEVEL and the count unchanged.
        Phone.press(Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        assertEquals("EXPERT", Phone.game.getSetting("LEVEL"));
        assertEquals(1, levelTexts);
    }

    @Test
    public void b_theLevelSetsTheColoursAndTheTable() throws Exception {
        assertEquals(8, colorsOfAGame());
        // EXPERT plays the large board at 4, whose table now holds this one game.
        assertEquals(1, Phone.game.getScoreStore("JBubbleLarge", 4).getCount());

        openOptions();
        // The saved EXPERT is selected, so two UPs reach NOVICE.
        Phone.press(Canvas.UP, Canvas.UP);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        assertEquals(6, colorsOfAGame());
        // Each level keeps its own table, so the large board's entry is untouched.
        assertEquals(1, Phone.game.getScoreStore("JBubbleSmall", 2).getCount());
        assertEquals(1, Phone.game.getScoreStore("JBubbleLarge", 4).getCount());
    }

    @Test
    public void c_theLevelIsKeptAfterQuitAndStart() throws Exception {
        openOptions();
        // DOWN from the saved NOVICE reaches ADVANCED.
        Phone.press(Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        // OPTIONS, down to QUIT
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        // The level must come back from the settings store after the restart.
        Phone.restart();
        // ADVANCED chooses the medium board.
        assertEquals("JBubbleMedium", Phone.game.getAssets().getName());
        openOptions();
        assertEquals("ADVANCED", selectedLevel());
        // Two DOWNs from ADVANCED reach BACK, so the level stays ADVANCED for the game below.
        Phone.press(Canvas.DOWN, Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        assertEquals(7, colorsOfAGame());
    }

    @Test
    public void d_helpScrollsAndBackReturns() throws Exception {
        // NEW GAME, up past the top to QUIT, then HELP
        Phone.press(Canvas.UP, Canvas.UP);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 8);
        TextListBox text = (TextListBox) Phone.field(Phone.part(HelpScreen.class), "menu");
        assertEquals("HOW TO PLAY", text.lines.elementAt(0));
        assertTrue(text.lines.contains("KEYS"));
        // More lines than fit make the text scroll.
        assertTrue(text.lines.size() > text.visibleLines);
        Phone.press(Canvas.DOWN, Canvas.DOWN);
        // Each DOWN scrolls by one line.
        assertEquals(2, text.scrollOffset2);
        Phone.press(Canvas.UP);
        assertEquals(1, text.scrollOffset2);
        // FIRE on help returns to screen 2.
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
    }

    @Test
    public void e_anUnknownLevelNameGivesTheLargeBoard() throws Exception {
        // A level name that matches no menu item still picks a board.
        Phone.game.setSetting("LEVEL", "MASTER");
        assertEquals("JBubbleLarge", Phone.game.getAssets().getName());
        assertEquals(8, Phone.game.getAssets().getColorCount());
    }
}
