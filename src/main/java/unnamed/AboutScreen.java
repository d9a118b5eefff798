package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen shown while the game's screen number is 10, or the one a subclass gives. Its only item,
 * BACK, sends whatever command handleCommand last stored.
 */
public class AboutScreen
    implements Component, Drawable, CommandSink
{
    private final InputHandler input;
    private final Game manager;

    private final TextListBox menu;
    private byte commandCode;
    private byte commandArg;
    private AnimatedSprite cursor;
    private final int screen;

    public AboutScreen(Game manager, InputHandler input)
    {
	this(manager, input, 10, "V1.0 SAMPLEWORKS, 2005");
    }

    protected AboutScreen(Game manager, InputHandler input, int screen, String text)
    {
	this.input = input;
	this.screen = screen;
	this.manager = manager;

	this.manager.register(this);

	final int width = this.manager.getKeyMapper().getWidth();
	final int height = this.manager.getKeyMapper().getHeight();

	menu = new TextListBox(0, 0, width, height,
			       0,
			       3,
			       false, 0, false, 0, 0,
			       this.manager.getFont(1), 0xFFFFFF,
			       this.manager.getFont(5));

	menu.addItem(201, 0,
			       "BACK");

	menu.setText(text);

	cursor = this.manager.getAssets().createSprite(0);
	menu.setCursor(cursor, true);

	menu.layout();
    }

    public boolean isActive()
    {
       	return
	    this.manager.getScreen()
	    ==
	    screen
	    ;
    }

    public void draw(final Graphics g)
    {
	menu.paint2(g);
    }

    public void update(final int now)
    {
	if(isActive())
	{
	    cursor.update(now);

	    switch(input.takeKey())
	    {
	    case Canvas.UP:
	    case Canvas.LEFT:
		menu.scrollUp();
		break;

	    case Canvas.RIGHT:
	    case Canvas.DOWN:
		menu.scrollDown();
		break;

	    case Canvas.FIRE:
		// Sends the stored code and argument. Both stay 0 until a command with code 2 for this
		// screen arrives.
		manager.sendCommand(commandCode, commandArg);
		break;
	    }
	}
    }

    public void handleCommand(final byte code, final byte arg,
			      final byte backCode, final byte backArg)
    {
	// Only code 2 aimed at this screen changes what BACK sends.
	if(code == 2)
	{
	    if(arg == screen)
	    {
		commandCode = backCode;
		commandArg = backArg;
	    }
	}
    }

    public void handleText(final String key,
			   final String value,
			   final String previousValue)
    {
    }
}
