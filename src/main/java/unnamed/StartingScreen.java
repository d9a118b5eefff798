/*
 * Shows STARTING... while the screen is 101 and calls game.load once after the first draw. It then
 * sends command 4 with argument 103 on FIRE, or once more than 800 ms have passed since the screen
 * became active. Leaving the screen after loading resets the flags, so a later visit loads again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class StartingScreen
    implements Component, Drawable
{
    private final GameView board;
    private final KeyMapper keys;
    private final Game game;
    private final AssetLoader assets;

    private final TextRenderer font;

    private int width;
    private int height;

    private boolean started;
    private boolean drawn;
    private int firstPressTime;

    public StartingScreen(final Game game, final GameView board)
    {
	this.board = board;
	this.game = game;
	assets = this.game.getAssets();
	keys = this.game.getKeyMapper();

	width = this.game.getKeyMapper().getWidth();
	height = this.game.getKeyMapper().getHeight();

	font = this.game.getFont(5);
    }

    public boolean isActive()
    {
	return
	    game.getScreen()
	    ==
	    101
	    ;
    }

    public void draw(final Graphics g)
    {
	String text;
	text = "STARTING...";
	int lineHeight;
	lineHeight = font.getHeight() ;
	int spotX;
	spotX = (width - font.stringWidth(text)) / 2;
	int spotY;
	// The text sits half a line above centre: a 10-pixel font on a 100-pixel height gives y = (100
	// - 20) / 2 = 40.
	spotY = (height - 2 * lineHeight) / 2;

	g.translate(spotX, spotY);
	font.drawString(g, text, 0, 0, Graphics.TOP | Graphics.LEFT);
	g.translate(-spotX, -spotY);

	drawn = true;
    }

    public void update(final int now)
    {
	if(isActive())
	{
	    // 0 means not yet timed, so a now of exactly 0 leaves it unset until the next call.
	    if(firstPressTime == 0)
	    {
		firstPressTime = now;
	    }

	    if(drawn)
	    {
		if(!started)
		{
		    try
		    {
			// A failed load is reported but still counts as started, so load is not retried on
			// this visit.
			game.load();
		    }
		    catch(Exception ex)
		    {
			ex.printStackTrace();
			game.reportError("", ex);
		    }

		    started = true;
		}

		switch(keys.pollKey(now))
		{
		case Canvas.FIRE:
		    game.sendCommand((byte) 4,
				   (byte) 103);
		    break;

		default:
		    break;
		}

		if((now - firstPressTime) > 800)
		{
		    game.sendCommand((byte) 4,
				   (byte) 103);
		}
	    }
	}
	else
	{
	    if(started)
	    {
		started = false;
		drawn = false;
		firstPressTime = 0;
	    }
	}
    }
}
