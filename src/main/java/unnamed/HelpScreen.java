/*
 * Supplies the help text to AboutScreen for screen 8, where the main menu's HELP entry leads.
 */
package unnamed;

/**
 * Screen 8: how to play and the keys, scrolled with UP and DOWN; BACK leads back.
 */
public class HelpScreen extends AboutScreen {
    /**
     * Each '\n' starts a new line of the shown text, so "HOW TO PLAY" and "KEYS" each stand as a
     * line of their own and '\n\n' leaves a blank line between paragraphs.
     */
    private static final String TEXT = "HOW TO PLAY\n\n"
            + "Make lines of five or more balls of one colour, across, down or on a diagonal: "
            + "such a line clears.\n\n"
            + "Select a ball with FIRE, then press FIRE on an empty cell: the ball goes there if "
            + "a free path leads to it. After each move that clears nothing, three balls appear in "
            + "the colours shown at the top.\n\n"
            + "A line of five scores 3, and each ball past five 2 more.\n\n"
            + "Passing drops the three balls without a move. The game ends when the board has no "
            + "room for the next balls, or when you end it.\n\n"
            + "KEYS\n"
            + "ARROWS: move the cursor\n"
            + "FIRE: select, move\n"
            + "GAME A: pass\n"
            + "GAME B: end the game";

    public HelpScreen(Game manager, InputHandler input) {
        // 8 is the screen number on which this text shows.
        super(manager, input, 8, TEXT);
    }
}
