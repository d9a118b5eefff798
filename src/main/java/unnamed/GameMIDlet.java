package unnamed;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Starts the game: the controller is made on the first start and goes on from where it was after a
 * pause.
 */
public class GameMIDlet extends MIDlet {
    private GameController controller;

    protected void startApp() throws MIDletStateChangeException {
        if (controller == null) {
            try {
                controller = new GameController(this);
            } catch (Exception e) {
                throw new MIDletStateChangeException(e.toString());
            }
        }
        controller.resume();
    }

    protected void pauseApp() {
        controller.pause();
    }

    protected void destroyApp(boolean unconditional) {
        controller.requestExit();
    }
}
