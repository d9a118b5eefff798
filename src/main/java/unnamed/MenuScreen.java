/*
 * Runs mode 4: on the first show it builds the input handler, the board and every screen part,
 * then each frame it passes a polled key to the input handler, drives the board on screens 101 to
 * 105, updates all parts and repaints. Drawing asks each screen whether its screen number is
 * current.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Mode 4: the menus and the board. The first show builds every part; the screens are drawn in the
 * order they are built.
 */
public class MenuScreen implements ModeScreen {
    private final Game game;
    private final GameScreen canvas;
    /**
     * Parts get the time since this was made, a small int.
     */
    private final long created;
    private InputHandler input;
    private GameBoard board;
    /**
     * Updated in this order each frame: input, board, then the parts in build order.
     */
    private Component[] components;
    /**
     * The same parts as components, minus input and board, in build order.
     */
    private Drawable[] screens;
    private boolean visible;

    public MenuScreen(Game game, GameScreen canvas) {
        this.game = game;
        this.canvas = canvas;
        this.created = System.currentTimeMillis();
    }

    public void show() {
        // Building only once keeps every part and its state across later shows.
        if (board == null) {
            input = new InputHandler(game);
            board = new GameBoard(game);
            // Each part must be both a Drawable and a Component, as the loop below casts it to
            // both.
            Object[] parts = new Object[]{
                    new FillLayer(game, board), new BorderLayer(game, board), new MapRenderer(game, board),
                    new CornerBorderPainter(game, board), new ScoreBar(game, board),
                    new MainMenuScreen(game, input), new DifficultyMenu(game, input),
                    new BubbleMenuScreen(game, input), new OptionsScreen(game, input),
                    new HelpScreen(game, input), new AboutScreen(game, input),
                    new StartingScreen(game, board), new GameOverScreen(game, board)};
            screens = new Drawable[parts.length];
            // Two extra slots put input and board ahead of the parts.
            components = new Component[parts.length + 2];
            components[0] = input;
            components[1] = board;
            for (int i = 0; i < parts.length; i++) {
                screens[i] = (Drawable) parts[i];
                components[i + 2] = (Component) parts[i];
            }
        }
        visible = true;
    }

    public void hide() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void update(long now) {
        int time = (int) (now - created);
        int key = canvas.pollKey(time);
        if (key != 0) {
            // Keys go to the input handler, from which board moves and menus take them back with
            // takeKey.
            input.onKey(key, 0, now);
        }
        int screen = game.getScreen();
        // Screens 101 to 105 are the board's screens; other screens get their keys through their
        // own parts.
        if (screen >= 101 && screen <= 105) {
            // Runs before the parts update so a board move is seen in this same frame.
            moveOnBoard(board.getAnimator(), time);
        }
        for (int i = 0; i < components.length; i++) {
            components[i].update(time);
        }
        canvas.refresh();
    }

    /**
     * The board's keys, and a tap that moves the cursor to a cell and selects there.
     */
    private void moveOnBoard(Animator animator, int time) {
        switch (input.takeKey()) {
            case Canvas.UP:
                animator.moveBy(0, -1, time);
                break;
            case Canvas.DOWN:
                animator.moveBy(0, 1, time);
                break;
            case Canvas.LEFT:
                animator.moveBy(-1, 0, time);
                break;
            case Canvas.RIGHT:
                animator.moveBy(1, 0, time);
                break;
            case Canvas.FIRE:
                animator.select(time);
                break;
            case Canvas.GAME_A:
                // The same time goes in as both the pass time and the current time.
                animator.pass(time, time);
                break;
            case Canvas.GAME_B:
                // GAME_B sends command 4 with 108, the way the game is ended by hand.
                game.sendCommand((byte) 4, (byte) 108);
                break;
        }
        int[] pointer = canvas.pollPointer(time);
        AssetLoader assets = game.getAssets();
        // A tap at x 50 on a board starting at x 10 with cells 20 wide gives column (50 - 10) / 20
        // = 2.
        if (pointer != null && animator.moveTo((pointer[0] - assets.getBoardX()) / assets.getFrameWidth(),
                (pointer[1] - assets.getBoardY()) / assets.getFrameHeight(), time)) {
            // Selects only when moveTo accepts the cell.
            animator.select(time);
        }
    }

    public void draw(Graphics g) {
        // Later parts in the list paint over earlier ones.
        for (int i = 0; i < screens.length; i++) {
            if (screens[i].isActive()) {
                screens[i].draw(g);
            }
        }
    }
}
