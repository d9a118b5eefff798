/*
 * A single callback, setPaused, taking a paused flag.
 */
package unnamed;

public interface MessageListener {
    void setPaused(boolean paused);
}
