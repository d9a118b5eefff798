/*
 * Walks the SCORES menu of the running MIDlet with Phone's keys: SCORES on the main menu opens the
 * level menu (screen 3), whose first three items open tables on screens 4, 5 and 6 and whose BACK
 * returns to screen 2. Each test starts where the previous one left the cursor and screen, so the
 * order matters. The last two tests build a ButtonMenu and a TextWrapper on their own to check the
 * scroll arrows and line breaking.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * SCORES, the level menu and each board's table through the running MIDlet, then the text box
 * rules they rest on. The tests run in name order, from the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoresTest {
    /**
     * The menu on the running BubbleMenuScreen that lists a table's lines; b reads it after each
     * table opens.
     */
    private static ButtonMenu table;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        table = (ButtonMenu) Phone.field(Phone.part(BubbleMenuScreen.class), "menu");
    }

    /**
     * Joins every item label with no separator, so a single BACK item reads "BACK".
     */
    private static String labels(OptionMenu menu) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < menu.items.size(); i++) {
            text.append(((MenuItem) menu.items.elementAt(i)).label);
        }
        return text.toString();
    }

    @Test
    public void a_scoresOpensTheLevelsWhichWrapAndBackReturns() throws Exception {
        // DOWN moves from NEW GAME to SCORES.
        Phone.press(Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 3);
        // NOVICE, down past BACK to NOVICE, up to BACK
        Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.UP);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
    }

    @Test
    public void b_eachLevelShowsItsOwnTableAsItIsNow() throws Exception {
        // Entries go into the stores before the tables open; screen 4 shows "JBubbleSmall" 2,
        // screen 6 "JBubbleLarge" 4 and screen 5 nothing, each line as rank, score and name,
        // highest first.
        Phone.game.getScoreStore("JBubbleSmall", 2).addEntry("50", "10:00 01-02");
        Phone.game.getScoreStore("JBubbleSmall", 2).addEntry("70", "11:30 12-24");
        Phone.game.getScoreStore("JBubbleLarge", 4).addEntry("9", "08:05 03-04");
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 3);
        // from BACK, where the last visit left it, down to NOVICE
        Phone.press(Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 4);
        assertEquals("[1. 70 11:30 12-24, 2. 50 10:00 01-02]", table.lines.toString());
        assertEquals("BACK", labels(table));
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 3);

        Phone.press(Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 5);
        assertEquals("[]", table.lines.toString());
        assertEquals("BACK", labels(table));
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 3);

        Phone.press(Canvas.DOWN);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 6);
        assertEquals("[1. 9 08:05 03-04]", table.lines.toString());
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 3);

        // Added after screen 4 was last shown; reopening it must show this entry, ranked second
        // between 70 and 50.
        Phone.game.getScoreStore("JBubbleSmall", 2).addEntry("60", "12:00 05-06");
        // From the third level back up two to NOVICE.
        Phone.press(Canvas.UP, Canvas.UP);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 4);
        assertEquals(3, table.lines.size());
        assertEquals("2. 60 12:00 05-06", table.lines.elementAt(1));
    }

    @Test
    public void c_upAndDownScrollWithinTheTableAndArrowsShowMore() throws Exception {
        RecordScoreStore scores = new RecordScoreStore("ScoresTest");
        for (int i = 0; i < 10; i++) {
            scores.addEntry(String.valueOf(i), "00:00 01-01");
        }
        // Ten entries scoring 0 to 9 give more lines than the box shows, so last, the largest
        // scroll offset, is above 0.
        ButtonMenu box = new ButtonMenu(0, 0, 240, 100, 3, 3, false, 0xFFFFFF, true, 0, 0,
                Phone.game.getFont(2), 0xFFFFFF, Phone.game.getFont(5));
        box.showScores(scores, Phone.game);
        int last = box.lines.size() - box.visibleLines;
        assertTrue(last > 0);
        assertEquals("up arrow, down arrow", "-+", arrows(box));
        // Scrolling up at the top leaves the offset at 0, and twelve scrolls down stop at last.
        box.scrollUp();
        assertEquals(0, box.scrollOffset2);
        for (int i = 0; i < 12; i++) {
            box.scrollDown();
        }
        assertEquals(last, box.scrollOffset2);
        assertEquals("+-", arrows(box));
        box.scrollUp();
        assertEquals(last - 1, box.scrollOffset2);
        assertEquals("++", arrows(box));
    }

    /**
     * Whether the up and the down arrow are drawn, as + or -.
     */
    private static String arrows(TextListBox box) {
        // A fresh Graphics draws in black, MIDP's initial colour, so the fill leaves the image
        // black and any arrow pixel is non-black.
        Image image = Image.createImage(240, 100);
        image.getGraphics().fillRect(0, 0, 240, 100);
        box.paintArrows(image.getGraphics());
        int[] up = new int[8];
        int[] down = new int[8];
        // Reads eight pixels of one row near the top and one near the bottom of the visible lines,
        // by the right edge inside the padding; the up arrow counts as drawn if its first pixel is
        // non-black, the down arrow if its last is.
        int x = box.x + box.width - box.padding - 8;
        image.getRGB(up, 0, 8, x, box.y + box.margin + 3, 8, 1);
        image.getRGB(down, 0, 8, x, box.y + box.margin + box.visibleLines * box.lineHeight - 4, 8, 1);
        return ((up[0] & 0xFFFFFF) != 0 ? "+" : "-") + ((down[7] & 0xFFFFFF) == 0 ? "-" : "+");
    }

    @Test
    public void d_backOnATableLeadsToTheLevelsAndBackThereToTheMainMenu() throws Exception {
        // Starts on the NOVICE table that b left open; UP from NOVICE wraps to BACK.
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 3);
        Phone.press(Canvas.UP);
        Phone.pressUntil(Canvas.FIRE, () -> Phone.game.getScreen() == 2);
    }

    @Test
    public void e_textBreaksAtSpacesAndNewlinesAndKeepsALongWordWhole() {
        TextRenderer font = Phone.game.getFont(5);
        // The width fits "one two" exactly: "three" moves to the next line, "\n\n" gives an empty
        // line, and "onetwothreefour", wider than the limit, stays whole on its own line.
        int width = font.stringWidth("one two");
        Vector lines = new TextWrapper().wrap("one two three\n\nfour onetwothreefour five", font, width);
        assertEquals("[one two, three, , four, onetwothreefour, five]", lines.toString());
    }
}
