package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What GameController runs for one game mode.
 */
public interface Screen2 {
    void show();

    void hide();

    boolean isVisible();

    void update(long now);

    void draw(Graphics g);
}
