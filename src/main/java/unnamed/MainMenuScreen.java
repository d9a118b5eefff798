/*
 * Main menu shown while the screen number is 2: update moves the highlight with the arrow keys,
 * and FIRE hands the chosen item to dispatchSelection. NEW GAME sends command 4 with argument 101
 * instead of changing the screen; every other item switches straight to a screen number.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainMenuScreen
    implements Component, Drawable, CommandSink
{
    private final InputHandler input;
    private final Game manager;

    private final int width;
    private final int height;

    private OptionMenu menu;
    private AnimatedSprite cursor;

    public MainMenuScreen(Game manager, InputHandler input)
    {
	this.input = input;
	this.manager = manager;

	this.manager.register(this);

	width = this.manager.getAssets().getScreenWidth();
	height = this.manager.getAssets().getScreenHeight();

	menu = new OptionMenu(0, 0, width, height,
			      0,
			      0,
			      false, 0, false, 0, 0,
			      this.manager.getFont(1));
	menu.gap = 2;

	cursor = this.manager.getAssets().createSprite(0);
	menu.setCursor(cursor, true);
	// Each id here must match a case in dispatchSelection, or choosing that item does nothing.
	menu.addItem(101,
		     1,
		     "NEW GAME");
	menu.addItem(103,
		     2,
		     "SCORES");
	menu.addItem(102,
		     3,
		     "OPTIONS");
	menu.addItem(106,
		     4,
		     "ABOUT");
	menu.addItem(104,
		     5,
		     "HELP");
	menu.addItem(105,
		     6,
		     "QUIT");
	// Starts with NEW GAME highlighted.
	menu.selectItem(101);
    }

    public boolean isActive()
    {
       	return
	    this.manager.getScreen()
	    ==
	    2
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

	    // UP and LEFT step back, RIGHT and DOWN step forward; other keys are ignored.
	    switch(input.takeKey())
	    {
	    case Canvas.UP:
	    case Canvas.LEFT:
		menu.selectPrevious();
		break;

	    case Canvas.RIGHT:
	    case Canvas.DOWN:
		menu.selectNext();
		break;

	    case Canvas.FIRE:
		dispatchSelection();
		break;
	    }

	}
    }

    // handlers

    public void handleCommand(final byte code, final byte arg,
			      final byte backCode, final byte backArg)
    {
    }

    public void handleText(final String key,
			   final String value,
			   final String previousValue)
    {
    }

    /**
     * Maps the item id to its effect: 102 goes to screen 7, 103 to 3, 104 to 8, 105 to 9 and 106
     * to 10. Nothing happens when no item is selected.
     */
    private void dispatchSelection()
    {
	final MenuItem item = menu.getSelected();

	if(item != null)
	{
	    switch(item.id)
	    {
	    case 101:
		manager.sendCommand((byte) 4,
			  (byte) 101);
		break;

	    case 102:
		manager.setScreen((byte) 7);
		break;

	    case 103:
		manager.setScreen((byte) 3);
		break;

	    case 104:
		manager.setScreen((byte) 8);
		break;

	    case 105:
		manager.setScreen((byte) 9);
		break;

	    case 106:
		manager.setScreen((byte) 10);
		break;
	    }
	}
    }
}
