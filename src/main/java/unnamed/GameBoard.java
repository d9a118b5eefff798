/*
 * Runs a lines game on a grid of colour indices, where -1 marks an empty cell. The animator turns
 * cursor moves and selections into selectCell, which floods distances from the chosen ball and,
 * when an empty target is reachable, builds a path that update walks one cell per 360 ms. When the
 * ball lands, a line of five or more through it is cleared; if none is, three waiting balls land
 * after 750 ms and lines through them are cleared. Selection and passing only act in ST_IDLE.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class GameBoard
    implements GameView, Component, Layouts, CommandSink
{
    private final AssetLoader assets;
    private final Game game;

    private int rows;
    private int columns;
    /**
     * Colour index of each cell, or -1 when empty.
     */
    private int[][] cells;
    /**
     * Filled by computeDistances: 1 at the selected ball, 1 + steps through empty cells for
     * reachable cells, 0 for everything else.
     */
    private int[][] distances;
    /**
     * Ball in flight as {color, x, y}, read by the view through getMovingBall.
     */
    private final int[] move = new int[3];
    /**
     * Three {x, y, color} triples: the empty cells chosen for the next drop and the colours they
     * will get.
     */
    private final int[] nextBalls = new int[3 * 3];
    /**
     * Index 0 holds the count of cleared cells, followed by {x, y, color} triples from index 1.
     * There is room for 27 triples: the three placed balls can each complete a line of nine.
     */
    private final int[] clearedCells = new int[1 + 3 * 27];
    /**
     * Preview colours; placeBalls copies them into nextBalls, and pickColors then replaces them
     * for the following turn.
     */
    private final int[] nextColors = new int[3];
    /**
     * Scratch {x, y} pairs for collectLine; afterwards the first lineLength pairs hold the winning
     * line, or lineLength is 0.
     */
    private final int[] lineCells = new int[2 * 100];
    private int lineLength = 0;
    private final int[] bestLine = new int[2 * 100];
    private int bestLength = 0;

    /**
     * Cells from the target back to the selected ball as {x, y} pairs, with room for 81 cells;
     * pathIndex walks it from the end toward 0.
     */
    private final int[] path = new int[162];
    private int pathLength;
    private int pathIndex;

    private final Random random;

    private int selectedRow;
    private int selectedCol;

    private int cursorRow;
    private int cursorCol;
    private int targetRow;
    private int targetCol;

    private int score;
    /**
     * -1 until a game ends, and stays -1 when the score store returns -1.
     */
    private int place;

    /**
     * dirty is set only by cursor moves, while redraw is set when balls land, move or get
     * selected; isDirty reports redraw, and release clears both.
     */
    private boolean dirty;
    private boolean redraw;

    private int state;
    /**
     * Kept in step with cells, so ballCount + 6 > capacity means fewer than six cells are free.
     */
    private int ballCount;
    private int capacity;
    private int colorCount;
    private int lastTime;
    private int stateStart;
    private int turns;
    private int animStart;

    /**
     * Input callbacks into the board; moves change only the cursor, while select and pass act on
     * the board state.
     */
    private Animator animator = new Animator()
    {
	// dx shifts cursorRow and dy shifts cursorCol; a move that would leave the grid is refused
	// with false and the cursor stays put.
	public boolean moveBy(final int dx, final int dy, final int now)
	{
	    boolean ok = false;

	    // |
	    // v y axis
	    // --> x axis

	    int x = cursorRow + dx;
	    int y = cursorCol + dy;

	    if(x >= 0 && x < rows && y >= 0 && y < columns)
	    {
		cursorRow = x;
		cursorCol = y;

		ok = true;
		dirty = true;
	    }

	    return ok;
	}

	public boolean moveTo(final int targetX, final int targetY, final int now)
	{
	    boolean ok = false;

	    if(targetX >= 0 && targetX < rows &&
	       targetY >= 0 && targetY < columns)
	    {
		cursorRow = targetX;
		cursorCol = targetY;

		ok = true;
		dirty = true;
	    }

	    return ok;
	}

	// Acts by screen: 101 or 102 switch to 103, 103 picks or moves a ball only while idle, and 105
	// sends command 2 with argument 2.
	public void select(final int now)
	{
	    switch(game.getScreen())
	    {
	    case 101:
	    case 102:
		game.setScreen((byte) 103);
		break;

	    case 103:
		if(state == ST_IDLE)
		{
		    selectCell(now);
		}
		break;

	    case 105:
		game.sendCommand((byte) 2,
			       (byte) 2);
		break;
	    }
	}

	public void release(final int now)
	{
	    redraw = false;
	    dirty = false;
	}

	// Skips the player's move: drops the waiting balls as after a move that cleared nothing, or
	// ends the game when fewer than six cells are free. Ignored unless idle.
	public void pass(final int time, final int now)
	{
	    if(state == ST_IDLE)
	    {
		if((ballCount + 6) > capacity)
		{
		    doGameOver();
		}
		else
		{
		    placeBalls();
		    pickColors();
		    state = ST_PLACE_BALL;
		    animStart = now;
		    // The new balls may wall in or clear the selected ball, so nothing stays selected.
		    selectedRow = selectedCol = -1;
		}
	    }
	}
    };

    /**
     * ST_IDLE is the only state that accepts selection; update moves each of the other three on
     * after a delay.
     */
    private static final int ST_PLACE_BALL = 1;
    private static final int ST_CLEAN_CELLS = 2;
    private static final int ST_IDLE = 100;
    private static final int ST_ANIM_BALL = 10;

    public GameBoard(final Game game)
    {
	this.game = game;
	this.assets = game.getAssets();

	random = new Random(System.currentTimeMillis());

	this.game.register(this);

	initGrid();
	state = ST_IDLE;
    }

    private void initGrid()
    {
	rows = assets.getBodyWidth();
	columns = assets.getBodyHeight();
	cells = new int[rows][];
	distances = new int[rows][];

	for(int i = 0; i < rows; i += 1)
	{
	    cells[i] = new int[columns];
	    distances[i] = new int[columns];
	}
    }

    public void update(final int now)
    {
	switch(state)
	{
	case ST_ANIM_BALL:
	    if((now - lastTime) > 360)
	    {
		lastTime = now;

		// move to the next to last cell checked
		move[1] = path[pathIndex];
		move[2] = path[pathIndex + 1];
		pathIndex -= 2;

		// The path ends at the target, so this matches once index 0 has been consumed.
		if(move[1] == targetRow
		   &&
		   move[2] == targetCol)
		{
		    // put the ball into the target cell
		    // so it isn't erased on the last frame
		    state = ST_IDLE;
		    // The ball must be in cells before clearLine, because collectLine reads its colour
		    // there; state is set to idle first so clearLine can replace it with ST_CLEAN_CELLS.
		    cells[targetRow][targetCol] = move[0];
		    redraw = true;

		    // no cell selected
		    selectedRow = selectedCol = -1;

		    // we may have cleaned 5 or more
		    // out of line balls?
		    if(!clearLine(now, targetRow, targetCol))
		    {
			// no room left for the next balls?
			if((ballCount + 6) > capacity)
			{
			    // Example: with capacity 81 and 76 balls, 76 + 6 = 82 exceeds 81, so the game ends
			    // instead of dropping more balls.
			    doGameOver();
			}
			else
			{
			    // A cleared line brings no new balls; only a move that clears nothing brings the
			    // next three.
			    placeBalls();
			    pickColors();
			    state = ST_PLACE_BALL;
			    animStart = now;
			}
		    }
		}
	    }
	    break;

	case ST_PLACE_BALL:

	    // wait for ball place animation to
	    // finish, then place the balls and
	    // check for lines

	    if((now - animStart) > 750)
	    {
		for(int i = 0; i < 3; i += 1)
		{
		    final int x = nextBalls[i * 3];
		    final int y = nextBalls[i * 3 + 1];
		    final int color = nextBalls[i * 3 + 2];

		    cells[x][y] = color;
		    ballCount += 1;
		}

		// Idle is set before resolveLines so that a clear can switch to ST_CLEAN_CELLS.
		state = ST_IDLE;
		redraw = true;

		resolveLines(now);
	    }
	    break;

	case ST_CLEAN_CELLS:
	    if((now - stateStart) > 750)
	    {
		state = ST_IDLE;
	    }
	    break;

	case ST_IDLE:
	    break;
	}
    }

    public Animator getAnimator()
    {
	return animator;
    }

    public int getState()
    {
	return state;
    }

    public int getTileAt(final int x, final int y)
    {
	return cells[x][y];
    }

    public boolean isDirty()
    {
	return redraw;
    }

    /**
     * Like the other array getters, returns the field itself, which later steps overwrite in
     * place.
     */
    public int[] getMovingBall()
    {
	return move;
    }

    public int[] getNextBalls()
    {
	return nextBalls;
    }

    public int[] getClearedCells()
    {
	return clearedCells;
    }

    public int getSelectedX()
    {
	return selectedRow;
    }

    public int getSelectedY()
    {
	return selectedCol;
    }

    public int getCursorX()
    {
	return cursorRow;
    }

    public int getCursorY()
    {
	return cursorCol;
    }

    public int getScore()
    {
	return score;
    }

    public int getPlace()
    {
	return place;
    }

    public int[] getNextColors()
    {
	return nextColors;
    }

    /**
     * Command 4 with argument 101 starts a new game, and with argument 108 ends the current one.
     */
    public void handleCommand(final byte code, final byte arg,
			      final byte backCode, final byte backArg)
    {
	if(code == 4)
	{
	    switch(arg)
	    {
	    case 101:
		newGame();
		break;
	    }
	}

	if(code == 4 &&
	   arg == 108)
	{
	    doGameOver();
	}
    }

    public void handleText(final String key,
			   final String value,
			   final String previousValue)
    {
    }

    /**
     * Clears the grid, drops three balls at once without animation, then picks the preview colours
     * for the first turn.
     */
    public void newGame()
    {
	colorCount = assets.getColorCount();
	capacity = rows * columns;

	for(int i = 0; i < rows; i += 1)
	{
	    for(int j = 0; j < columns; j += 1)
	    {
		cells[i][j] = -1;
	    }
	}

	pickColors();
	placeBalls();

	// fill board with initial balls
	for(int i = 0; i < 3; i += 1)
	{
	    final int x = nextBalls[i * 3];
	    final int y = nextBalls[i * 3 + 1];
	    final int color = nextBalls[i * 3 + 2];

	    cells[x][y] = color;
	}

	pickColors();

	ballCount = 3;

	cursorRow = cursorCol = 0;
	score = 0;
	redraw = true;
	place = -1;
	turns = 0;
	selectedRow = selectedCol = -1;
	state = ST_IDLE;
    }

    /**
     * Picks three distinct empty cells by random retries and pairs them with nextColors. It loops
     * until three are found, so at least three cells must be empty; pass and update check for six
     * first.
     */
    private void placeBalls()
    {
	// find free locations for the balls
	for(int i = 0; i < 3; )
	{
	    final int x = Math.abs(random.nextInt()) % rows;
	    final int y = Math.abs(random.nextInt()) % columns;

	    // free space and unique ball target?
	    if(cells[x][y] == -1)
	    {
		boolean fine = true;

		for(int j = 0; j < i; j += 1)
		{
		    if(nextBalls[j * 3] == x &&
		       nextBalls[j * 3 + 1] == y)
		    {
			fine = false;
			break;
		    }
		}

		if(fine)
		{
		    nextBalls[i * 3] = x;
		    nextBalls[i * 3 + 1] = y;
		    nextBalls[i * 3 + 2] = nextColors[i];
		    i += 1;
		}
	    }
	}
    }

    /**
     * Each colour is drawn independently, so the three may repeat; colorCount must be positive for
     * the modulo.
     */
    private void pickColors()
    {
	// pick 3 colors at random for next turn
	for(int i = 0; i < 3; i += 1)
	{
	    final int color = Math.abs(random.nextInt()) % colorCount;
	    nextColors[i] = color;
	}
    }

    /**
     * Stores the score with a time label, keeps the returned rank in place, posts event 2 when
     * ranked, then switches to screen 105.
     */
    private void doGameOver()
    {
	final String entry = String.valueOf(score);

	final Calendar cal = Calendar.getInstance();
	cal.setTime(new Date());
	cal.setTimeZone(TimeZone.getDefault());

	// Label is HH:MM MM-DD with every field padded to two digits; HOUR_OF_DAY is 24-hour and MONTH
	// starts at 0, hence the + 1.
	final StringBuffer str = new StringBuffer();

	final int hour = cal.get(Calendar.HOUR_OF_DAY);
	final int min = cal.get(Calendar.MINUTE);
	final int month = cal.get(Calendar.MONTH) + 1;
	final int day = cal.get(Calendar.DAY_OF_MONTH);

	if(hour < 10) { str.append('0'); }
	str.append(hour);
	str.append(":");
	if(min < 10) { str.append('0'); }
	str.append(min);
	str.append(" ");
	if(month < 10) { str.append('0'); }
	str.append(month);
	str.append("-");
	if(day < 10) { str.append('0'); }
	str.append(day);

	place =
	    game.getScoreStore(assets.getName(),
			    assets.getLevel())
	    .addEntry(entry, str.toString())
	    ;

	if(place != -1)
	{
	    game.postEvent((byte) 2,
			   0);
	}

	game.setScreen((byte) 105);
    }

    /**
     * With no selection, or with the cursor on a ball, that ball becomes selected and distances
     * are recomputed from it; an empty cursor cell with no selection does nothing. With a
     * selection, an empty reachable cursor cell starts ST_ANIM_BALL.
     */
    private void selectCell(final int now)
    {
	final int color = cells[cursorRow][cursorCol];

	if(selectedRow == -1 ||
	   selectedCol == -1 ||
	   color != -1)
	{
	    // select a filled cell
	    if(color != -1)
	    {
		selectedRow = cursorRow;
		selectedCol = cursorCol;
		computeDistances(selectedRow, selectedCol);
		redraw = true;
	    }
	}
	else if(color == -1)
	{
	    // free cell, move ball if its
	    // reachable from our current
	    // selected ball

	    if(color == -1 &&
		    hasPath())
	    {
		state = ST_ANIM_BALL;

		move[0] = cells[selectedRow][selectedCol];
		move[1] = selectedRow;
		move[2] = selectedCol;
		targetRow = cursorRow;
		targetCol = cursorCol;

		// erase source cell
		cells[selectedRow][selectedCol] = -1;
		redraw = true;

		// draw the trace from source to acceptor to create
		// an illusion the ball is traversing the path
		// in fact, we use the calculated distances
		// to backtrack to the source...
		int x = targetRow;
		int y = targetCol;
		int dist = distances[x][y];

		// The path has as many cells as the target's distance: a target three steps away has
		// distance 4 and yields 4 cells, target to source.
		pathLength = 0;
		path[pathLength    ] = x;
		path[pathLength + 1] = y;
		pathLength += 2;

		while(dist > 1)
		{
		    final int nx = x - 1;
		    final int ny = y;

		    // Steps to a neighbour one distance lower, trying x-1, then x+1, y-1 and y+1.
		    if(nx >= 0 && distances[nx][ny] == dist - 1)
		    {
			x = nx;
			y = ny;
		    }
		    else if(x + 1 < rows && distances[x + 1][y] == dist - 1)
		    {
			x += 1;
		    }
		    else if(y - 1 >= 0 && distances[x][y - 1] == dist - 1)
		    {
			y -= 1;
		    }
		    else if(y + 1 < columns && distances[x][y + 1] == dist - 1)
		    {
			y += 1;
		    }

		    // computeDistances marked each cell above 1 from a neighbour one lower, so one branch
		    // above matches.
		    path[pathLength    ] = x;
		    path[pathLength + 1] = y;
		    pathLength += 2;

		    dist -= 1;
		}

		pathIndex = pathLength - 2;
	    }
	}
    }

    /**
     * Clears the longest line of five or more through the cell just moved to, recording it in
     * clearedCells and scoring 3 plus 2 per ball beyond five: 5 balls give 3, 7 give 7. Returns
     * whether anything was cleared.
     */
    private boolean clearLine(final int now, final int srcX, final int srcY)
    {
	boolean found = false;

	collectLine(srcX, srcY);

	if(lineLength >= 5)
	{
	    clearedCells[0] = lineLength;
	    int k = 1;

	    for(int i = 0; i < lineLength; i += 1)
	    {
		final int x = lineCells[i * 2];
		final int y = lineCells[i * 2 + 1];

		clearedCells[k + 0] = x;
		clearedCells[k + 1] = y;
		clearedCells[k + 2] = cells[x][y];
		k += 3;

		cells[x][y] = -1;
		ballCount -= 1;
	    }

	    score += 3 +
		((lineLength - 5) * 2);

	    found = true;

	    state = ST_CLEAN_CELLS;
	    stateStart = now;
	}

	return found;
    }

    /**
     * Checks lines through each of the three dropped balls in turn, appending removed cells to
     * clearedCells from index 1 and scoring each line that removed a cell. Index 0 ends as the
     * triple count: two separate lines of five leave pos at 31, so 10.
     */
    private void resolveLines(final int now)
    {
	int pos = 1;
	int k = 0;

	while(k < 3)
	{
	    final int x = nextBalls[k * 3];
	    final int y = nextBalls[k * 3 + 1];
	    k += 1;

	    // A ball that a line through an earlier ball took away was counted there.
	    if(cells[x][y] == -1)
	    {
		continue;
	    }

	    collectLine(x, y);

	    if(lineLength >= 5)
	    {
		boolean gained = false;

		for(int i = 0; i < lineLength; i += 1)
		{
		    final int lx = lineCells[i * 2];
		    final int ly = lineCells[i * 2 + 1];

		    if(!containsCell(lx, ly, cells[lx][ly], pos))
		    {
			gained = true;

			clearedCells[pos + 0] = lx;
			clearedCells[pos + 1] = ly;
			clearedCells[pos + 2] = cells[lx][ly];
			pos += 3;

			cells[lx][ly] = -1;
			ballCount -= 1;
		    }
		}

		if(gained)
		{
		    score += 3 +
			((lineLength - 5) * 2);
		}
	    }
	}

	clearedCells[0] = (pos - 1) / 3;

	if(clearedCells[0] > 0)
	{
	    state = ST_CLEAN_CELLS;
	    stateStart = now;
	}
    }

    /**
     * Scans the triples stored before index n for one matching both position and colour.
     */
    private boolean containsCell(final int x, final int y, final int c,
				 final int n)
    {
	boolean found = false;

	for(int i = 1; i < n; i += 3)
	{
	    if
		((clearedCells[i    ] == x) &
		 (clearedCells[i + 1] == y) &
		 (clearedCells[i + 2] == c))
	    {
		found = true;
		break;
	    }
	}

	return found;
    }

    /**
     * Scans four directions through the source: along the second index, along the first, the main
     * diagonal and the anti-diagonal. The longest run wins, with the earliest direction taking a
     * tie. Only that run is kept, so two crossing lines clear just one.
     */
    private void collectLine(final int srcX, final int srcY)
    {
	int len;
	final int color = cells[srcX][srcY];
	int x = srcX;
	int y = srcY;

	// check along Y
	lineCells[0] = x;
	lineCells[1] = y;
	len = 1;

	y -= 1;

	while(y >= 0 && cells[x][y] == color)
	{
	    lineCells[len * 2    ] = x;
	    lineCells[len * 2 + 1] = y;
	    len += 1;
	    y -= 1;
	}

	y = srcY + 1;

	while(y < columns && cells[x][y] == color)
	{
	    lineCells[len * 2    ] = x;
	    lineCells[len * 2 + 1] = y;
	    len += 1;
	    y += 1;
	}

	x = srcX;
	y = srcY;
	bestLength = len;

	if(len >= 5)
	{
	    bestLength = len;
	    System.arraycopy(lineCells, 0,
			     bestLine, 0,
			     len * 2);
	}

	// check along X
	len = 1;

	// scan to the left
	x -= 1;

	while(x >= 0 && cells[x][y] == color)
	{
	    lineCells[len * 2    ] = x;
	    lineCells[len * 2 + 1] = y;
	    len += 1;
	    x -= 1;
	}

	// scan to the right
	x = srcX + 1;

	while(x < rows && cells[x][y] == color)
	{
	    lineCells[len * 2    ] = x;
	    lineCells[len * 2 + 1] = y;
	    len += 1;
	    x += 1;
	}

	x = srcX;
	y = srcY;

	if(len > bestLength)
	{
	    bestLength = len;
	    System.arraycopy(lineCells, 0,
			     bestLine, 0,
			     len * 2);
	}

	// check along Y = X

	len = 1;

	// scan up
	x -= 1;
	y -= 1;

	while(x >= 0 && y >= 0 && cells[x][y] == color)
	{
	    lineCells[len * 2    ] = x;
	    lineCells[len * 2 + 1] = y;
	    len += 1;
	    x -= 1;
	    y -= 1;
	}

	// scan down
	x = srcX + 1;
	y = srcY + 1;

	while(x < rows && y < columns && cells[x][y] == color)
	{
	    lineCells[len * 2    ] = x;
	    lineCells[len * 2 + 1] = y;
	    len += 1;
	    x += 1;
	    y += 1;
	}

	x = srcX;
	y = srcY;

	if(len > bestLength)
	{
	    bestLength = len;
	    System.arraycopy(lineCells, 0,
			     bestLine, 0,
			     len * 2);
	}

	// check along Y = -X

	len = 1;

	// scan up
	x -= 1;
	y += 1;

	while(x >= 0 && y < columns && cells[x][y] == color)
	{
	    lineCells[len * 2    ] = x;
	    lineCells[len * 2 + 1] = y;
	    len += 1;
	    x -= 1;
	    y += 1;
	}

	// scan down
	x = srcX + 1;
	y = srcY - 1;

	while(x < rows && y >= 0 && cells[x][y] == color)
	{
	    lineCells[len * 2    ] = x;
	    lineCells[len * 2 + 1] = y;
	    len += 1;
	    x += 1;
	    y -= 1;
	}

	x = srcX;
	y = srcY;

	if(len > bestLength)
	{
	    bestLength = len;
	    System.arraycopy(lineCells, 0,
			     bestLine, 0,
			     len * 2);
	}

	// Only a run of five or more is reported; lineCells gets the winning run back because later
	// scans overwrote it.
	if(bestLength >= 5)
	{
	    lineLength = bestLength;
	    System.arraycopy(bestLine, 0,
			     lineCells, 0,
			     lineLength * 2);
	}
	else
	{
	    lineLength = 0;
	}
    }

    /**
     * Wavefront search over empty cells: each pass scans the whole grid for cells at the current
     * distance and marks their unmarked empty neighbours one higher, stopping when a pass marks
     * nothing. Example: two empty cells to the right of the source get 2 and 3.
     */
    private void computeDistances(final int srcX, final int srcY)
    {
	for(int x = 0; x < rows; x += 1)
	{
	    for(int y = 0; y < columns; y += 1)
	    {
		distances[x][y] = 0;
	    }
	}

	boolean scanning = true;
	int dist = 1;

	// The source is filled, yet it gets 1 so the wave starts there.
	distances[srcX][srcY] = dist;

	while(scanning)
	{
	    scanning = false;

	    final int nextDist = dist + 1;

	    for(int x = 0; x < rows; x++)
	    {
		for(int y = 0; y < columns; y++)
		{
		    if(distances[x][y] == dist)
		    {
			if(y > 0 && distances[x][y - 1] == 0
			   &&
			   cells[x][y - 1] == -1)
			{
			    distances[x][y - 1] = nextDist;
			    scanning = true;
			}

			if(y + 1 < columns && distances[x][y + 1] == 0
			   &&
			   cells[x][y + 1] == -1)
			{
			    distances[x][y + 1] = nextDist;
			    scanning = true;
			}

			if(x > 0 && distances[x - 1][y] == 0
			   &&
			   cells[x - 1][y] == -1)
			{
			    distances[x - 1][y] = nextDist;
			    scanning = true;
			}

			if(x + 1 < rows && distances[x + 1][y] == 0
			   &&
			   cells[x + 1][y] == -1)
			{
			    distances[x + 1][y] = nextDist;
			    scanning = true;
			}
		    }
		}
	    }

	    dist = nextDist;
	}
    }

    private boolean hasPath()
    {
	return distances[cursorRow][cursorCol] > 0;
    }
}
