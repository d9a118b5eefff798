/*
 * While screen 105 is active, update builds the message lines once from the board's place and
 * score, and draw centres them. Leaving the screen empties the list, so the next game over
 * rebuilds it. A place other than -1 with a nonzero score gives a congratulation with the place
 * counted from one; otherwise a plain game-over message.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameOverScreen
    implements Component, Drawable
{
    private final GameView board;
    private final KeyMapper keys;
    private final AssetLoader assets;
    private final Game game;

    private final TextRenderer font;
    private Vector lines;

    private int width;
    private int height;

    private boolean shown;
    private boolean visible;

    public GameOverScreen(final Game game, final GameView board)
    {
	this.board = board;
	this.game = game;
	assets = this.game.getAssets();
	keys = this.game.getKeyMapper();

	lines = new Vector();

	width = this.game.getKeyMapper().getWidth();
	height = this.game.getKeyMapper().getHeight();

	font = this.game.getFont(5);
    }

    public boolean isActive()
    {
	return
	    game.getScreen()
	    ==
	    105
	    ;
    }

    public void draw(final Graphics g)
    {
	int spotY;

	// The block of lines sits half the leftover height down.
	spotY = (height - font.getHeight() * lines.size()) / 2;

	int i = 0, len = lines.size();

	for(;i < len; i++)
	{
	    String text = lines.elementAt(i).toString();

	    int spotX = (assets.getScreenWidth() - font.stringWidth(text)) / 2;

	    font.drawString(g, text, spotX, spotY, Graphics.TOP | Graphics.LEFT);
	    spotY += font.getHeight();
	}

	if(lines.size() > 0)
	{
	    visible = true;
	}
    }

    public void update(final int now)
    {
	if(isActive())
	{
	    // Built once per visit; a non-empty list marks it as built.
	    if(lines.size() == 0)
	    {
		final int place = board.getPlace();
		final int score = board.getScore();

		// did the user make it into high scores?
		if(place != -1 && score != 0)
		{
		    // what place did he take?
		    lines.addElement("CONGRATULATIONS!");

		    lines.addElement("SCORE: " + score);

		    // place counts from 0, so place 0 shows as PLACE: 1.
		    lines.addElement("PLACE: " + (place + 1));
		}
		else
		{
		    lines.addElement("GAME OVER");
		    lines.addElement("SCORE: " + score);
		}
	    }

	    if(visible && !shown)
	    {
		shown = true;
	    }
	}
	else
	{
	    if(lines.size() > 0)
	    {
		lines.removeAllElements();
		shown = false;
		visible = false;
	    }
	}
    }
}
