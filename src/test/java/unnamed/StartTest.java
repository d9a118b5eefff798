/*
 * Launches the MIDlet without skipping the intro, timing it, then drives one running game through
 * the main menu, About, pause and Quit with Phone's keys and pixel checks on captured frames.
 * Tests run in name order and each starts where the last left the cursor, so b ends on NEW GAME
 * for c and d leaves it on ABOUT for h. Tests e to g build Game, GameScreen and LoadingScreen
 * objects apart from the running game; h quits the MIDlet, so it has to stay last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Start, the main menu, About, pause and Quit, and the rules they rest on. The tests run in name
 * order on one running game, from the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /**
     * Colour of the cursor's pixels in the main menu frame.
     */
    private static final int CURSOR = 0xF0D020;
    /**
     * Time from Phone.launch returning, once the game is in mode 2, until it reaches mode 4, the
     * main menu.
     */
    private static long introMillis;

    @BeforeClass
    public static void launch() throws Exception {
        Phone.launch();
        long shown = System.currentTimeMillis();
        Phone.waitFor(() -> Phone.game.getMode() == 4);
        introMillis = System.currentTimeMillis() - shown;
    }

    @Test
    public void a_startEndsOnMainMenuWithCursorBesideNewGame() {
        assertTrue("intro " + introMillis, introMillis > 1500);
        assertEquals(2, Phone.game.getScreen());
        int[] frame = Phone.frame();
        int width = Phone.screen.getWidth();
        int firstText = -1;
        int firstCursor = -1;
        boolean left = false;
        boolean right = false;
        // Scans the frame row by row: firstText is the first row with a white pixel; cursor pixels
        // count from the first cursor row to 19 rows below it, each marking whether it lies left
        // or right of the centre column.
        for (int i = 0; i < frame.length; i++) {
            int y = i / width;
            if ((frame[i] & 0xFFFFFF) == 0xFFFFFF && firstText < 0) {
                firstText = y;
            }
            if ((frame[i] & 0xFFFFFF) == CURSOR && (firstCursor < 0 || y < firstCursor + 20)) {
                firstCursor = firstCursor < 0 ? y : firstCursor;
                left |= i % width < width / 2;
                right |= i % width > width / 2;
            }
        }
        assertTrue("cursor on both sides", left && right);
        // The cursor must start within 20 rows of the first text, the NEW GAME item.
        assertTrue("cursor at the first item", Math.abs(firstText - firstCursor) < 20);
    }

    @Test
    public void b_menuWrapsAtBothEndsAndFireOpens() throws Exception {
        // NEW GAME, up past the top to QUIT, then HELP
        Phone.press(Canvas.UP, Canvas.UP);
        // Screen 8 is HELP's; FIRE there returns to the main menu.
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 8);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        // HELP, down past the bottom to NEW GAME, then SCORES
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 3);
        // On the level menu UP wraps from NOVICE to BACK.
        Phone.press(Canvas.UP);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        // Back from SCORES to NEW GAME, where c expects the cursor.
        Phone.press(Canvas.UP);
    }

    @Test
    public void c_aboutShowsVersionAndBackReturns() throws Exception {
        // Three down from NEW GAME is ABOUT, screen 10; more than 50 pure white pixels means its
        // text was drawn.
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 10);
        int[] frame = Phone.frame();
        int white = 0;
        for (int i = 0; i < frame.length; i++) {
            white += (frame[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        assertTrue("text drawn", white > 50);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
    }

    @Test
    public void d_pauseStopsTheLoopAndResumeGoesOn() throws Exception {
        // Pauses as the platform would, through MIDletAccess; the controller's thread field is
        // cleared once the loop stops.
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        Phone.waitFor(() -> Phone.field(Phone.controller, "thread") == null);
        // a second pause, as the platform hides the canvas, keeps the game paused
        Phone.screen.hideNotify();
        // The controller's state reads 4 while paused and 1 once resumed.
        assertEquals(4, Phone.field(Phone.controller, "state"));
        assertNull(Phone.field(Phone.controller, "thread"));
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        Phone.waitFor(() -> ((Integer) Phone.field(Phone.controller, "state")) == 1);
        // hideNotify alone also stops the loop, and showNotify starts a new thread.
        Phone.screen.hideNotify();
        Phone.waitFor(() -> Phone.field(Phone.controller, "thread") == null);
        Phone.screen.showNotify();
        Phone.waitFor(() -> Phone.field(Phone.controller, "thread") != null);
        // the loop runs on the same screen: ABOUT opens as before
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 10);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
    }

    @Test
    public void e_gameRoutesCommandsWithTheWayBack() {
        // The screen starts at 2, and each call reaches both sinks in registration order.
        // setScreen(10) is heard as command 2, arg 10 with way back 2, 2; postEvent(2, 0) as 2, 0
        // back 2, 10; sendCommand(4, 101) as 4, 101 back 4, 10, and it moves to screen 101.
        // setSetting reports key, new and previous value, null the first time.
        Game game = new Game(null, null, (byte) 2, (byte) 1);
        final Vector heard = new Vector();
        for (int n = 0; n < 2; n++) {
            final int sink = n;
            game.register(new CommandSink() {
                public void handleCommand(byte code, byte arg, byte backCode, byte backArg) {
                    heard.addElement(sink + ":" + code + "," + arg + "," + backCode + "," + backArg);
                }

                public void handleText(String key, String value, String previousValue) {
                    heard.addElement(sink + ":" + key + "=" + value + " was " + previousValue);
                }
            });
        }
        game.setScreen((byte) 10);
        game.postEvent((byte) 2, 0);
        game.sendCommand((byte) 4, (byte) 101);
        game.setSetting("LEVEL", "EXPERT");
        game.setSetting("LEVEL", "NOVICE");
        assertEquals(101, game.getScreen());
        assertEquals("[0:2,10,2,2, 1:2,10,2,2, 0:2,0,2,10, 1:2,0,2,10, 0:4,101,4,10, 1:4,101,4,10, "
                + "0:LEVEL=EXPERT was null, 1:LEVEL=EXPERT was null, "
                + "0:LEVEL=NOVICE was EXPERT, 1:LEVEL=NOVICE was EXPERT]", heard.toString());
    }

    @Test
    public void f_keyPollingRepeatsHeldKeysReportsFireOnceAndKeepsATap() {
        // A GameScreen of its own, so its key state is apart from the running canvas. A held DOWN
        // is reported at 1000, not at 1100 and again at 1130, so the repeat delay lies between 100
        // and 130 ms.
        GameScreen keys = new GameScreen(Phone.controller, Display.getDisplay(Phone.midlet), Phone.controller);
        int down = keys.getKeyCode(Canvas.DOWN);
        keys.keyPressed(down);
        assertEquals(Canvas.DOWN, keys.pollKey(1000));
        assertEquals(0, keys.pollKey(1100));
        assertEquals(Canvas.DOWN, keys.pollKey(1130));
        keys.keyReleased(down);
        assertEquals(0, keys.pollKey(2000));

        // FIRE held for a whole second is reported once, without repeat.
        keys.keyPressed(keys.getKeyCode(Canvas.FIRE));
        assertEquals(Canvas.FIRE, keys.pollKey(3000));
        assertEquals(0, keys.pollKey(4000));
        keys.keyReleased(keys.getKeyCode(Canvas.FIRE));

        // A press and release before any poll still reports the key, once.
        keys.keyPressed(down);
        keys.keyReleased(down);
        assertEquals(Canvas.DOWN, keys.pollKey(5000));
        assertEquals(0, keys.pollKey(6000));
    }

    @Test
    public void g_settingsSurviveStopAndStartOfTheStage() throws Exception {
        // Each level is saved by stopping one LoadingScreen and read into a fresh Game by starting
        // another; two levels show the value read is the one just saved.
        for (String level : new String[] {"EXPERT", "ADVANCED"}) {
            Game before = new Game(null, null, (byte) 2, (byte) 1);
            before.setSetting("LEVEL", level);
            new LoadingScreen(before).stop();
            Game after = new Game(null, null, (byte) 2, (byte) 1);
            new LoadingScreen(after).start();
            assertEquals(level, after.getSetting("LEVEL"));
        }
    }

    @Test
    public void h_quitSavesSettingsAndEnds() throws Exception {
        // ABOUT, then down to QUIT
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertNull(Phone.field(Phone.controller, "thread"));
        // false means the store is not created, so openRecordStore throws if quitting saved
        // nothing.
        RecordStore store = RecordStore.openRecordStore("settings", false);
        Vector saved = RecordScoreStore.read(store);
        // The saved values must hold "NOVICE" right after "LEVEL".
        assertTrue(saved.toString(), saved.indexOf("LEVEL") >= 0 && saved.indexOf("NOVICE") == saved.indexOf("LEVEL") + 1);
    }
}
