/*
 * Draws a centred title in font 5 while the game is in mode 2, and hands over to mode 4 on the
 * first key or once more than 2000 ms have passed since show.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Mode 2: the maker's name, until 2 s have passed or a key is pressed; then mode 4.
 */
public class IntroScreen implements ModeScreen {
    private static final String TEXT = "SAMPLEWORKS";

    private final Game game;
    private final GameScreen canvas;
    private boolean visible;
    /**
     * Set by show, so the 2 s count starts when the screen appears.
     */
    private long shownAt;

    public IntroScreen(Game game, GameScreen canvas) {
        this.game = game;
        this.canvas = canvas;
    }

    public void show() {
        visible = true;
        shownAt = System.currentTimeMillis();
    }

    public void hide() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void update(long now) {
        int time = (int) (now - shownAt);
        // A key polled here is used up, so it does not also reach the next screen.
        if (canvas.pollKey(time) != 0 || time > 2000) {
            game.setMode((byte) 4);
            hide();
        }
        // Asks for a repaint every frame, also on the frame that switches mode.
        canvas.refresh();
    }

    public void draw(Graphics g) {
        TextRenderer font = game.getFont(5);
        font.drawString(g, TEXT, (canvas.getWidth() - font.stringWidth(TEXT)) / 2,
                (canvas.getHeight() - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }
}
