import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, stops the canvas's own repaint thread and
 * then drives the real BubbleCanvas frame by frame, as the platform would.
 */
public abstract class GameHarness {

	static final int LOGO = 0, SPLASH = 1, MENU = 4, GAME = 5, OPTIONS = 6, ABOUT = 7, HELP = 8;

	static final int PROMPT = 0, PLAYING = 2, LOST = 3, WON = 4, ALL_DONE = 6;

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, RIGHT = -4;

	static final int EMPTY = 8;

	BombABubbles midlet;

	BubbleCanvas canvas;

	Graphics graphics;

	@Before
	public void startMidlet() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "BombABubbles" });
		midlet = (BombABubbles) MIDletBridge.getCurrentMIDlet();
		// setCurrent takes effect on the emulator's event thread
		for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++)
			Thread.sleep(20);
		canvas = (BubbleCanvas) Display.getDisplay(midlet).getCurrent();
		canvas.gameThread.interrupt();
		canvas.gameThread.join();
		canvas.serviceRepaints();
		graphics = Image.createImage(240, 320).getGraphics();
	}

	void frames(int count) {
		for (int i = 0; i < count; i++)
			canvas.paint(graphics);
	}

	void key(int code) {
		canvas.keyPressed(code);
		canvas.keyReleased(code);
	}

	boolean running() {
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	/** Lets the logo and splash run out, on to the sound question. */
	void toOptions() {
		for (int i = 0; i < 100 && canvas.screenState != OPTIONS; i++)
			frames(1);
	}

	void toMenu() {
		toOptions();
		key(RIGHT_SOFT);
	}

	/** Start from the menu: level 1, with a frame drawn. */
	void startGame() {
		toMenu();
		key(SELECT);
		frames(1);
	}

	/** Empties the grid and fills the given cells: {row, col, colour} each. */
	void layOut(int[][] cells) {
		for (int row = 0; row < 12; row++)
			for (int col = 0; col < 8; col++)
				colour(row, col, EMPTY);
		for (int i = 0; i < cells.length; i++)
			colour(cells[i][0], cells[i][1], cells[i][2]);
	}

	void colour(int row, int col, int colour) {
		canvas.grid[row][col].colorIndex = (short) colour;
		canvas.grid[row][col].state = (short) (colour == EMPTY ? 2 : 0);
	}

	int colourAt(int row, int col) {
		return canvas.grid[row][col].colorIndex;
	}

	/** Fires the current bubble in the given colour and plays until it has landed and popped. */
	void shoot(int colour) {
		canvas.currentBubble.colorIndex = (short) colour;
		Bubble shot = canvas.currentBubble;
		key(SELECT);
		for (int i = 0; i < 100 && canvas.currentBubble == shot && canvas.gameState == PLAYING; i++)
			frames(1);
		frames(20);
	}
}
