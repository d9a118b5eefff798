/*
 * Keeps the latest key action from onKey until takeKey returns it and resets it to 0; onKeys only
 * stores its array, and update does nothing.
 */
package unnamed;

public class InputHandler implements Component, Layouts {
    private Game game;
    private int lastKey;
    private int[] keyArgs;

    public InputHandler(Game game) {
        this.game = game;
    }

    public void update(int now) {
    }

    public void onKey(int action, int keyCode, long lastEventTime) {
        this.lastKey = action;
    }

    public void onKeys(int[] keycodes, int type, long lastEventTime) {
        this.keyArgs = keycodes;
    }

    public int takeKey() {
        int code = this.lastKey;
        this.lastKey = 0;
        return code;
    }
}
