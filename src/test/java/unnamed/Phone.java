package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * The game as it runs in MicroEmulator, in this JVM: keys go in through the canvas.
 */
final class Phone {
    static GameMIDlet midlet;
    static GameController controller;
    static GameScreen screen;
    static Game game;

    interface Condition {
        boolean holds() throws Exception;
    }

    private Phone() {
    }

    /**
     * Starts the MIDlet and waits for its intro.
     */
    static void launch() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--device", System.getProperty("device"),
                "--appclassloader", "system", "--propertiesjad", System.getProperty("jad"),
                GameMIDlet.class.getName()});
        attach();
    }

    private static void attach() throws Exception {
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet && MIDletBridge.getCurrentMIDlet() != midlet);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        controller = (GameController) field(midlet, "controller");
        game = (Game) field(controller, "world");
        screen = (GameScreen) field(controller, "canvas");
        waitFor(() -> game.getMode() == 2);
    }

    /**
     * Starts the MIDlet and skips the intro to the main menu.
     */
    static void start() throws Exception {
        launch();
        skipIntro();
    }

    /**
     * After the game has quit: starts it again, as the emulator's launcher does.
     */
    static void restart() throws Exception {
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        ((CommonInterface) field(MIDletBridge.getCurrentMIDlet(), "common")).initMIDlet(true);
        attach();
        skipIntro();
    }

    private static void skipIntro() throws Exception {
        // past the first repeat delay of the intro, which would swallow the key
        Thread.sleep(200);
        press(Canvas.FIRE);
        waitFor(() -> game.getMode() == 4);
    }

    static Object field(Object owner, String name) throws Exception {
        return find(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        find(owner, name).set(owner, value);
    }

    private static Field find(Object owner, String name) throws NoSuchFieldException {
        for (Class type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * The running game's part of this type: a board layer or a screen.
     */
    static Object part(Class type) throws Exception {
        Object[] parts = (Object[]) field(field(controller, "menu"), "screens");
        for (int i = 0; i < parts.length; i++) {
            if (type.isInstance(parts[i])) {
                return parts[i];
            }
        }
        throw new AssertionError(type);
    }

    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on screen " + (game == null ? -1 : game.getScreen()));
            }
            Thread.sleep(10);
        }
    }

    /**
     * A tap of the key with this game action, held long enough to be read and spaced past the
     * repeat delay.
     */
    static void press(int... actions) throws Exception {
        for (int action : actions) {
            int code = screen.getKeyCode(action);
            screen.keyPressed(code);
            Thread.sleep(50);
            screen.keyReleased(code);
            Thread.sleep(200);
        }
    }

    static void pressUntil(int action, Condition screenShown) throws Exception {
        press(action);
        waitFor(screenShown);
    }

    /**
     * The frame as the game draws it, ARGB pixels row by row.
     */
    static int[] frame() {
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        synchronized (controller) {
            screen.paint(image.getGraphics());
        }
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }
}
