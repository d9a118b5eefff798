/*
 * Drives the game from a worker thread using an integer state. In state 0 it loads the level and
 * shows the menu and intro screens; in 1 it updates whichever screen the world's mode selects; in
 * 2 it shuts everything down and ends the MIDlet; in 4 the worker quits; and in 5 it restores the
 * state saved at pause. setPaused starts workers, and draw paints loading, screen or exit output
 * from the same state. Each pass of run holds the controller's lock, so the synchronized
 * handleText, which reloads assets when LEVEL changes, only runs between passes.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameController implements Runnable, CommandSink, Drawable, MessageListener {
    private final MIDlet midlet;
    private final Game world;
    private final GameScreen canvas;
    private final Display display;
    private final ModeScreen menu;
    private final ModeScreen intro;
    private Thread thread;
    private Lifecycle stage;
    private int state;
    private long pausedTime;
    private long pauseStart;
    private int savedState;

    /**
     * The loading stage is attached to the world before the canvas becomes current, and state 0
     * makes the first worker pass perform the load.
     */
    public GameController(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        this.display = Display.getDisplay(this.midlet);
        this.canvas = new GameScreen(this, this.display, this);
        this.canvas.setFullScreenMode(true);
        AssetLoader assets = new AssetLoader(this.midlet, this.canvas);
        this.world = new Game(assets, this.canvas, (byte)2, (byte)1);
        this.stage = new LoadingScreen(this.world);
        this.world.setStage(this.stage);
        this.display.setCurrent(this.canvas);
        this.menu = new MenuScreen(this.world, this.canvas);
        this.intro = new IntroScreen(this.world, this.canvas);
        this.state = 0;
    }

    public void resume() {
        try {
            this.setPaused(false);
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }

    }

    public void pause() {
        this.setPaused(true);
    }

    public void requestExit() {
        this.state = 2;
    }

    public void setPaused(boolean paused) {
        // A pause in state 4 or 5 is ignored, so savedState never holds a pause state; pauseStart
        // marks when the pause began.
        if (paused && this.state != 4 && this.state != 5) {
            this.savedState = this.state;
            this.state = 4;
            this.pauseStart = System.currentTimeMillis();
        } else if (!paused) {
            // Turning 4 into 5 makes whichever worker runs next restore savedState instead of
            // stopping, including an old worker that had not yet seen the pause.
            if (this.state == 4) {
                this.state = 5;
            }

            // The check is repeated inside the lock so a caller that waited on it does not start a
            // second worker; a worker clears thread itself when it stops.
            if (this.thread == null) {
                synchronized(this) {
                    if (this.thread == null) {
                        this.pausedTime += System.currentTimeMillis() - this.pauseStart;
                        this.thread = new Thread(this);
                        this.thread.start();
                    }
                }
            }
        }

    }

    public void run() {
        try {
            while(this.thread != null) {
                synchronized(this) {
                    // The clock is read once per pass, and that same value goes to the active
                    // screen's update.
                    long lastTime = System.currentTimeMillis();
                    switch (this.state) {
                        // Runs once: after setting state 1 it falls through to the empty case 3
                        // and breaks, so the screens first update on the next pass.
                        case 0:
                            this.canvas.refresh();
                            this.stage.start();
                            this.world.reset();
                            this.world.setSetting("Undo", "n");
                            // The LEVEL setting picks a board name, and the board name picks the
                            // size passed to load.
                            String jBoard = this.readLevel(this.world);
                            int level = this.mapLevelSize(jBoard);
                            this.world.getAssets().load(jBoard, level);
                            this.world.register(this);
                            this.menu.show();
                            this.intro.show();
                            this.state = 1;
                        case 3:
                        default:
                            break;
                        case 1:
                            switch (this.world.getMode()) {
                                case 2:
                                    this.intro.update(lastTime);
                                    break;
                                case 4:
                                    this.menu.update(lastTime);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            // If a step throws before thread is cleared, state stays 2 and the
                            // next pass repeats the shutdown.
                            try {
                                this.stage.stop();
                                if (this.menu.isVisible()) {
                                    this.menu.hide();
                                }

                                if (this.intro.isVisible()) {
                                    this.intro.hide();
                                }

                                this.world.shutdown();
                                this.thread = null;
                                this.midlet.notifyDestroyed();
                                this.state = 3;
                            } catch (Throwable t) {
                                t.printStackTrace();
                                this.world.reportError("", t);
                            }
                            break;
                        case 4:
                            // The worker clears thread and returns while state is still 4; a later
                            // setPaused(false) turns it into 5 and starts a fresh worker.
                            this.thread = null;
                            return;
                        case 5:
                            // The last case has no break; once savedState is restored, updating
                            // resumes on the following pass.
                            this.state = this.savedState;
                    }

                    try {
                        // wait releases the lock for 5 ms so handleText and setPaused can get in
                        // between passes.
                        this.wait(5);
                    } catch (InterruptedException e) {
                    }
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
            this.world.reportError("", t);
        }
    }

    public void draw(Graphics gc) {
        switch(this.state) {
            case 0:
                // The loading text is drawn only while the canvas is the display's current screen.
                if (this.display.getCurrent() == this.canvas) {
                    this.drawMessage(gc, "LOADING...");
                }
                break;
            case 1:
                // Only modes 2 and 4 paint a screen; every other mode draws nothing.
                switch(this.world.getMode()) {
                    case 1:
                    case 3:
                    case 5:
                        break;
                    case 2:
                        this.intro.draw(gc);
                        break;
                    case 4:
                        this.menu.draw(gc);
                }
                break;
            case 2:
            case 3:
                this.drawMessage(gc, "EXITING...");
        }

    }

    public boolean isActive() {
        return true;
    }

    public void handleCommand(byte code, byte arg, byte backCode, byte backArg) {
        // Only arg 9 has an effect, which is to request exit; code and the back values are
        // ignored.
        switch (arg) {
            case 9:
                this.requestExit();
        }

    }

    /**
     * Synchronized, so the reload waits for the worker's current pass. The menu is hidden during
     * the load and shown again even if loading throws, and keys other than LEVEL are ignored.
     */
    public synchronized void handleText(String key, String value, String previousValue) {
        if (key.equals("LEVEL")) {
            String jBoard = this.mapLevelName(value);
            this.menu.hide();

            try {
                this.world.getAssets().load(jBoard, this.mapLevelSize(jBoard));
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.menu.show();
        }

    }

    /**
     * With no stored LEVEL, the setting is created as NOVICE, which matches the board returned.
     */
    private String readLevel(Game world) {
        String jBoard = null;
        String level = world.getSetting("LEVEL");
        if (level == null) {
            world.setSetting("LEVEL", "NOVICE");
            jBoard = "JBubbleSmall";
        } else {
            jBoard = this.mapLevelName(level);
        }

        return jBoard;
    }

    /**
     * Any name other than ADVANCED or NOVICE maps to JBubbleLarge, so an unknown setting still
     * yields a board.
     */
    private String mapLevelName(String level) {
        String jBoard = null;
        if (level.equals("ADVANCED")) {
            jBoard = "JBubbleMedium";
        } else if (level.equals("NOVICE")) {
            jBoard = "JBubbleSmall";
        } else {
            jBoard = "JBubbleLarge";
        }

        return jBoard;
    }

    /**
     * Pairs with mapLevelName: JBubbleSmall gets 2, JBubbleMedium 3, and any other string 4.
     */
    private int mapLevelSize(String jBoard) {
        int level;
        if (jBoard.equals("JBubbleMedium")) {
            level = 3;
        } else if (jBoard.equals("JBubbleSmall")) {
            level = 2;
        } else {
            level = 4;
        }

        return level;
    }

    private void drawMessage(Graphics gc, String msg) {
        int width = gc.getClipWidth();
        int height = gc.getClipHeight();
        TextRenderer font = this.world.getFont(5);
        // Centred horizontally, 3 pixels above the clip bottom. Clip width 176 and text width 60
        // give x 58.
        font.drawString(gc, msg, (width - font.stringWidth(msg)) / 2, height - font.getHeight() - 3, Graphics.TOP | Graphics.LEFT);

    }
}
