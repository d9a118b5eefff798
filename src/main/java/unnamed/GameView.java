package unnamed;

public interface GameView {

    Animator getAnimator();

    int getState();

    int getTileAt(int x, int y);

    boolean isDirty();

    int[] getCursor();

    int[] getOverlays();

    int[] getSlots();

    int[] getSlotStates();

    /**
     * -1 on either axis means no cursor; MapRenderer relies on this.
     */
    int getCursorX();

    int getCursorY();

    int getFlags();

    int getCountdown();

    int getScore();

    int getLevel();
}
