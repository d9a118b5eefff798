package unnamed;

public interface GameView {

    Animator getAnimator();

    int getState();

    int getTileAt(int x, int y);

    boolean isDirty();

    int[] getMovingBall();

    int[] getNextColors();

    int[] getNextBalls();

    int[] getClearedCells();

    /**
     * -1 on either axis means no selection; MapRenderer relies on this.
     */
    int getSelectedX();

    int getSelectedY();

    int getCursorX();

    int getCursorY();

    int getScore();

    int getPlace();
}
