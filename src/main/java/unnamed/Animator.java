package unnamed;

/**
 * The board's controls: the cursor moves by or to a cell, select acts on the cursor cell.
 */
public interface Animator {
    boolean moveBy(int dx, int dy, int now);

    boolean moveTo(int targetX, int targetY, int now);

    void select(int now);

    void release(int now);

    void pass(int time, int now);
}
