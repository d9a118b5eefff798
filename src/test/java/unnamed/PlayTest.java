/*
 * Plays the game through the running MIDlet with Phone's key presses, reading and writing its
 * private fields by reflection, then checks GameBoard and RecordScoreStore on their own. Tests a
 * to f share the live board and build on each other in name order: c leaves the score at 100000, d
 * adds 6, and f expects 100006 on the game-over screen. layout writes a board directly and colors
 * reads it back as a sorted digit string. Tests g to i make separate boards with newBoard and step
 * them by calling update with chosen times instead of waiting for the game loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A game played through the running MIDlet, then GameBoard's rules and the score table. The tests
 * run in name order; the board is laid out before each job.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /**
     * The live game's board, taken from the controller's menu once the main menu is up; tests a to
     * f act on it.
     */
    private static GameBoard board;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        board = (GameBoard) Phone.field(Phone.field(Phone.controller, "menu"), "board");
    }

    /**
     * Rows from the top, a digit for a colour and '.' for an empty cell; the cursor goes to the
     * top left and nothing is selected.
     */
    private static void layout(GameBoard target, String... rows) throws Exception {
        // Holds the controller's lock, the same one Phone.frame paints under, so a captured frame
        // never shows a half-written board.
        synchronized (Phone.controller) {
            int[][] cells = (int[][]) Phone.field(target, "cells");
            int count = 0;
            // cells is indexed [x][y]; rows past the ones given are empty, and each given row
            // needs at least nine characters or charAt throws. For "13.3....." the top row gets
            // cells[0][0]=1, cells[1][0]=3, cells[2][0]=-1, cells[3][0]=3, and count rises by 3.
            for (int y = 0; y < 9; y++) {
                for (int x = 0; x < 9; x++) {
                    char c = y < rows.length ? rows[y].charAt(x) : '.';
                    cells[x][y] = c == '.' ? -1 : c - '0';
                    count += c == '.' ? 0 : 1;
                }
            }
            // Keeps ballCount equal to the number of non-empty cells just written; d and h later
            // check it after clears.
            Phone.set(target, "ballCount", count);
            Phone.set(target, "cursorRow", 0);
            Phone.set(target, "cursorCol", 0);
            // -1 in both selected fields means no ball is selected.
            Phone.set(target, "selectedRow", -1);
            Phone.set(target, "selectedCol", -1);
            Phone.set(target, "redraw", true);
        }
    }

    /**
     * Walks colours 0 to 7 and, for each, every cell holding it, so the result has one digit per
     * ball in ascending order and its length is the ball count; empty cells (-1) add nothing. The
     * layout "13.3.....", "..3......" reads back as "1333", so boards compare regardless of where
     * the balls lie.
     */
    private static String colors(GameBoard target) {
        StringBuffer text = new StringBuffer();
        for (int color = 0; color < 8; color++) {
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    text.append(target.getTileAt(x, y) == color ? String.valueOf(color) : "");
                }
            }
        }
        return text.toString();
    }

    @Test
    public void a_newGameShowsStartingThenTheBoardAtOnceOnFire() throws Exception {
        // FIRE on NEW GAME opens screen 101, and a second FIRE must reach the board (103) within
        // 700 ms of it.
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 101);
        long starting = System.currentTimeMillis();
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 103);
        assertTrue(System.currentTimeMillis() - starting < 700);
        assertEquals(3, colors(board).length());
        Phone.waitFor(() -> "00000".equals(Phone.field(Phone.part(ScoreBar.class), "text")));
        // The icon checks index the frame as 240 pixels wide: row 7, columns 51, 66 and 81, spaced
        // 15 apart, must each differ from 0x303070.
        int[] frame = Phone.frame();
        for (int i = 0; i < 3; i++) {
            assertTrue("next ball icon " + i, (frame[7 * 240 + 51 + 15 * i] & 0xFFFFFF) != 0x303070);
        }
    }

    @Test
    public void b_arrowsStopAtEdgesAndFireMovesAReachableBall() throws Exception {
        // A 1 at (0,0) and 3s at (1,0), (3,0) and (2,1), which wall in the empty cell (2,0); the
        // cursor starts at (0,0), so LEFT and UP must leave it there.
        layout(board, "13.3.....", "..3......");
        Phone.press(Canvas.LEFT, Canvas.UP);
        assertEquals(0, board.getCursorX() + board.getCursorY());
        Phone.press(Canvas.FIRE);
        // Both coordinates are non-negative, so a sum of 0 means (0,0) is selected.
        assertEquals(0, board.getSelectedX() + board.getSelectedY());
        // MapRenderer rebuilds the board once, then the selected ball bounces: its tile changes
        Phone.waitFor(() -> !board.isDirty());
        TiledLayer tiles = (TiledLayer) Phone.field(Phone.part(MapRenderer.class), "tileLayer");
        Vector seen = new Vector();
        // Samples cell (0,0) of the tile layer every 10 ms for about 0.8 s; more than one distinct
        // tile index shows the selected ball is animated.
        for (int i = 0; i < 80; i++) {
            Integer tile = new Integer(tiles.getCell(0, 0));
            if (!seen.contains(tile)) {
                seen.addElement(tile);
            }
            Thread.sleep(10);
        }
        assertTrue(seen.toString(), seen.size() > 1);
        // (2, 0) is walled in: nothing moves
        Phone.press(Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
        assertEquals(100, board.getState());
        assertEquals(-1, board.getTileAt(2, 0));
        // Cloned before the move, since the shown colours are replaced once they drop.
        int[] shown = (int[]) board.getNextColors().clone();
        // Down to (2,2): the 1 can go (0,0), (0,1), (1,1), (1,2), (2,2), around the 3s; the move
        // then drops three balls, taking four to seven.
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        Phone.waitFor(() -> board.getTileAt(2, 2) == 1 && board.getTileAt(0, 0) == -1);
        Phone.waitFor(() -> colors(board).length() == 7);
        // Takes out the four laid-out balls (one 1, three 3s); because colors is sorted, removing
        // the first match of each digit leaves the dropped colours still sorted, even when one of
        // them is 1 or 3.
        String dropped = colors(board).replaceFirst("1", "").replaceFirst("3", "").replaceFirst("3", "").replaceFirst("3", "");
        assertEquals(sorted("" + shown[0] + shown[1] + shown[2]), dropped);
    }

    /**
     * Sorts the digits so a set of colours compares regardless of order, e.g. "302" becomes "023".
     */
    private static String sorted(String digits) {
        char[] chars = digits.toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    @Test
    public void c_fiveInARowClearsScoresAndDropsNothing() throws Exception {
        // Four 1s along the top and one at (4,1); the keys go right four, down, FIRE to select, up
        // to (4,0), FIRE to move, finishing five in a row. Five balls score 3, so 99997 becomes
        // 100000.
        layout(board, "1111.....", "....1....");
        Phone.set(board, "score", 99997);
        Phone.press(Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN, Canvas.FIRE, Canvas.UP, Canvas.FIRE);
        Phone.waitFor(() -> board.getScore() == 100000);
        // five digits are padded, a sixth is shown as it is
        Phone.waitFor(() -> "100000".equals(Phone.field(Phone.part(ScoreBar.class), "text")));
        // Waits past any drop, then checks the board stayed empty: a clear drops no new balls.
        Thread.sleep(1200);
        assertEquals("", colors(board));
        assertEquals(100, board.getState());
    }

    @Test
    public void d_passDropsTheShownColoursClearsEachLineTheyMakeAndDropsTheSelection() throws Exception {
        layout(board);
        String shown = sorted("" + board.getNextColors()[0] + board.getNextColors()[1] + board.getNextColors()[2]);
        Phone.press(Canvas.GAME_A);
        // GAME_A passes the turn; on an empty board the three shown colours become the only balls.
        Phone.waitFor(() -> colors(board).length() == 3);
        assertEquals(shown, colors(board));

        // the selected ball at the top left is in the first of two lines that the dropped balls
        // complete
        layout(board, "2222.....", "..0......", "..0......", "..0......", "..0......");
        Phone.press(Canvas.FIRE);
        int before = board.getScore();
        synchronized (Phone.controller) {
            // The scripted numbers pair up as (4,0), (2,5), (8,8), lined up with colours 2, 0, 5:
            // a 2 at (4,0) finishes the top row and a 0 at (2,5) the column, two lines of five
            // worth 3 each, leaving only the 5. Set under the lock like layout.
            Phone.set(board, "random", new ScriptedRandom(4, 0, 2, 5, 8, 8));
            Phone.set(board, "nextColors", new int[] {2, 0, 5});
        }
        Phone.press(Canvas.GAME_A);
        Phone.waitFor(() -> board.getScore() == before + 6 && board.getState() == 100);
        // The cleared lines take the selected ball with them, and ballCount drops to 1.
        assertEquals("5", colors(board));
        assertEquals(1, ((Integer) Phone.field(board, "ballCount")).intValue());
        // nothing is selected, so FIRE on an empty cell moves nothing
        Phone.press(Canvas.DOWN, Canvas.FIRE);
        Thread.sleep(600);
        assertEquals(100, board.getState());
        assertEquals(before + 6, board.getScore());
    }

    @Test
    public void e_tapMovesTheCursorAndSelects() throws Exception {
        layout(board, ".........", ".........", ".........", ".........", "...5.....");
        // The tap point (75, 108) takes the cells as 20 pixels square from (10, 23), landing 5
        // pixels inside cell (3,4), where the 5 sits.
        Phone.screen.pointerPressed(10 + 3 * 20 + 5, 23 + 4 * 20 + 5);
        Phone.waitFor(() -> board.getSelectedX() == 3 && board.getSelectedY() == 4);
        assertEquals(3, board.getCursorX());
        assertEquals(4, board.getCursorY());
    }

    @Test
    public void f_gameOverEntersTheScoreAndFireStartsClean() throws Exception {
        // GAME_B ends the game on screen 105, whose score 100006 comes from c and d.
        Phone.pressUntil(Canvas.GAME_B, () -> Phone.game.getScreen() == 105);
        Object over = Phone.part(GameOverScreen.class);
        Phone.waitFor(() -> ((Vector) Phone.field(over, "lines")).size() == 3);
        assertEquals("[CONGRATULATIONS!, SCORE: 100006, PLACE: 1]", Phone.field(over, "lines").toString());
        ScoreStore table = Phone.game.getScoreStore("JBubbleSmall", 2);
        assertEquals("100006", table.getEntryText(0));
        // The entry name is a time stamp of digits in the form "dd:dd dd-dd".
        assertTrue(table.getEntryName(0).matches("\\d\\d:\\d\\d \\d\\d-\\d\\d"));
        // FIRE leads from game over to the main menu (2), then to 101 and 103; the new game must
        // start with three balls and score 0.
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 101);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 103);
        assertEquals(3, colors(board).length());
        assertEquals(0, board.getScore());
    }

    /**
     * A board of its own, on screen 103, outside the running game.
     */
    private static GameBoard newBoard() {
        // The Game gets the running game's assets and screen but is a separate object, so this
        // board moves only by direct calls.
        GameBoard fresh = new GameBoard(new Game(Phone.game.getAssets(), Phone.screen, (byte) 103, (byte) 4));
        fresh.newGame();
        return fresh;
    }

    /**
     * Selects the ball at the start cell and then the target through the Animator, all at time 0,
     * then calls update at 1000, 1400, 1800 and on for as long as the board's state stays 10.
     */
    private static void move(GameBoard target, int fromX, int fromY, int toX, int toY) {
        Animator animator = target.getAnimator();
        animator.moveTo(fromX, fromY, 0);
        animator.select(0);
        animator.moveTo(toX, toY, 0);
        animator.select(0);
        for (int now = 1000; target.getState() == 10; now += 400) {
            target.update(now);
        }
    }

    @Test
    public void g_linesOfSixAndOnADiagonalScoreByLength() throws Exception {
        GameBoard six = newBoard();
        // 1s at x 0, 1, 3, 4, 5 of the top row and one at (2,1); moving it to (2,0) makes six in a
        // row, scoring 5.
        layout(six, "11.111...", "..1......");
        move(six, 2, 1, 2, 0);
        assertEquals(5, six.getScore());
        assertEquals("", colors(six));

        GameBoard diagonal = newBoard();
        // 2s on the diagonal from (0,0) to (3,3) and one at (4,5); moving it to (4,4) makes five
        // diagonally, scoring 3 like a row of five.
        layout(diagonal, "2........", ".2.......", "..2......", "...2.....", ".........", "....2....");
        move(diagonal, 4, 5, 4, 4);
        assertEquals(3, diagonal.getScore());
        assertEquals("", colors(diagonal));
    }

    /**
     * Hands out the given values first.
     */
    private static class ScriptedRandom extends Random {
        /**
         * Only nextInt() is scripted; Random's other methods, nextInt(int) included, don't call it
         * and stay random. Once the script runs out, nextInt() falls back to Random's own.
         */
        private final int[] values;
        /**
         * Index of the next scripted value.
         */
        private int next;

        ScriptedRandom(int... values) {
            this.values = values;
        }

        public int nextInt() {
            return next < values.length ? values[next++] : super.nextInt();
        }
    }

    @Test
    public void h_placedBallsThatCompleteALineClearItOnce() throws Exception {
        GameBoard placed = newBoard();
        // Three 1s on the top row; scripted placements at (3,0) and (4,0) with colours 1 and 1
        // complete five, and the 5 goes to (8,8). The score must be 3: the line counts once, not
        // again for the second ball that joined it.
        layout(placed, "111......");
        Phone.set(placed, "random", new ScriptedRandom(3, 0, 4, 0, 8, 8));
        Phone.set(placed, "nextColors", new int[] {1, 1, 5});
        placed.getAnimator().pass(0, 1000);
        placed.update(2000);
        assertEquals(3, placed.getScore());
        assertEquals("5", colors(placed));
        assertEquals(1, ((Integer) Phone.field(placed, "ballCount")).intValue());
    }

    @Test
    public void i_gameEndsWhenFewerThanSixCellsAreFree() throws Exception {
        // Colour (x + 2y) mod 6 differs between any two neighbours, by 1 along a row, 2 down a
        // column, 3 on one diagonal and 1 on the other, so no line can form on its own.
        String[] rows = new String[9];
        for (int y = 0; y < 9; y++) {
            rows[y] = "";
            for (int x = 0; x < 9; x++) {
                rows[y] += (char) ('0' + (x + 2 * y) % 6);
            }
        }
        // Empties six cells of the bottom row: a pass drops three and the game goes on (state 1).
        rows[8] = "......" + rows[8].substring(6);
        GameBoard roomy = newBoard();
        layout(roomy, rows);
        roomy.getAnimator().pass(0, 1000);
        assertEquals(1, roomy.getState());

        // Leaves only (0,8) free; each of the next five cells copies its upper-left neighbour in
        // row 7, making matching pairs only, and the pass ends the game on screen 105.
        rows[8] = "." + rows[7].substring(0, 5) + rows[8].substring(6);
        GameBoard full = newBoard();
        layout(full, rows);
        full.getAnimator().pass(0, 1000);
        assertEquals(105, ((Game) Phone.field(full, "game")).getScreen());
    }

    @Test
    public void j_scoreTableKeepsTenHighestFirstAcrossAReopen() throws Exception {
        RecordScoreStore table = new RecordScoreStore("PlayTest");
        // addEntry returns the index the entry went to, or -1: a higher score goes in front (9
        // ahead of 5) and an equal one behind (the second 5 at index 2).
        assertEquals(0, table.addEntry("5", "a"));
        assertEquals(0, table.addEntry("9", "b"));
        assertEquals(2, table.addEntry("5", "c"));
        for (int i = 0; i < 7; i++) {
            table.addEntry("2", "d");
        }
        // With ten entries a 2, no higher than the lowest, is refused, while a 4 goes in at 3 and
        // one 2 falls off, keeping ten.
        assertEquals(-1, table.addEntry("2", "e"));
        assertEquals(3, table.addEntry("4", "f"));
        assertEquals(10, table.getCount());
        table.close();

        // A second store opened on the same name must read back the same order.
        RecordScoreStore reopened = new RecordScoreStore("PlayTest");
        assertEquals(10, reopened.getCount());
        StringBuffer order = new StringBuffer();
        for (int i = 0; i < 10; i++) {
            order.append(reopened.getEntryText(i)).append(reopened.getEntryName(i)).append(' ');
        }
        assertEquals("9b 5a 5c 4f 2d 2d 2d 2d 2d 2d ", order.toString());
    }
}
