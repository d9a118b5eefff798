/*
 * Keeps the settings in a record store named "settings": start feeds every saved key and value
 * into Game, and stop writes Game's whole settings table back.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The game's stage: start reads the saved settings into the game, stop saves them.
 */
public class LoadingScreen implements Lifecycle {
    private static final String STORE_NAME = "settings";

    private final Game game;

    public LoadingScreen(Game game) {
        this.game = game;
    }

    public void start() throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        // Settings use the score table's storage format, a flat list of strings with key and value
        // by turns.
        Vector pairs = RecordScoreStore.read(store);
        store.closeRecordStore();
        for (int i = 0; i < pairs.size(); i += 2) {
            // setSetting tells every registered sink, so a loaded value reaches them as a change
            // from its previous value, null on a first load.
            game.setSetting((String) pairs.elementAt(i), (String) pairs.elementAt(i + 1));
        }
    }

    public void stop() throws Exception {
        Vector pairs = new Vector();
        Hashtable settings = game.getSettings();
        // Hashtable order is not fixed, so the saved pair order may differ between saves; read
        // does not depend on it.
        for (Enumeration keys = settings.keys(); keys.hasMoreElements(); ) {
            Object key = keys.nextElement();
            pairs.addElement(key);
            pairs.addElement(settings.get(key));
        }
        // true creates the store on the first save.
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        RecordScoreStore.write(store, pairs);
        store.closeRecordStore();
    }

    public void resize(int width, int height) {
    }
}
