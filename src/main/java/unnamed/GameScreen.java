/*
 * A full-screen GameCanvas that paints the Drawable root into its own buffer and turns raw key and
 * pointer events into polled input. Key callbacks record a game action, which pollKey hands out
 * with repeat throttling. Pointer callbacks fill a shared array of three ints, which pollPointer
 * returns once per event. refresh paints and flushes the buffer. setScreen swaps between this
 * canvas and a Screen, and the show and hide notifications resume or pause the listener, except
 * around such a swap.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen
        extends GameCanvas
        implements KeyMapper {
    private final Graphics offscreen;
    private final Drawable root;
    private final Display display;
    private final MessageListener viewListener;
    private final int[] pointerState;

    private Screen screen;
    private int backgroundColor;
    private boolean clearBackground;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    private int screenHeight;
    private int screenWidth;

    private int keyAction;
    private boolean pointerPending;
    private int lastKeyTime;
    private int repeatDelay;
    private long lastPointerTime;
    private long doubleTapInterval;

    private boolean clipEnabled;
    private boolean skipNextShow;

    private boolean keyIdle;
    private boolean keyReleasePending;

    public GameScreen(Drawable root, Display display, MessageListener listener) {
        // Defaults: background colour 0, a repeat delay of 130 in pollKey timestamp units, and a
        // double-tap interval of 400 ms.
        this(root, 0, 130, 400, display, listener);
    }

    public GameScreen(Drawable root, int backgroundColor, int repeatDelay, long doubleTapInterval, Display display, MessageListener listener) {
        super(false);

        pointerState = new int[3];
        this.display = display;

        this.root = root;
        // Full screen before the Graphics is taken: the emulator gives a GameCanvas a new, larger
        // buffer when it turns full screen, and a Graphics taken earlier would keep the old one.
        setFullScreenMode(true);
        offscreen = getGraphics();

        this.backgroundColor = backgroundColor;
        this.repeatDelay = repeatDelay;
        this.doubleTapInterval = doubleTapInterval;

        clipEnabled = false;
        keyIdle = true;
        keyReleasePending = false;

        viewListener = listener;
        skipNextShow = false;
        clearBackground = true;
        // screenHeight is still 0 here, so this takes the larger of the clip height and
        // getHeight(). Later recomputations never shrink the value: with a clip of 320 and
        // getHeight() 300 the result is 320, and a later report of 240 leaves it at 320.
        screenHeight = Math.max(offscreen.getClipHeight(), Math.max(screenHeight, getHeight()));
        screenWidth = Math.max(offscreen.getClipWidth(), Math.max(screenWidth, getWidth()));
    }

    public void keyPressed(int keyCode) {
        // A game action of 0 means the key has none. It is stored as -1, because keyAction 0 means
        // no key; this way the press is still reported once.
        keyAction = getGameAction(keyCode);
        if (keyAction == 0) {
            keyAction = -1;
        }
        // false marks a press that has not been reported yet.
        keyIdle = false;
    }

    public void keyRepeated(int keyCode) {
        keyAction = getGameAction(keyCode);
        if (keyAction == 0) {
            keyAction = -1;
        }
    }

    public void keyReleased(int keyCode) {

        // If the press has already been reported, it is cleared now. Otherwise the release is
        // deferred, so pollKey still reports a short tap once before clearing it.
        if (keyIdle) {
            keyAction = 0;
        } else {
            keyReleasePending = true;
        }

    }

    public void pointerPressed(int x, int y) {
        // pointer state holds x, y and a double tap flag
        pointerState[0] = x;
        pointerState[1] = y;
        long timestamp = System.currentTimeMillis();
        // Two presses within doubleTapInterval set the flag. For example, presses at 1000 and 1300
        // with an interval of 400 differ by 300 < 400, so the flag is 1.
        if (timestamp - lastPointerTime < doubleTapInterval) {
            pointerState[2] = 1;
        } else {
            pointerState[2] = 0;
        }
        pointerPending = true;
        lastPointerTime = timestamp;
    }

    /**
     * A drag keeps the coordinates of the last press and only marks them as new again.
     */
    public void pointerDragged(int x, int y) {
        pointerPending = true;
    }

    /**
     * Returns the shared pointerState array itself, so later presses overwrite what the caller
     * holds. Returns null when nothing has happened since the last poll.
     */
    public int[] pollPointer(int timestamp) {
        int[] result = null;

        if (pointerPending) {
            result = pointerState;
            pointerPending = false;
        }

        return result;
    }

    /**
     * Throttles a held key to one report per repeatDelay. With a delay of 130 and lastKeyTime 0: a
     * poll at 1000 reports the key and stores 1000, a poll at 1100 returns 0 because 100 < 130,
     * and a poll at 1130 reports it again.
     */
    public int pollKey(int timestamp) {
        int actionKey = keyAction;
        if (actionKey != 0) {
            if (timestamp - lastKeyTime < repeatDelay) {
                actionKey = 0;
            } else {
                lastKeyTime = timestamp;
            }

            // fire, game keys and unmapped keys are reported only once
            if ((actionKey == Canvas.FIRE) || (actionKey == Canvas.GAME_A)
                    || (actionKey == Canvas.GAME_B) || (actionKey == Canvas.GAME_C)
                    || (actionKey == Canvas.GAME_D) || (actionKey == -1)) {
                keyAction = 0;
                lastKeyTime = 0;
            }
            // A released key is dropped once it has been reported, not on a throttled poll before.
            if (keyReleasePending && (actionKey != 0 || keyIdle)) {
                keyAction = 0;
                lastKeyTime = 0;
                keyReleasePending = false;
            }

            // Set once the key is reported, so a later release clears it immediately; a throttled
            // poll leaves it, so a tap released before its report is kept.
            keyIdle |= actionKey != 0;
        }
        return actionKey;
    }

    public void refresh() {
        paint(offscreen);
        flushGraphics();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Also drops any key currently held, so it must be pressed again.
     */
    public void setRepeatDelay(int ms) {
        repeatDelay = ms;
        keyAction = 0;
    }

    public void setDoubleTapInterval(int ms) {
        doubleTapInterval = ms;
    }

    /**
     * If this canvas is showing and a Screen is given, the Screen is shown and skipNextShow is
     * set. The hideNotify that follows then does not pause, and the showNotify on return clears
     * the flag without resuming, so the listener stays running across the swap. Otherwise the
     * canvas itself is shown.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;

        if (display.getCurrent() == this && this.screen != null) {
            skipNextShow = true;
            display.setCurrent(this.screen);
        } else {
            display.setCurrent(this);
        }
    }

    /**
     * The clip set here stays in effect while root draws.
     */
    public void paint(Graphics canvas) {
        if (clearBackground) {
            canvas.setColor(backgroundColor);

            if (clipEnabled) {
                canvas.setClip(clipX, clipY, clipWidth, clipHeight);
                canvas.fillRect(clipX, clipY, clipWidth, clipHeight);
            } else {
                canvas.setClip(0, 0, screenWidth, screenHeight);
                canvas.fillRect(0, 0, screenWidth, screenHeight);
            }
        }

        root.draw(canvas);
    }

    /**
     * The w and h arguments are not used; the size is recomputed as in the constructor and never
     * shrinks.
     */
    public void sizeChanged(int w, int h) {
        screenHeight = Math.max(offscreen.getClipHeight(), Math.max(screenHeight, getHeight()));
        screenWidth = Math.max(offscreen.getClipWidth(), Math.max(screenWidth, getWidth()));
    }

    public void showNotify() {
        screenHeight = Math.max(offscreen.getClipHeight(), Math.max(screenHeight, getHeight()));
        screenWidth = Math.max(offscreen.getClipWidth(), Math.max(screenWidth, getWidth()));
        if (!skipNextShow) {
            // Catching Throwable keeps a failing listener from throwing out of the platform
            // callback.
            try {
                viewListener.setPaused(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            skipNextShow = false;
        }
    }

    /**
     * While a swap to a Screen is in progress the listener is not paused, and the flag is left for
     * showNotify to clear.
     */
    public void hideNotify() {
        if (!skipNextShow) {
            try {
                viewListener.setPaused(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
