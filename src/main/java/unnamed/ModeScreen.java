package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What GameController runs for one game mode.
 */
public interface ModeScreen {
    void show();

    void hide();

    boolean isVisible();

    void update(long now);

    void draw(Graphics g);
}
