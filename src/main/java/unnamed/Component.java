package unnamed;

/**
 * A part that MenuScreen updates once a frame with the time in milliseconds.
 */
public interface Component {
    void update(int now);
}
