/*
 * A screen that paints itself and reports whether it is active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable
{
    void draw(final Graphics g);
    boolean isActive();
}
