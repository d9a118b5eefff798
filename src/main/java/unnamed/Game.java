package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;

/**
 * The hub: the screen number, the game mode, the settings, the fonts and the score tables, and the
 * commands that reach every registered CommandSink.
 */
public class Game {
    private final AssetLoader assets;
    private final KeyMapper keys;
    private final byte firstScreen;
    private byte screen;
    private byte mode;
    private Lifecycle stage;

    private final Vector sinks = new Vector();
    private final Hashtable settings = new Hashtable();
    private final Hashtable scoreStores = new Hashtable();
    private final TextRenderer[] fonts = new TextRenderer[8];

    public Game(AssetLoader assets, KeyMapper keys, byte screen, byte mode) {
        this.assets = assets;
        this.keys = keys;
        this.firstScreen = screen;
        this.screen = screen;
        this.mode = mode;
        fonts[1] = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xFFFFFF);
        fonts[2] = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFFFF);
        fonts[5] = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 0xFFFFFF);
        fonts[7] = new TextRenderer(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFFFF);
    }

    public AssetLoader getAssets() {
        return assets;
    }

    public KeyMapper getKeyMapper() {
        return keys;
    }

    /**
     * Ids 1, 2, 5 and 7.
     */
    public TextRenderer getFont(int id) {
        return fonts[id];
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(byte screen) {
        sendCommand((byte) 2, screen);
    }

    /**
     * Shows screen arg; every sink, in the order they registered, gets the command with the
     * command that leads back to the screen before.
     */
    public void sendCommand(byte code, byte arg) {
        byte previous = screen;
        screen = arg;
        for (int i = 0; i < sinks.size(); i++) {
            ((CommandSink) sinks.elementAt(i)).handleCommand(code, arg, code, previous);
        }
    }

    /**
     * Tells every sink without changing the screen.
     */
    public void postEvent(byte code, int arg) {
        for (int i = 0; i < sinks.size(); i++) {
            ((CommandSink) sinks.elementAt(i)).handleCommand(code, (byte) arg, code, screen);
        }
    }

    public void register(CommandSink sink) {
        sinks.addElement(sink);
    }

    public String getSetting(String key) {
        return (String) settings.get(key);
    }

    public void setSetting(String key, String value) {
        String previous = (String) settings.put(key, value);
        for (int i = 0; i < sinks.size(); i++) {
            ((CommandSink) sinks.elementAt(i)).handleText(key, value, previous);
        }
    }

    public Hashtable getSettings() {
        return settings;
    }

    /**
     * The board's score table, opened on first use and kept open until shutdown.
     */
    public ScoreStore getScoreStore(String name, int level) {
        String storeName = name + level;
        RecordScoreStore store = (RecordScoreStore) scoreStores.get(storeName);
        if (store == null) {
            try {
                store = new RecordScoreStore(storeName);
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
            scoreStores.put(storeName, store);
        }
        return store;
    }

    /**
     * Opens the current board's score table before a game.
     */
    public void load() throws Exception {
        getScoreStore(assets.getName(), assets.getLevel());
    }

    public void shutdown() throws Exception {
        for (Enumeration stores = scoreStores.elements(); stores.hasMoreElements(); ) {
            ((RecordScoreStore) stores.nextElement()).close();
        }
        scoreStores.clear();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Starts the intro, on the first screen.
     */
    public void reset() {
        mode = 2;
        screen = firstScreen;
    }

    public void setStage(Lifecycle stage) {
        this.stage = stage;
    }

    public void reportError(String message, Throwable t) {
        Alert alert = new Alert("Error", message + t, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        ((GameScreen) keys).setScreen(alert);
    }
}
